/*
 * Shows the about page for the stored school. onCreate reads the saved school model and the shared
 * image loader once. onCreateView inflates the layout, fills it through initView, then hands the
 * whole view tree to FontChanger. The school model is read only at creation, so a school saved
 * later does not appear until the fragment is recreated.
 */
package com.info.schudio.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.info.schudio.R
import com.info.schudio.model_classes.SelectedSchModel
import com.info.schudio.others.FontChanger
import com.info.schudio.util.IWAUtil
import com.nostra13.universalimageloader.core.ImageLoader

class AboutUsFragment : Fragment() {

    private lateinit var mContext: Context
    private lateinit var util: IWAUtil
    private lateinit var schModel: SelectedSchModel
    private lateinit var loader: ImageLoader

    companion object {
        fun create(): AboutUsFragment {
            return AboutUsFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.mContext = requireContext()
        util = IWAUtil(mContext)
        schModel = util.getSchool()
        loader = ImageLoader.getInstance()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val inflate = inflater.inflate(R.layout.aboutus_fragment, container, false)
        initView(inflate)
        val assetManager = mContext.assets
        // The root is cast to ViewGroup for FontChanger, so the layout root must be a ViewGroup or
        // this throws ClassCastException.
        FontChanger(assetManager, inflate as ViewGroup)
        return inflate
    }

    private fun initView(inflate: View) {
        val schoolbgImg: ImageView = inflate.findViewById(R.id.schoolbg_Iv)
        val schoolname: TextView = inflate.findViewById(R.id.schoolTV)
        val aboutusDefault: TextView = inflate.findViewById(R.id.aboutusDefault)
        val discriptionWV: WebView? = inflate.findViewById(R.id.discriptionWV)
        val backImg: ImageView = inflate.findViewById(R.id.imgBack)

        val logoUrl = schModel.background_image
        // An empty URL skips loading and keeps the view's own image. A URL that fails shows the
        // failure drawable set in the loader's default options.
        if(logoUrl != ""){
            loader.displayImage(logoUrl, schoolbgImg)
        }

        // The back button closes the whole host activity, not only this fragment.
        backImg.setOnClickListener { activity!!.finish() }


        val webSetting = discriptionWV!!.settings
        webSetting.defaultTextEncodingName = "utf-8"

        schoolname.text = schModel.name
        val data= schModel.discription
        // The default about-us text stays visible only when the description is null or empty.
        // Otherwise it is hidden and the HTML is rendered with null base and history URLs.
        if (!data.isNullOrEmpty()) {
            aboutusDefault.visibility= View.GONE
            discriptionWV.loadDataWithBaseURL(null, data, "text/html; charset=utf-8",
                    "utf-8", null)
        }


        webSetting.javaScriptEnabled = false
    }
}
