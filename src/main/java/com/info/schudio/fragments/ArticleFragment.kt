/*
 * Shows one news article, passed in as a serialized ArticleModel: title, date, image and an HTML
 * body in a WebView, plus a footer of the school's Facebook, Twitter and web links. The companion
 * create packs the model into the argument bundle, onCreate reads it back under the same key and
 * keeps the host activity, and initView fills the inflated layout. onResume turns the host's share
 * control on when the article has a usable url, and onPause turns it off. The host must be a
 * HolderActivity, since onCreate casts to it.
 */
package com.info.schudio.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.info.schudio.R
import com.info.schudio.activity.HolderActivity
import com.info.schudio.model_classes.ArticleModel
import com.info.schudio.util.IWAUtil
import com.nostra13.universalimageloader.core.ImageLoader

class ArticleFragment : Fragment() {

    private lateinit var articleModel: ArticleModel
    private lateinit var activity: HolderActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the fragment is hosted by any other activity; the reference is reused
        // by the back button and the share toggling.
        activity = getActivity() as HolderActivity
        // The key must match the one create writes; arguments!! throws if the fragment was built
        // without arguments.
        articleModel = arguments!!.getSerializable("news_article") as ArticleModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.newsarticle_fragment, container, false)
        initView(view)
        return view
    }

    private fun initView(view: View) {
        val imgBack = view.findViewById<ImageView>(R.id.imgBack)
        imgBack.visibility = View.VISIBLE
        imgBack.setOnClickListener { activity.finish() }

        val tvName = view.findViewById<TextView>(R.id.tvName)
        tvName.text = articleModel.title

        val tvDesc = view.findViewById<TextView>(R.id.tvDesc)
        tvDesc.text = articleModel.date

        val img = view.findViewById<ImageView>(R.id.img)
        ImageLoader.getInstance().displayImage(articleModel.image, img)

        val article = view.findViewById<WebView>(R.id.webview)
        val websettings = article.settings
        websettings.defaultTextEncodingName = "utf-8"

        // Relative image or file references in the article HTML resolve against the app's asset
        // image folder.
        article.loadDataWithBaseURL("file:///android_asset/image/", articleModel.content, "text/html", "utf-8", "")
        websettings.javaScriptEnabled = true

        //contact footer
        val llTwitter = view.findViewById<LinearLayout>(R.id.lltwitter)
        val llFacebook = view.findViewById<LinearLayout>(R.id.llfacebook)
        val llWeb = view.findViewById<LinearLayout>(R.id.llweb)

        val tvTwitter = view.findViewById<TextView>(R.id.tvTwitter)
        val tvFacebook = view.findViewById<TextView>(R.id.tvFacebook)
        val tvWeb = view.findViewById<TextView>(R.id.tvWeb)

        val util = IWAUtil(context)
        val school = util.school
        // Each footer row is made visible only when its value is not empty; the same string goes
        // into the tag so urlListener can read it back.
        if (school.facebook != "") {
            llFacebook.visibility = View.VISIBLE
            tvFacebook.text = school.facebook
            tvFacebook.tag = school.facebook
            tvFacebook.setOnClickListener(urlListener)
        }

        if (school.twitter != "") {
            llTwitter.visibility = View.VISIBLE
            tvTwitter.text = school.twitter
            tvTwitter.tag = school.twitter
            tvTwitter.setOnClickListener(urlListener)
        }

        if (school.webside != "") {
            llWeb.visibility = View.VISIBLE
            tvWeb.text = school.webside
            tvWeb.tag = school.webside
            tvWeb.setOnClickListener(urlListener)
        }

    }

    /**
     * One listener serves all three rows by taking the url from the clicked view's tag, then hands
     * it to any app that handles ACTION_VIEW.
     */
    private val urlListener = View.OnClickListener { view ->
        val url: String = view.tag.toString()
        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse(url)
        startActivity(i)
    }

    override fun onResume() {
        super.onResume()
        // Both an empty url and the literal text "null" count as having no url, so sharing is
        // enabled only for other values.
        if (articleModel.url != "") {
            if (articleModel.url != "null")
                activity.setShareVisible(true)
        }
    }

    override fun onPause() {
        super.onPause()
        // Sharing is switched off on every pause, whatever the url, so the control does not
        // outlive this fragment's visible time.
        activity.setShareVisible(false)

    }

    companion object {

        /**
         * A null model yields null instead of a fragment, so callers must check the result.
         */
        fun create(model: ArticleModel?): Fragment? {
            if (model != null) {
                val args = Bundle()
                args.putSerializable("news_article", model)

                val fragment = ArticleFragment()
                fragment.arguments = args

                return fragment
            } else
                return null
        }
    }
}
