/*
 * Hosts a single content screen chosen by the FRAG_TAG string extra, with a header title, a back
 * button and an optional share button. In onCreate, initView stores the type and any ArticleModel,
 * then setFragment puts the matching fragment in holdercointainner and titles the header.
 * Fragments call setShareVisible or setBlogShare to show the share button. The default share path
 * sends the model's url through a chooser.
 */
package com.info.schudio.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.info.schudio.R
import com.info.schudio.fragments.AboutUsFragment
import com.info.schudio.fragments.ArticleFragment
import com.info.schudio.fragments.BlogFragment
import com.info.schudio.fragments.MapFragment
import com.info.schudio.model_classes.ArticleModel
import com.info.schudio.others.FontChanger

class HolderActivity : BaseActivity() {

    /**
     * Holds one of the companion constants. It is read from the intent once, then checked again
     * when sharing and when showing the share button.
     */
    private var fragmentType = ""
    private var articleModel: ArticleModel? = null
    private var blogCatID: String? = null
    private var backIV: ImageView? = null
    private var shareIV: ImageView? = null
    private var headerTV: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.holderview)
        initView(intent)

        // Runs after setContentView, so the content view already holds the inflated layout when it
        // is handed to FontChanger.
        FontChanger(assets, findViewById<ViewGroup>(android.R.id.content))
    }

    private fun initView(intent: Intent?) {
        if (intent == null) {
            finish()
        }

        // FRAG_TAG is required; a missing extra throws here.
        fragmentType = intent!!.getStringExtra(FRAG_TAG)!!
        backIV = findViewById(com.info.schudio.bredbury.R.id.backIV)
        shareIV = findViewById(R.id.shareIV)
        headerTV = findViewById(R.id.headerTV)
        // Each article type reads its ArticleModel from an extra keyed by the same constant, e.g.
        // NEWS_ARTICLE reads the "news_article" key. MAP and ABOUT carry no model, so articleModel
        // stays null for them.
        when (fragmentType) {
            NEWS_ARTICLE -> articleModel = intent.getSerializableExtra(NEWS_ARTICLE) as ArticleModel
            MESSAGE_VIEW -> articleModel = intent.getSerializableExtra(MESSAGE_VIEW) as ArticleModel
            CALENDAR_EVENT -> articleModel = intent.getSerializableExtra(CALENDAR_EVENT) as ArticleModel
            BLOG_VIEW -> articleModel = intent.getSerializableExtra(BLOG_VIEW) as ArticleModel
            EVENT_ARTICLE -> articleModel = intent.getSerializableExtra(EVENT_ARTICLE) as ArticleModel
        }


        // The share button gets its listener only later, from setShareVisible.
        backIV!!.setOnClickListener(clickListener)
        setFragment()
    }

    /**
     * Shared by the back and share buttons. Because setFragment adds no back-stack entry, back
     * usually finishes the activity.
     */
    private var clickListener: View.OnClickListener = View.OnClickListener { v ->
        when (v.id) {
            com.info.schudio.bredbury.R.id.backIV -> removeFragment()
            R.id.shareIV -> shareUrl()
        }
    }

    /**
     * Calendar events never show sharing. INVISIBLE keeps the button's layout space so the header
     * does not shift.
     */
    fun setShareVisible(isVisible: Boolean) {
        if (isVisible && fragmentType != CALENDAR_EVENT) {
            shareIV!!.visibility = View.VISIBLE
            shareIV!!.setOnClickListener(clickListener)
        } else {
            shareIV!!.visibility = View.INVISIBLE
        }
    }

    /**
     * Same visibility rules as setShareVisible, but clicks go to the caller's listener instead of
     * shareUrl.
     */
    fun setBlogShare(isVisible: Boolean, listener: View.OnClickListener) {
        if (isVisible && fragmentType != CALENDAR_EVENT) {
            shareIV!!.visibility = View.VISIBLE
            shareIV!!.setOnClickListener(listener)
        } else {
            shareIV!!.visibility = View.INVISIBLE
        }
    }

    /**
     * A type with no branch, such as an unknown tag, leaves the container empty and the header
     * text unchanged.
     */
    private fun setFragment() {
        when (fragmentType) {
            NEWS_ARTICLE -> {
                headerTV!!.text = "News"
                changeFragment(R.id.holdercointainner, ArticleFragment.create(articleModel))
            }
            MESSAGE_VIEW -> {
                headerTV!!.text = "Message"
                changeFragment(R.id.holdercointainner, ArticleFragment.create(articleModel))
            }
            MAP -> {
                headerTV!!.text = "School Location"
                changeFragment(R.id.holdercointainner, MapFragment.create())
            }
            ABOUT -> {
                headerTV!!.text = "About School"
                changeFragment(R.id.holdercointainner, AboutUsFragment.create())
            }
            CALENDAR_EVENT -> {
                headerTV!!.text = "Calendar Event"
                changeFragment(R.id.holdercointainner, ArticleFragment.create(articleModel))
            }
            BLOG_VIEW -> {
                headerTV!!.text = "Blog"
                changeFragment(R.id.holdercointainner, ArticleFragment.create(articleModel))
            }
            EVENT_ARTICLE -> {
                headerTV!!.text = "Upcoming Events"
                changeFragment(R.id.holdercointainner, ArticleFragment.create(articleModel))
            }
        }
    }

    private fun shareUrl() {
        if (fragmentType == BLOG_VIEW) {
            // For blogs the shared model is taken from BlogFragment's articleModel rather than the
            // one passed in the intent.
            articleModel = BlogFragment.articleModel
        }
        // Shares only when a model exists and its url is not the empty string. Otherwise a toast
        // says there is nothing to share.
        if (articleModel != null && articleModel?.url != "") {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_TEXT, articleModel?.url)
            startActivity(Intent.createChooser(shareIntent, "Share Using"))
        } else {
            Toast.makeText(applicationContext, "No link Available for share", Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        /**
         * Key of the extra naming which screen to show. TermsAndPrivacyActivity reads the same
         * key.
         */
        const val FRAG_TAG = "fragment_type"

        const val NEWS_ARTICLE = "news_article"
        const val MESSAGE_VIEW = "message_view"
        const val CALENDAR_EVENT = "calendar_event"
        const val BLOG_VIEW = "blog_view"
        const val EVENT_ARTICLE = "event_fragment"
        const val MAP = "map"
        const val ABOUT = "about"
    }
}
