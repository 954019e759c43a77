/*
 * Runs the main screen: a navigation drawer whose entries either swap a fragment into
 * homeContainerLL or open a web page, plus a toolbar header that fragments reconfigure. onCreate
 * starts two network requests, categories and school detail, and their results come back to
 * onSuccess keyed by request code. The school response saves the school, registers the device
 * token, shows the home fragment and then fetches announcements to refresh the unread icon.
 * lastMenuSelectedId tracks the entry on screen, so reselecting it only closes the drawer and Back
 * returns home before offering to exit. A push_message extra fetches one announcement directly,
 * opens it in HolderActivity and marks it read.
 */
package com.info.schudio.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.fragment.app.Fragment

import com.google.android.material.navigation.NavigationView
import com.info.schudio.BuildConfig
import com.info.schudio.R
import com.info.schudio.analytics.AnalyticsManager
import com.info.schudio.fragments.AbsenceReportingFragment
import com.info.schudio.fragments.BlogCatagoryFragment
import com.info.schudio.fragments.CategoriesFragment
import com.info.schudio.fragments.EventFragment
import com.info.schudio.fragments.HomeFragment
import com.info.schudio.fragments.MessageFragment
import com.info.schudio.fragments.NewsFragment
import com.info.schudio.fragments.ShowWebFragment
import com.info.schudio.model_classes.CategoryModel
import com.info.schudio.others.FontAwesome
import com.info.schudio.others.FontChanger
import com.info.schudio.others.calendar.cal_fragment.CalendarView
import com.info.schudio.parsers.Parser
import com.info.schudio.rest.NetworkResponse
import com.info.schudio.rest.RestApi
import com.info.schudio.util.IWAUtil
import com.info.schudio.util.KeyManager
import com.info.schudio.util.UnreadManager

import java.util.ArrayList
import java.util.Calendar

import kotlinx.android.synthetic.main.homeview.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.koin.android.ext.android.inject

class HomeActivity : BaseActivity(), NetworkResponse, NavigationView.OnNavigationItemSelectedListener {
    
