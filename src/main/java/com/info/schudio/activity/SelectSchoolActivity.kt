/*
 * Lets the user pick a school from either a location-based "near" list or the full list, then
 * downloads that school's details and opens HomeActivity. The flow runs onCreate, then initView,
 * then a GPS check, then checkMarshmallowPermission, then getSchoolsList, which sends request 502
 * (or 501 when the location reads 0,0). onSuccess for 502 fills the near list and chains request
 * 501 for the full list. The near flag, schList and allSchList are shared by the click, focus and
 * text listeners, and they decide which adapter is shown and filtered. Picking a school goes
 * through showPopUp, then setSelectedSchool, then request 503, whose response is saved before
 * navigating.
 */
package com.info.schudio.activity

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.info.schudio.R
import com.info.schudio.adapters.SchoolsRecyclerAdapter
import com.info.schudio.model_classes.School
import com.info.schudio.others.ExpandableHeightGridView
import com.info.schudio.others.FontChanger
import com.info.schudio.parsers.Parser
import com.info.schudio.rest.NetworkResponse
import com.info.schudio.rest.RestApi
import com.info.schudio.util.IWAUtil
import com.info.schudio.util.KeyManager
import com.info.schudio.util.LocationDetector
import org.json.JSONObject

/**
 * Implements NetworkResponse so that each RestApi built here reports back through onSuccess or
 * onError with its request code: 501 for all schools, 502 for nearby schools, 503 for one school's
 * details.
 */
class SelectSchoolActivity : AppCompatActivity(), NetworkResponse {


    private var context: Context? = null
    private var school: School? = null
    /**
     * True while the near tab is active; the text watcher reads it to choose which adapter to
     * filter, and the near button, all button and search focus listener set it.
     */
    private var near = true
    private var locationDetector: LocationDetector? = null
    /**
     * Backs nearAdapter; the adapter holds this same list, so onFilterSchoolList clears and
     * refills it in place and then notifies the adapter rather than replacing the reference.
     */
    private var schList = ArrayList<School>()
    private lateinit var nearAdapter: SchoolsRecyclerAdapter
    private lateinit var allAdapter: SchoolsRecyclerAdapter
    /**
     * Backs allAdapter in the same in-place way; it is refilled on every 501 response.
     */
    private var allSchList = ArrayList<School>()

    private var util: IWAUtil? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        // The !! requires the activity's theme to provide a support action bar; without one this
        // throws before the layout is set.
        supportActionBar!!.hide()
        super.onCreate(savedInstanceState)

        setContentView(R.layout.selectschool)
        context = this
        util = IWAUtil(this)

