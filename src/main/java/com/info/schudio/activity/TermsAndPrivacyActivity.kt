/*
 * Loads an HTML page for one of three info screens (about, terms or privacy), chosen by the
 * FRAG_TAG extra, and shows it in a WebView. onCreate sets the header from the tag and calls
 * initView, which sets the WebView's text encoding and starts a request. The result comes back
 * through the NetworkResponse callbacks onSuccess or onError.
 */
package com.info.schudio.activity

import android.content.DialogInterface
import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.info.schudio.R
import com.info.schudio.model_classes.SelectedSchModel
import com.info.schudio.parsers.Parser
import com.info.schudio.rest.NetworkResponse
import com.info.schudio.rest.RestApi
import com.info.schudio.util.IWAUtil

class TermsAndPrivacyActivity : AppCompatActivity(), NetworkResponse {

    private lateinit var fragTag: String
    private var settings: WebSettings? = null
    private lateinit var util: IWAUtil
    private lateinit var schModel: SelectedSchModel

    override fun onCreate(savedInstanceState: Bundle?) {
        supportActionBar!!.hide()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms_and_privacy)
        util = IWAUtil(this)
        schModel = util.school
        // The tag must be present. An unknown value leaves the header as the layout sets it, and
        // leaves the request path empty in getWebContent.
        fragTag = intent.getStringExtra(HolderActivity.FRAG_TAG)!!
        when (fragTag) {
            ABOUT_STUDIO -> findViewById<TextView>(R.id.header_title).text = getString(R.string.aboutstudio)
            TERM_CONDITION -> findViewById<TextView>(R.id.header_title).text = getString(R.string.termcondition)
            PRIVACY_POLICY -> findViewById<TextView>(R.id.header_title).text = getString(R.string.privacyPolicy)
        }
        initView()

        findViewById<ImageView>(R.id.backIV).setOnClickListener {
            onBackPressed()
            finish()
        }
    }

    private fun initView() {
        settings = findViewById<WebView>(R.id.web_view)!!.settings
        settings!!.defaultTextEncodingName = "utf-8"
        getWebContent()
    }

    private fun getWebContent() {
        // Each tag maps to a relative path passed to RestApi, e.g. PRIVACY_POLICY becomes
        // "page/privacy".
        var url = ""
        when (fragTag) {
            ABOUT_STUDIO -> url = "page/about"
            TERM_CONDITION -> url = "page/terms"
            PRIVACY_POLICY -> url = "page/privacy"
        }
        // When offline, no request is sent and no progress dialog appears, so the page stays blank
        // behind the alert.
        if (!util.isNetworkAvailable) {
            util.showAlertMessage("Please Check Your Internet Connection!")
        } else {
            util.showProgressDialog("")
            // The request code tells onSuccess which response this is. The progress dialog stays
            // up until a callback hides it.
            RestApi(this, this, NetworkResponse.GET_WEB_CONTENT, "POST", url, "").execute()
        }
    }

    override fun onSuccess(response: String, requestCode: Int) {
        // Responses with any other code are ignored and leave the progress dialog showing.
        if (requestCode == NetworkResponse.GET_WEB_CONTENT) {
            util.hideProgressDialog()
            val content = Parser.getWebContent(response)
            // Treats a missing body, an empty one and the literal text "null" alike as no content.
            if (content == "" || content == "null" || content == null) {
                showDialog()
            } else {
                // With a null base URL, relative links in the HTML resolve against about:blank.
                // JavaScript is switched on only after the load call.
                findViewById<WebView>(R.id.web_view)!!.loadDataWithBaseURL(null, content, "text/html; charset=utf-8", "utf-8", null)
                settings!!.javaScriptEnabled = true
            }
        }
    }

    /**
     * Any request failure ends here, and the response string is shown to the user as the message.
     */
    override fun onError(response: String, requestCode: Int) {
        util.hideProgressDialog()
        util.showAlertMessage(response)
    }

    private fun showDialog() {
        // The click listener does nothing, so closing the alert leaves the empty screen open.
        util.showAlertMessage("No Content Available", DialogInterface.OnClickListener { dialogInterface, i ->

        })
    }

    companion object {

        const val ABOUT_STUDIO = "about_schudio"
        const val TERM_CONDITION = "term_condition"
        const val PRIVACY_POLICY = "privacy_policy"
    }
}