    /**
     * Assigned only in setCalenderView; resetCalenderView dereferences it with !!, so a reset must
     * follow at least one setCalenderView call.
     */
    private var calenderHeaderLL: LinearLayout? = null
    private lateinit var util: IWAUtil
    /**
     * Item id of the drawer entry whose fragment is on screen, null until the first fragment
     * change. Entries that only open a web page or an alert leave it unchanged.
     */
    private var lastMenuSelectedId: Int? = null
    /**
     * Lets the anonymous listeners below pass the activity where a Context is needed.
     */
    private val context: HomeActivity = this
    private val eventManager: AnalyticsManager by inject()
    /**
     * Both items are captured in setupNavigationInDrawer. loadHomeFragment needs homeMenuItem, and
     * setMessagesIcon swaps the icon of messagesMenuItem.
     */
    private var homeMenuItem: MenuItem? = null
    private var messagesMenuItem: MenuItem? = null
    /**
     * Filled from GET_CATEGORIES responses with addAll, so each response appends to the entries
     * already held.
     */
    internal var list = ArrayList<CategoryModel>()
    /**
     * Announcement id taken from a push launch. It is cleared to "" after the article opens, and
     * setMessageRead ignores an empty id.
     */
    private var messageId = ""
    /**
     * Cleared once the first GET_MESSAGE response has been handled.
     */
    var firstMsg:Boolean=true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the synthetic view properties and IWAUtil are used. Both
        // getCategories and setSelectedSchool start asynchronous requests that show the progress
        // dialog.
        setContentView(R.layout.homeview)
        util = IWAUtil(this)
        getCategories()
        initView(intent)
        setSelectedSchool()

    }

    /**
     * The GET_SELECTED_SCHOOL_DATA response drives the rest of startup in onSuccess. This request
     * does not check connectivity first, and onError shows the alert for this request code.
     */
    private fun setSelectedSchool() {
        util.showProgressDialog("loading..")
        val schooldetailurl = "school/" + BuildConfig.SCHOOL_ID
        Log.v("ttt",util.getSchool().background_color+"ttt")
        val objRestAPI = RestApi(this, this, NetworkResponse.GET_SELECTED_SCHOOL_DATA, "POST", schooldetailurl, "")
        objRestAPI.execute()

    }

    /**
     * Returns quietly when offline, because it only refreshes the unread-message icon after the
     * school has loaded.
     */
    private fun getMessagesForSchool() {
        if (!util.isNetworkAvailable()) {
            return
        }

        var url = "announcements/" + BuildConfig.SCHOOL_ID
        RestApi(context, this, NetworkResponse.GET_MESSAGE, "POST", url, "").execute()
    }

    private fun initView(intent: Intent) {
        setUpToolBar()
        // The toggle syncs the hamburger icon with the drawer and also reacts to every slide step.
        val toggle = object : ActionBarDrawerToggle(this, drawer_layout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            override fun onDrawerSlide(view: View, slideOffset: Float) {
                super.onDrawerSlide(view, slideOffset)
                val inputMethodManager = context
                        .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // Hides the soft keyboard so it doesn't stay over the content while the drawer
                // opens.
                inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
                // shift the main content along with the opening drawer
                val moveFactor = drawerView.width * slideOffset
                // Pushes the content sideways with the drawer. For example, a 300px drawer at
                // slideOffset 0.5 shifts mainViewLL by 150px. The unread icon is refreshed on each
                // slide so it is current whenever the drawer is visible.
                mainViewLL.translationX = moveFactor
                setMessagesIcon()
            }
        }
        toggle.syncState()
        drawer_layout.addDrawerListener(toggle)
        setupNavigationInDrawer(intent)
        val root = findViewById<ViewGroup>(android.R.id.content)
        FontChanger(assets, root)
        // The three footer links behave the same way: close the drawer and open
        // TermsAndPrivacyActivity. They differ only in the fragment_type extra.
        termConditionLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (drawer_layout != null) {
                    drawer_layout.closeDrawer(Gravity.START)
                }
                val intent = Intent(this@HomeActivity, TermsAndPrivacyActivity::class.java)
                intent.putExtra("fragment_type", ShowWebFragment.TERM_CONDITION)
                startActivity(intent)
            }
        })
        privacyLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (drawer_layout != null) {
                    drawer_layout.closeDrawer(Gravity.START)
                }
                val intent = Intent(this@HomeActivity, TermsAndPrivacyActivity::class.java)
                intent.putExtra("fragment_type", ShowWebFragment.PRIVACY_POLICY)
                startActivity(intent)
            }
        })
        aboutStudioTV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (drawer_layout != null) {
                    drawer_layout.closeDrawer(Gravity.START)
                }
                val intent = Intent(this@HomeActivity, TermsAndPrivacyActivity::class.java)
                intent.putExtra("fragment_type", ShowWebFragment.ABOUT_STUDIO)
                startActivity(intent)
            }
        })
    }

    private fun setUpToolBar() {
        // Zeroing the padding and insets lets the custom header views span the toolbar from edge
        // to edge. categoriesIV starts out showing the messages glyph.
        toolbar.setPadding(0, 0, 0, 0)
        toolbar.setContentInsetsAbsolute(0, 0)
        toolbar.setContentInsetStartWithNavigation(0)

        toolbar.setContentInsetsRelative(0, 0)
        setFont(findViewById<FontAwesome>(R.id.categoriesIV), getString(R.string.nav_messages))
        setSupportActionBar(toolbar)
    }


    /**
     * The home and messages items are captured before any removal. Every id in the
     * navigation_menu_exclude array resource is removed from the menu, and an entry that isn't a
     * resource id yields -1.
     */
    private fun setupNavigationInDrawer(intent: Intent) {
        navigationView.setNavigationItemSelectedListener(this)
        homeMenuItem = navigationView.menu.findItem(R.id.menu_home)
        messagesMenuItem = navigationView.menu.findItem(R.id.menu_messages)
        val exclude = resources.obtainTypedArray(R.array.navigation_menu_exclude)
        val size = exclude.length()
        for (i in 0 until size) {
            navigationView.menu.removeItem(exclude.getResourceId(i, -1))
        }
        exclude.recycle()
        // A launch from a push notification carries an announcement id, which is kept so it can be
        // marked read once the article loads.
        val messageId = intent.getStringExtra("push_message")
        if (messageId != null) {
            this.messageId = messageId
            getMessage(messageId)
        }

    }

    /**
     * Fragments call this to show a plain title; it hides the categories button, which
     * setHeaderCategories shows again.
     */
    fun setHeaderTitle(title: String) {
        headerTitle.text = title
        categoriesIV.visibility = View.GONE
    }

    /**
     * Turns categoriesIV into a settings button that opens CategoriesFragment on the back stack.
     * onBackPressed handles that fragment specially.
     */
    fun setHeaderCategories() {
        categoriesIV.visibility = View.VISIBLE
        setFont(findViewById<FontAwesome>(R.id.categoriesIV), getString(R.string.nav_cog))
        categoriesIV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val fragment = CategoriesFragment.create()
                changeFragmentWithStack(R.id.homeContainerLL, fragment)
            }
        })
    }

    /**
     * Swaps the title for the calendar header. Both arrows share one listener, so the caller must
     * tell them apart by view. The returned TextView lets the caller show the month.
     * resetCalenderView restores the title but not categoriesIV.
     */
    fun setCalenderView(listener: View.OnClickListener): TextView {
        headerTitle.visibility = View.GONE
        categoriesIV.visibility = View.GONE
        val currentMonthTV = findViewById<TextView>(R.id.currentMonth)
        calenderHeaderLL = findViewById<LinearLayout>(R.id.calenderHeaderLL)
        val prevButton = findViewById<ImageView>(R.id.prevClick)
        val nextButton = findViewById<ImageView>(R.id.nextClick)
        calenderHeaderLL!!.visibility = View.VISIBLE
        prevButton.setOnClickListener(listener)
        nextButton.setOnClickListener(listener)
        return currentMonthTV
    }

    fun resetCalenderView() {
        headerTitle.visibility = View.VISIBLE
        calenderHeaderLL!!.visibility = View.GONE
    }

    /**
     * Throws if homeMenuItem hasn't been captured yet, since it is dereferenced with !!.
     */
    fun loadHomeFragment(){
        onNavigationItemSelected(homeMenuItem!!)
    }

    /**
     * Reselecting the entry already on screen only closes the drawer and returns false. Branches
     * that open a web page or show an alert leave fragment null, so the method returns false and
     * lastMenuSelectedId keeps the previous screen.
     */
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        if (lastMenuSelectedId != null && lastMenuSelectedId == menuItem.itemId) {
            drawer_layout.closeDrawer(Gravity.START)
            return false
        }
        var fragment: Fragment? = null
        when (menuItem.itemId) {
            R.id.menu_home -> {
                eventManager.logEvent("HOME_tabbed", "HOME")
                fragment = HomeFragment.create()
            }
            R.id.menu_news -> {
                var news = getString(R.string.mu_news_override)
                // A non-empty override string sends News to a web page instead of NewsFragment.
                if (news.length > 0) {
                    util.openWebPage(this, news)
                } else {
                    eventManager.logEvent("LATEST_NEWS_tabbed", "LATEST_NEWS")
                    fragment = NewsFragment.create()
                }
            }
            R.id.menu_blog -> {
                eventManager.logEvent("BLOG_tabbed", "BLOG")
                fragment = BlogCatagoryFragment.create()
            }
            R.id.menu_messages -> {
                eventManager.logEvent("MESSAGES_tabbed", "MESSAGES")
                fragment = MessageFragment.create()
            }
            R.id.menu_events -> {
                eventManager.logEvent("UPCOMING_EVENTS_tabbed", "UPCOMING_EVENTS")
                fragment = EventFragment.create()
            }

            R.id.menu_calendar -> {
                eventManager.logEvent("Calendar_tabbed", "Calendar")
                // The calendar opens at today's date. Calendar.MONTH is zero-based (0 = January)
                // and is passed unchanged.
                val currentDate = Calendar.getInstance()
                val dd = currentDate.get(Calendar.DAY_OF_MONTH)
                val mm = currentDate.get(Calendar.MONTH)
                val yy = currentDate.get(Calendar.YEAR)
                fragment = CalendarView.create(dd,mm,yy,null,null)
            }
            R.id.menu_term_dates -> {
                eventManager.logEvent("TERM_DATES_tabbed", "TERM_DATES")
                fragment = ShowWebFragment.create(ShowWebFragment.TERM_DATE)
            }

            R.id.menu_absence_reporting -> {
                eventManager.logEvent("ABSENCE_REPORTING_tabbed", "ABSENCE REPORTING")
                val school = util.getSchool()
                // The stored school's absence_reporting flag decides the outcome. If it is false,
                // only an alert is shown and the current screen stays.
                if (school.absence_reporting) {
                    fragment=AbsenceReportingFragment.create()
                } else {
                    util.showAlertMessage(school.name + " doesn't currently accept online Absence Notifications. Please contact the school directly")
                }
            }
            R.id.menu_newsletter -> {

                // The newsletter URL is the stored school website followed by the mu_newsletter
                // suffix.
                util.openWebPage(context, util.getSchool().webside + getString(R.string.mu_newsletter))
            }
            R.id.menu_about_enquire -> {
                util.openWebPage(this, getString(R.string.mu_about_enquire))
            }
            R.id.menu_payment_schools -> {
                util.openWebPage(this, getString(R.string.mu_payment_schools))
            }
            R.id.menu_lunch -> {
                util.openWebPage(this, getString(R.string.mu_lunch))
            }
            R.id.menu_parents_evening -> {
                util.openWebPage(this, getString(R.string.mu_parents_evening))
            }
            R.id.menu_parent_pay -> {
                util.openWebPage(this, getString(R.string.mu_parent_pay))
            }


        }
        if (drawer_layout != null) {
            drawer_layout.closeDrawer(Gravity.START)
        }
        // Only a real fragment change records the selection and replaces the container.
        if (fragment == null) return false
        lastMenuSelectedId = menuItem.itemId
        changeFragment(R.id.homeContainerLL, fragment)
        return true
    }

    /**
     * Never calls super, so Back never pops the stack or finishes on its own. From
     * CategoriesFragment it goes to messages, from any other screen it goes home, and on home it
     * asks before exiting. A null lastMenuSelectedId also counts as "not home".
     */
    override fun onBackPressed() {
        val fragmentManager = supportFragmentManager
        val fragments = fragmentManager.fragments
        if (fragments.lastOrNull() is CategoriesFragment) {
            changeFragment(R.id.homeContainerLL, MessageFragment.create())
        } else {
            if (lastMenuSelectedId == null || lastMenuSelectedId != R.id.menu_home) {

                    loadHomeFragment()

            } else {
                showExitDialog()
            }
        }

    }

    /**
     * Uses a fresh IWAUtil and skips the call when the stored token is empty. It reads the school
     * id from storage, so it must run after saveSchool. The GET_DEVICE_TOKEN reply is handled in
     * onSuccess.
     */
    private fun requestDeviceId() {
        val util = IWAUtil(context)
        val token = util.token
        if (!token.equals("", ignoreCase = true)) {
            val schoolId = util.school.id
            val data = "type=android&token=$token"
            val url = "set_device_school/$schoolId"
            val objRestAPI = RestApi(this, this, NetworkResponse.GET_DEVICE_TOKEN, "POST", url, data)
            objRestAPI.execute()
        }
    }

    /**
     * Loads the FontAwesome asset on every call so that the text string renders as a glyph.
     */
    private fun setFont(textView: TextView, text: String) {
        val font = Typeface.createFromAsset(assets, "font/fontawesomewebfont.ttf")
        textView.typeface = font
        textView.text = text
    }

    /**
     * Yes dismisses the dialog and finishes the activity. No, and taps on the panel background,
     * only dismiss it. The window is sized to dimen_200 in both directions.
     */
    private fun showExitDialog() {
        val alertDialog = Dialog(context, R.style.DialogTheme)
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val innerView = inflater.inflate(R.layout.addscholl_popup, null)
        val root = innerView as ViewGroup
        FontChanger(assets, root)
        val mainLayout = innerView.findViewById<LinearLayout>(R.id.rootLL)
        mainLayout.setBackgroundColor(Color.WHITE)
        val clipText = innerView.findViewById<TextView>(R.id.msgTV)
        val okButton = innerView.findViewById<TextView>(R.id.yesTV)
        val cancelButton = innerView.findViewById<TextView>(R.id.noTV)
        clipText.text = "Do You Want to Exit?"
        clipText.setTextColor(resources.getColor(R.color.colorPrimary))
        okButton.setOnClickListener {
            alertDialog.dismiss()
            finish()
        }
        mainLayout.setOnClickListener(DialogDismissListener(alertDialog))
        cancelButton.setOnClickListener(DialogDismissListener(alertDialog))
        val window = alertDialog.window
        window!!.setLayout(resources.getDimensionPixelSize(R.dimen.dimen_200), resources.getDimensionPixelSize(R.dimen.dimen_200))
        alertDialog.addContentView(innerView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
        alertDialog.show()
    }


    /**
     * Each request code has its own independent block, checked in turn, and exactly one block
     * matches a given response.
     */
    override fun onSuccess(response: String, requestCode: Int) {
        if (requestCode == NetworkResponse.GET_DEVICE_TOKEN) {
            // The contains check skips parsing for replies without the field. Parse failures are
            // only logged.
            if (response.contains("device_id")) {
                try {
                    val jObject = JSONObject(response)
                    util.saveDeviceId(jObject.getString("device_id"))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        }
        if (requestCode == NetworkResponse.GET_SELECTED_SCHOOL_DATA) {
            util.hideProgressDialog()
            // When no school is stored yet (first launch), BuildConfig.SCHOOL_ID becomes the id
            // used for saveSchool.
            var schoolId= util.getSchool().id
            if (schoolId.isNullOrEmpty()){
                schoolId = BuildConfig.SCHOOL_ID.toString()
            }
            val school = Parser.getShoolDetail(response, util.getSchool().id)
            util.saveSchool(school,schoolId)
            // Device registration comes after saveSchool because requestDeviceId reads the saved
            // school id.
            requestDeviceId()
            eventManager.logEvent("HOME_tabbed", "HOME")
            // Home is recorded as selected directly, so a later Home tap only closes the drawer
            // and Back opens the exit dialog.
            lastMenuSelectedId = R.id.menu_home
            val homeFragment = HomeFragment.create()
            changeFragment(R.id.homeContainerLL, homeFragment)
            getMessagesForSchool()
        }
        if (requestCode == NetworkResponse.GET_CATEGORIES) {
            // The settings button is visible only while at least one category is held.
            list.addAll(getCategories(response))

            if (list.isEmpty()){
                categoriesIV.visibility = View.GONE
            }else{
                categoriesIV.visibility = View.VISIBLE
            }

        }
        // On success the announcement opens in HolderActivity, the push message is marked read and
        // messageId is cleared. Any exception is only logged, after the dialog has already been
        // hidden.
        if (requestCode == NetworkResponse.GET_MESSAGE_VIEW) {
            util.hideProgressDialog()
            try {
                val messageBody = Parser.getMessageArticle(response)
                val intent = Intent(context, HolderActivity::class.java)
                intent.putExtra("fragment_type", "message_view")
                intent.putExtra("message_view", messageBody)
                setMessageRead(messageId)
                messageId = ""
                startActivity(intent)
                overridePendingTransition(R.anim.slideright1, R.anim.slideleft1)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (requestCode==NetworkResponse.GET_MESSAGE) {
            // Unread counts update only on Lollipop or later, while firstMsg is cleared on every
            // version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val unreadManager: UnreadManager = UnreadManager.getInstance()
                unreadManager.update(Parser.getMessageList(response))
                setMessagesIcon()
            }
            firstMsg=false
        }
    }

    private fun setMessagesIcon() {
        // Activity.getDrawable(int) requires API 21, hence the version check. On older devices the
        // icon never changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val unreadManager: UnreadManager = UnreadManager.getInstance()
            if (unreadManager.getNewMessagesCount() > 0) {
                messagesMenuItem?.setIcon(getDrawable(R.drawable.ic_menu_message_new))
            } else {
                messagesMenuItem?.setIcon(getDrawable(R.drawable.ic_menu_message))
            }
        }
    }

    /**
     * Falls back to BuildConfig.SCHOOL_ID when no school id is stored. When offline it shows an
     * alert and sends nothing.
     */
    private fun getCategories(){
        val schoolId = util.school.id
        val serviceUrl = "notification_categories/" + if (schoolId.isNullOrEmpty()) BuildConfig.SCHOOL_ID.toString() else schoolId

        if (!util.isNetworkAvailable()) {
            util.showAlertMessage("Please Check Your Internet Connection!")
            return
        }
        util.showProgressDialog("loading")

        RestApi(context, this, NetworkResponse.GET_CATEGORIES, "GET", serviceUrl, "").execute()
    }

    /**
     * The progress dialog is hidden for every failure, but only school-detail and message-view
     * failures show the error text. Category, announcement and token failures pass silently.
     */
    override fun onError(response: String, requestCode: Int) {
        util.hideProgressDialog()
        if (requestCode == NetworkResponse.GET_SELECTED_SCHOOL_DATA || requestCode == NetworkResponse.GET_MESSAGE_VIEW) util.showAlertMessage(response)
    }

    /**
     * Public overload used by the GET_CATEGORIES handler. For example,
     * [{"id":"3","title":"Sports"}] yields one CategoryModel. Malformed JSON stops the loop and
     * returns whatever was parsed before it, possibly an empty list.
     */
    fun getCategories(response: String): java.util.ArrayList<CategoryModel> {
        val array = ArrayList<CategoryModel>()
        try {
            val jsonArray = JSONArray(response)
            val size = jsonArray.length()
            for (i in 0 until size) {
                val jsonObject = jsonArray.getJSONObject(i)
                val id = Parser.validateString("id", jsonObject)
                val title = Parser.validateString("title", jsonObject)

                val categoryModel = CategoryModel()
                categoryModel.setId(id)
                categoryModel.setTitle(title)
                array.add(categoryModel)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return array
    }

    /**
     * Fetches one announcement; its reply arrives as GET_MESSAGE_VIEW and is shown by onSuccess.
     */
    private fun getMessage(messageId: String){
        if (!util.isNetworkAvailable()) {
            util.showAlertMessage("Please Check Your Internet Connection!")
            return
        }
        util.showProgressDialog("loading..")
        val url = "announcement/$messageId"
        RestApi(context, this, NetworkResponse.GET_MESSAGE_VIEW, "POST", url, "").execute()
    }

    private fun setMessageRead(messageId: String?){
        // Null and empty ids are skipped, so the cleared messageId never marks anything.
        if (messageId != null && messageId.isNotEmpty()){
            KeyManager.setMessageRead(messageId)
        }
    }
}