        // initView looks up views, so it must run after setContentView; FontChanger then walks the
        // content root once every view exists.
        initView()
        val parent = findViewById<ViewGroup>(android.R.id.content)
        FontChanger(assets, parent)

    }

    private fun initView() {

        val header1TV = findViewById<TextView>(R.id.header1TV);
        val header2TV = findViewById<TextView>(R.id.header2TV);

        val btnNear = findViewById<Button>(R.id.btnNear)
        btnNear.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Shows the list or the empty message based on the near adapter's current item
                // count, then makes the near adapter the one shown and the one the search box
                // filters.
                if (nearAdapter.getItemCount() > 0) {
                    findViewById<RecyclerView>(R.id.recyclerView).setVisibility(View.VISIBLE);
                    findViewById<TextView>(R.id.empty_message).setVisibility(View.GONE)
                } else {
                    findViewById<RecyclerView>(R.id.recyclerView).setVisibility(View.GONE);
                    findViewById<TextView>(R.id.empty_message).setVisibility(View.VISIBLE)

                }
                near = true
                findViewById<RecyclerView>(R.id.recyclerView).setAdapter(nearAdapter)
                btnNear.setBackgroundResource(R.drawable.selected_button)
                findViewById<Button>(R.id.btnAll)
                        .setBackgroundResource(R.drawable.unselected_button)
            }
        })
        val btnAll = findViewById<Button>(R.id.btnAll)
        btnAll.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Mirrors the near button for the full list and clears the near flag, so typing
                // now filters allAdapter.
                if (allAdapter.getItemCount() > 0) {
                    findViewById<RecyclerView>(R.id.recyclerView).setVisibility(View.VISIBLE);
                    findViewById<TextView>(R.id.empty_message).setVisibility(View.GONE)
                } else {
                    findViewById<RecyclerView>(R.id.recyclerView).setVisibility(View.GONE);
                    findViewById<TextView>(R.id.empty_message).setVisibility(View.VISIBLE)

                }
                near = false
                findViewById<RecyclerView>(R.id.recyclerView).setAdapter(allAdapter)
                btnAll.setBackgroundResource(R.drawable.selected_button)
                btnNear.setBackgroundResource(R.drawable.unselected_button)
            }
        })

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)

        // Both adapters are handed the field lists themselves, so later clear and addAll calls on
        // those fields change what the adapters display.
        allAdapter = SchoolsRecyclerAdapter(this, allSchList, 0)
        nearAdapter = SchoolsRecyclerAdapter(this, schList, 1)

        recyclerView.setAdapter(nearAdapter)
        // The RecyclerView always uses two columns; the tablet check below only changes the two
        // ExpandableHeightGridViews.
        recyclerView.setLayoutManager(GridLayoutManager(this, 2))
        // MarginItemDecoration adds 32 pixel gaps that assume this two-column layout.
        recyclerView.addItemDecoration(MarginItemDecoration())

        val nearSch = findViewById<ExpandableHeightGridView>(R.id.nearSchGV)
        nearSch.setExpanded(true)

        val allSchoolGrid = findViewById<ExpandableHeightGridView>(R.id.allSchoolGrid)
        allSchoolGrid.setExpanded(true)

        val searchET = findViewById<EditText>(R.id.searchET)
        searchET.addTextChangedListener(watcher)
        searchET.setOnFocusChangeListener(focusChangeListener)

        //check for visibility of back button
        if (intent.getBooleanExtra("BACKSTACK", true)) {
            // The BACKSTACK extra defaults to true, so the back arrow appears unless the caller
            // explicitly passes false.
            findViewById<ImageView>(R.id.backIV).setVisibility(View.VISIBLE)

            //back clickListener
            findViewById<ImageView>(R.id.backIV).setOnClickListener(clickListener)

        }

        // Grid column count is 3 on tablets and 2 otherwise, as reported by IWAUtil.isTablet.
        if (util!!.isTablet()) {
            findViewById<ExpandableHeightGridView>(R.id.nearSchGV).setNumColumns(3)
            findViewById<ExpandableHeightGridView>(R.id.allSchoolGrid).setNumColumns(3)

        } else {
            findViewById<ExpandableHeightGridView>(R.id.nearSchGV).setNumColumns(2)
            findViewById<ExpandableHeightGridView>(R.id.allSchoolGrid).setNumColumns(2)

        }

        // If GPS is off, the alert's button opens location settings under GPS_REQUEST, and
        // onActivityResult rechecks on return; below API 16 the button does nothing further. With
        // GPS on, the flow goes straight to the permission check.
        if (!util!!.isGpsEnable()) {

            util!!.showAlertMessage("Please Enable GPS!") { dialogInterface: DialogInterface, i: Int ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_REQUEST)
            }

        } else
            checkMarshmallowPermission()

        // Called after each filter pass; a count of 0 hides the list and shows the empty message,
        // and any positive count does the reverse.
        allAdapter.setFilterListeners(object : SchoolsRecyclerAdapter.FilterListeners {
            override fun filteringFinished(filteredItemsCount: Int) {
                if (filteredItemsCount > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    findViewById<TextView>(R.id.empty_message).setVisibility(View.GONE)
                } else {
                    recyclerView.setVisibility(View.GONE);
                    findViewById<TextView>(R.id.empty_message).setVisibility(View.VISIBLE)

                }
            }

        })

        nearAdapter.setFilterListeners(object : SchoolsRecyclerAdapter.FilterListeners {
            override fun filteringFinished(filteredItemsCount: Int) {
                if (filteredItemsCount > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    findViewById<TextView>(R.id.empty_message).setVisibility(View.GONE)
                } else {
                    recyclerView.setVisibility(View.GONE);
                    findViewById<TextView>(R.id.empty_message).setVisibility(View.VISIBLE)

                }
            }

        })
    }

    /**
     * Gaining focus always switches to the full list, since search is aimed at all schools, and
     * enables the cancel label. Losing focus dims cancel to 0.4 alpha and detaches its listener so
     * it cannot be tapped.
     */
    private var focusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
        if (hasFocus) {

            findViewById<TextView>(R.id.cancelTV).setAlpha(1f)
            findViewById<TextView>(R.id.cancelTV).setOnClickListener(clickListener);
            if (allAdapter.getItemCount() > 0) {
                findViewById<RecyclerView>(R.id.recyclerView).setVisibility(View.VISIBLE);
                findViewById<TextView>(R.id.empty_message).setVisibility(View.GONE)
            } else {
                findViewById<RecyclerView>(R.id.recyclerView).setVisibility(View.GONE);
                findViewById<TextView>(R.id.empty_message).setVisibility(View.VISIBLE)

            }
            near = false
            findViewById<RecyclerView>(R.id.recyclerView).setAdapter(allAdapter)
            findViewById<Button>(R.id.btnAll).setBackgroundResource(R.drawable.selected_button)
            findViewById<Button>(R.id.btnNear).setBackgroundResource(R.drawable.unselected_button)
        } else {

            findViewById<TextView>(R.id.cancelTV).setAlpha(0.4f)
            findViewById<TextView>(R.id.cancelTV).setOnClickListener(null);
        }
    }

    /**
     * Shared by the back arrow and the cancel label, with the two cases told apart by view id.
     */
    internal var clickListener = View.OnClickListener { v ->
        when (v.getId()) {
            R.id.backIV -> {
                onBackPressed()
                finish()
            }
            R.id.cancelTV -> {
                val searchET = findViewById<EditText>(R.id.searchET);
                // Clearing the text fires the watcher, which refilters with an empty query and, in
                // afterTextChanged, re-enables cancel. The two lines after this one must come
                // after setText so that they undo that re-enabling.
                searchET.setText("");
                findViewById<TextView>(R.id.cancelTV).setAlpha(0.4f)
                findViewById<TextView>(R.id.cancelTV).setOnClickListener(null);

                // hides keyboard from activity
                val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // Flag 0 hides the keyboard with no extra conditions, using the search field's
                // window token.
                inputManager.hideSoftInputFromWindow(searchET.getWindowToken(),
                        0)
            }
        }
    }

    private var watcher: TextWatcher = object : TextWatcher {

        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        // Each keystroke refilters only the adapter matching the current tab; the other adapter
        // keeps whatever filter it last had.
        override fun onTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) {
            if (near) {

                nearAdapter.getFilter().filter(s.toString());
            } else {
                allAdapter.getFilter().filter(s.toString());
            }
        }

        override fun afterTextChanged(editable: Editable) {
            // Runs after every change, including clearing, so cancel becomes active whenever the
            // text is edited.
            findViewById<TextView>(R.id.cancelTV).setAlpha(1f)
            findViewById<TextView>(R.id.cancelTV).setOnClickListener(clickListener);

        }
    }


    /**
     * Only GPS_REQUEST is handled. It keeps prompting until GPS is on, then continues to the
     * permission check, forming the same loop as in initView.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == GPS_REQUEST) {

            if (!util!!.isGpsEnable()) {
                util!!.showAlertMessage("Please Enable GPS!") { dialogInterface: DialogInterface, i: Int ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_REQUEST)
                }

            } else
                checkMarshmallowPermission()

        }
    }

    /**
     * Requires locationDetector to be set first, which checkMarshmallowPermission and
     * onRequestPermissionsResult do right before calling this. Without a network it only alerts
     * and loads nothing.
     */
    private fun getSchoolsList() {


        if (!util!!.isNetworkAvailable()) {
            util!!.showAlertMessage("Please Check Your Internet Connection!")
            return
        }
        util!!.showProgressDialog("");
        // The progress dialog opened above stays up through the chained 502 and 501 requests,
        // until the 501 branch of onSuccess hides it.
        val latLng = locationDetector!!.getLatLng()

        val lat = latLng.latitude;
        val lng = latLng.longitude;


        // A reading of exactly 0.0 and 0.0 is treated as having no location, so only the full list
        // is requested and the near list stays empty.
        if (lat == 0.0 && lng == 0.0) {
            getAllSchoolList();
        } else {

            // For example, lat 12.5 and lng 77.6 give the path "schools/12.5/77.6".
            val url = "schools/" + lat + "/" + lng;
            val api: RestApi = RestApi(this, this, NetworkResponse.GET_FILTER_SCHOOL_LIST, "POST", url, "")
            api.execute()
        }

    }

    private fun getAllSchoolList() {

        util!!.showProgressDialog("");

        // Request code 501 routes the response to the full-list branch of onSuccess.
        val api = RestApi(this, this, NetworkResponse.GET_SCHOOL_LIST, "POST", "schools/", "");
        api.execute()

    }

    override fun onSuccess(response: String?, requestCode: Int) {
        when (requestCode) {
            NetworkResponse.GET_SCHOOL_LIST -> {
                util!!.hideProgressDialog()
                // A null response leaves the list and adapter untouched, though the dialog is
                // still hidden.
                response?.let {
                    val schoolsList = Parser.getSchools(it);
                    allSchList.clear()
                    allSchList.addAll(schoolsList)
                    if (!near) {
                        findViewById<RecyclerView>(R.id.recyclerView).setVisibility(if (schoolsList.isEmpty()) View.GONE else View.VISIBLE)
                        findViewById<TextView>(R.id.empty_message).setVisibility(if (schoolsList.isEmpty()) View.VISIBLE else View.GONE)
                    }
                    // The parsed list goes both into the shared field and to setBackup, so the
                    // adapter has it alongside the displayed list.
                    allAdapter.setBackup(schoolsList);
                    allAdapter.notifyDataSetChanged()

                }
            }
            // This branch does not hide the progress dialog; it always chains the 501 request, so
            // the full list loads after the near list and closes the dialog.
            NetworkResponse.GET_FILTER_SCHOOL_LIST -> {

                onFilterSchoolList(response);
                getAllSchoolList();
            }
            // Relies on the school field that showPopUp set before setSelectedSchool ran; the
            // parsed details are stored under that school's id.
            NetworkResponse.GET_SELECTED_SCHOOL_DATA -> {
                util!!.hideProgressDialog()
                response?.let {

                    val shoolDetail = Parser.getShoolDetail(it, this.school!!.getId());
                    util!!.saveSchool(shoolDetail, this.school!!.getId())

                    KeyManager.resetReadMessages()

                    val intent = Intent(context, HomeActivity::class.java)
                    // CLEAR_TOP removes any HomeActivity instance and everything above it before
                    // the new one starts, and finish drops this screen as well.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(intent)
                    finish()
                    overridePendingTransition(R.anim.popup_upanim, R.anim.popup_downanim);
                }
            }
        }
    }

    /**
     * Refills schList in place, gives the adapter the same list for setBackup, and reattaches
     * nearAdapter to the RecyclerView.
     */
    private fun onFilterSchoolList(response: String?) {
        if (response !== JSONObject.NULL) {

            val schoolsList = Parser.getSchools(response);

            schList.clear()
            schList.addAll(schoolsList)
            nearAdapter.setBackup(schoolsList)
            if (near) {
                findViewById<RecyclerView>(R.id.recyclerView).setVisibility(if (schoolsList.isEmpty()) View.GONE else View.VISIBLE)
                findViewById<TextView>(R.id.empty_message).setVisibility(if (schoolsList.isEmpty()) View.VISIBLE else View.GONE)
            }
            findViewById<RecyclerView>(R.id.recyclerView).setAdapter(nearAdapter)
            nearAdapter.notifyDataSetChanged()
            // nearLL is only ever made visible here, never hidden, so it stays shown once any near
            // school has loaded.
            if (schList.size > 0) findViewById<LinearLayout>(R.id.nearLL).setVisibility(View.VISIBLE)

        }
    }

    private var itemClickListener = AdapterView.OnItemClickListener{adapterView, view, i, l ->

        showPopUp(1,i);
    }

    /**
     * A listType of 1 selects from schList, and any other value from allSchList. The position must
     * be within that list, or the index lookup throws. The chosen school is kept in the field for
     * the later 503 response.
     */
    public fun showPopUp(listType: Int, position: Int) {

        var msg :String;

        if(listType == 1){
        school = schList[position]
        msg = "Select ${school!!.getName()} as your school?";
        }else{
            school = allSchList[position];
            msg = "Select ${school!!.getName()} as your school?";
        }


        val alertDialog = Dialog(context!!, R.style.DialogTheme)
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // FontChanger is applied to the dialog's layout as well, because it lives outside the
        // activity's content view.
        val alertLayout = inflater.inflate(R.layout.addscholl_popup, null)
        FontChanger(assets, alertLayout as ViewGroup)
        val msgTV = alertLayout.findViewById<TextView>(R.id.msgTV)
        val yesTV = alertLayout.findViewById<TextView>(R.id.yesTV)
        val noTV = alertLayout.findViewById<TextView>(R.id.noTV)
        msgTV.setText(msg);


        //yes
        yesTV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                alertDialog.dismiss();
                // Reads the field rather than a local value; the field still holds the school this
                // dialog was built for unless another popup has replaced it.
                setSelectedSchool(this@SelectSchoolActivity.school!!);
            }

        });
        //no
        noTV.setOnClickListener { alertDialog.dismiss() }

        alertDialog.getWindow()!!.setLayout(resources.getDimensionPixelSize(R.dimen.dimen_200), resources.getDimensionPixelSize(R.dimen.dimen_200));

        alertDialog.addContentView(alertLayout, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        alertDialog.show()

    }

    private var itemClickOnFilter: AdapterView.OnItemClickListener = AdapterView.OnItemClickListener {adapterView, view, i, l ->
        showPopUp(2, i);
    }

    /**
     * Builds a path such as "school/42" for id 42; the 503 response is handled in onSuccess.
     */
    private fun setSelectedSchool(school: School) {
        util!!.showProgressDialog("loading..");
        var url = "school/" + school.getId();
        var api = RestApi(this, this, NetworkResponse.GET_SELECTED_SCHOOL_DATA, "POST", url, "");
        api.execute();
    }

    /**
     * Every request code shares this handler, so a failed 502 does not go on to request the full
     * list.
     */
    override fun onError(response: String, requestCode: Int) {
        util!!.hideProgressDialog()
        util!!.showAlertMessage(response);
    }

    /**
     * From API 23 (M), the three permissions are requested together when any one is missing, and
     * the answer arrives in onRequestPermissionsResult. Otherwise, or below M, the detector is
     * created and loading starts at once.
     */
    private fun checkMarshmallowPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            val accessFineLocationPermission = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            val callPermission = checkSelfPermission(Manifest.permission.CALL_PHONE)
            val accessCoarseLocationPermission = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)

            // Kotlin's infix or evaluates all three operands, which is harmless here because every
            // check has already run.
            if ((accessFineLocationPermission != PackageManager.PERMISSION_GRANTED) or (callPermission != PackageManager.PERMISSION_GRANTED) or (accessCoarseLocationPermission != PackageManager.PERMISSION_GRANTED)) {

                requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.ACCESS_COARSE_LOCATION),
                        REQUEST_CODE)
            } else {
                locationDetector = LocationDetector(context)
                getSchoolsList();
            }
        } else {
            locationDetector = LocationDetector(context)
            getSchoolsList();
        }
    }


    /**
     * Unlike the other GPS prompts, this one opens settings with startActivity, so no result comes
     * back to onActivityResult.
     */
    private fun checkGps() {
        if (!util!!.isGpsEnable()) {
            util!!.showAlertMessage("Please Enable GPS!") { dialogInterface, i ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
        }
    }


    /**
     * When the first two results are granted, which are fine location and call phone in the order
     * requested, the detector is created and the near list is loaded, then the full list; otherwise
     * only the full list is requested.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE) {

            // results are empty when the request was interrupted
            if (grantResults.size > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                locationDetector = LocationDetector(context)
                getSchoolsList()
                return
            }
        }
        getAllSchoolList()
    }

    /**
     * Chooses visibility from the near adapter's count on every resume, whichever tab is selected.
     */
    override fun onResume() {
        super.onResume()

        if (nearAdapter.getItemCount() > 0) {
            findViewById<RecyclerView>(R.id.recyclerView).setVisibility(View.VISIBLE);
            findViewById<TextView>(R.id.empty_message).setVisibility(View.GONE)
        } else {
            findViewById<RecyclerView>(R.id.recyclerView).setVisibility(View.GONE);
            findViewById<TextView>(R.id.empty_message).setVisibility(View.VISIBLE)

        }
    }

    /**
     * Gives every item a 32 pixel top and left inset, and adds a right inset only to odd adapter
     * positions, which form the second column of the two-column grid.
     */
    class MarginItemDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

                outRect.top = 32
                outRect.left = 32


            // Position 3 gives 3 % 2 == 1 and gets the right inset; NO_POSITION (-1) gives -1 % 2
            // == -1 in Kotlin, so it gets none.
            if(parent.getChildAdapterPosition(view) % 2 == 1){
                outRect.right = 32

            }
        }


    }

    companion object {

        /**
         * GPS_REQUEST tags the settings launch checked in onActivityResult, and REQUEST_CODE tags
         * the permission request checked in onRequestPermissionsResult.
         */
        private const val GPS_REQUEST = 102
        private const val REQUEST_CODE = 10001;
    }
}
