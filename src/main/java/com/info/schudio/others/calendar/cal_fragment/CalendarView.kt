/*
 * Shows one month as a grid of day cells above a list of that month's calendar entries fetched
 * from the server, and opens the events for a tapped entry. The shown month and year live in
 * companion-object fields shared by every instance. onCreate reloads them from the bundle written
 * by create(), and the arrow buttons change them and swap in a fresh instance. initGridView builds
 * the day cells and then starts the month request (code 508), whose response binds both adapters.
 * Tapping a list entry sends request 506, whose response starts HolderActivity.
 */
package com.info.schudio.others.calendar.cal_fragment

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.info.schudio.R
import com.info.schudio.activity.HolderActivity
import com.info.schudio.activity.HomeActivity
import com.info.schudio.adapters.CalenderListAdapter
import com.info.schudio.model_classes.CalendarList
import com.info.schudio.model_classes.SelectedSchModel
import com.info.schudio.others.ExpandableHeightGridView
import com.info.schudio.others.calendar.cal_adapter.CalAdapter
import com.info.schudio.others.calendar.cal_collection.CalDate
import com.info.schudio.parsers.Parser
import com.info.schudio.rest.NetworkResponse
import com.info.schudio.rest.RestApi
import com.info.schudio.util.IWAUtil
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class CalendarView : Fragment(), NetworkResponse {

    /**
     * Set in onCreate from the host activity, and used for resources, adapters and REST calls.
     */
    internal var context: Context? = null

    private lateinit var calLV: ListView
    private lateinit var util: IWAUtil
    /**
     * Built by calendarClick as year-month-day and read when the 506 response is parsed; it stays
     * "0" until a day cell is tapped.
     */
    private var selectedDate = "0"
    private var listAdapter: CalenderListAdapter?= null
    private lateinit var activity: HomeActivity
    private lateinit var schModel: SelectedSchModel

    private lateinit var imgNext: ImageView
    private lateinit var imgPrev: ImageView
    private lateinit var monthTV: TextView
    /**
     * Day cells built by initGridView; they reach the grid only when the 508 response creates
     * CalAdapter, so they must be built before that request goes out.
     */
    private val list = ArrayList<CalDate>()
    private lateinit var adapter: CalAdapter
    private lateinit var gridView: ExpandableHeightGridView
    /**
     * Optional bounds from the arguments; cells before minCal or after maxCal are built as
     * inactive.
     */
    private var maxCal: CalDate? = null
    private var minCal: CalDate? = null
    /**
     * Assigned only in the 508 branch of onSuccess.
     */
    private lateinit var calenderList: ArrayList<CalendarList>
    private lateinit var currentDateTV: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Overwrites the shared companion fields with this instance's arguments, so the month
        // shown follows the bundle passed to create().
        currentDate = arguments!!.getInt("currentDate")
        currentMonth = arguments!!.getInt("currentMonth")
        currentYear = arguments!!.getInt("currentYear")
        minCal = arguments!!.getParcelable("minCal")
        maxCal = arguments!!.getParcelable("maxCal")
        // The host must be a HomeActivity, otherwise this cast throws.
        activity = getActivity() as HomeActivity
        context = getActivity()
        util = IWAUtil(context)

        schModel = util.getSchool()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.calender_fragment, container, false)
        initView(v)
        return v
    }

    private fun initView(v: View){
        calLV = v.findViewById(R.id.calenderLV)
        monthTV = v.findViewById(R.id.monthTV)
        imgNext = v.findViewById(R.id.imgNext)
        imgPrev = v.findViewById(R.id.imgPrev)

        // Wraps December (11) to January (0) of the next year, then replaces this fragment with
        // one for the new month.
        imgNext.setOnClickListener {
            if (currentMonth == 11) {
                currentMonth = 0
                currentYear++
            } else {
                currentMonth++
            }
            changeCalendar(currentDate, currentMonth, currentYear, minCal, maxCal)
        }
        // Mirror of the next arrow: January (0) wraps to December (11) of the previous year.
        imgPrev.setOnClickListener {
            if (currentMonth == 0) {
                currentMonth = 11
                currentYear--
            } else {
                currentMonth--
            }
            changeCalendar(currentDate, currentMonth, currentYear, minCal, maxCal)
        }
        gridView = v.findViewById<ExpandableHeightGridView>(R.id.calView)
        currentDateTV = v.findViewById(R.id.currentdateTV)

        // Runs after every view is found, because it starts the network request whose response
        // fills calLV and gridView.
        initGridView()
        calLV.onItemClickListener = itemClickListener
        gridView.isExpanded = true
    }

    // Fills 42 cells: trailing days of the previous month, the current month, then leading days of the next month
    private fun initGridView(){
            val pastDays = IntArray(42)
            val cal = Calendar.getInstance()
            cal.set(currentYear, currentMonth, 1)

            val maxValue = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
            cal.set(Calendar.DAY_OF_MONTH, 1)

            // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
            var firstDay = cal.get(Calendar.DAY_OF_WEEK)
            var cellMonth = if (currentMonth == 0) 11 else currentMonth - 1
            var cellYear = if (currentMonth == 0) currentYear - 1 else currentYear
            val prev = if (currentMonth == 0) 11 else currentMonth - 1
            val nxt = if (currentMonth == 11) 0 else currentMonth + 1
            val nxtYear = if (currentMonth == 11) currentYear + 1 else currentYear
            cal.set(cellYear, prev, 1)
            val max = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
            // Treating Sunday as 8 makes a month that starts on Sunday get a full row of
            // previous-month days before day 1.
            firstDay = if (firstDay == 1) 8 else firstDay

            // Starts just before the first leading day: with firstDay 4 and a 30-day previous
            // month, daynum is 27, and cells 0 to 2 become 28, 29 and 30.
            var daynum = max - (firstDay - 1)
            var keepAdding = true
            var firstRowDropped = false
            val cal1 = Calendar.getInstance()
            cal1.time = Date()

            val date = cal1.get(Calendar.DATE)
            val thisMonth = cal1.get(Calendar.MONTH)
            val thisYear = cal1.get(Calendar.YEAR)
            println(date.toString() + "  " + thisMonth + "  " + thisYear)
            Log.e("cd", "" + date)
            for (i in pastDays.indices) {
                if (i < firstDay - 1) {
                    daynum += 1
                } else if (i > firstDay - 2 && i <= maxValue + (firstDay - 2)) {
                    daynum = i - (firstDay - 2)
                    cellMonth = currentMonth
                    cellYear = currentYear
                } else if (i > firstDay - 2 + maxValue) {
                    daynum = i - (firstDay - 2 + maxValue)
                    cellMonth = nxt
                    cellYear = nxtYear
                }
                // A cell is active only if it lies in the shown month and also passes the min and
                // max bounds below.
                var activeMonth = cellMonth == currentMonth
                // Compares year, then month, then day, so a cell is inactive if it falls before
                // minCal.
                if (minCal != null)
                    if (cellYear < minCal!!.year)
                        activeMonth = false
                    else if (cellYear == minCal!!.year) {
                        if (cellMonth < minCal!!.month)
                            activeMonth = false
                        else if (cellMonth == minCal!!.month)
                            if (daynum < minCal!!.date)
                                activeMonth = false
                    }

                // The same year, month and day comparison, so a cell is inactive if it falls after
                // maxCal.
                if (maxCal != null)
                    if (cellYear > maxCal!!.year)
                        activeMonth = false
                    else if (cellYear == maxCal!!.year) {
                        if (cellMonth > maxCal!!.month)
                            activeMonth = false
                        else if (cellMonth == maxCal!!.month)
                            if (daynum > maxCal!!.date)
                                activeMonth = false
                    }

                // Skip the last row when it starts outside the current month
                if (i == 35 && !activeMonth) {
                    keepAdding = false
                }
                if (keepAdding) {
                    // The last flag marks the cell that matches the device's current day, month
                    // and year.
                    this.list.add(CalDate(daynum, cellMonth, cellYear, activeMonth, daynum == date && cellMonth == thisMonth && cellYear == thisYear))
                }
                // Drop the first row when it ends outside the current month
                if (i == 6 && !activeMonth) {
                    this.list.clear()
                    firstRowDropped = true
                }
                // When the first row was dropped, the cell just added for index 41 is removed
                // again.
                if (i == 41 && firstRowDropped) {
                    this.list.removeAt(this.list.size - 1)
                }
            }

        getCalenderData()
    }

//===================static variable==========================
    companion object {
        /**
         * These are shared by all instances and outlive fragment replacement; each onCreate
         * overwrites them from its arguments.
         */
        private var currentDate = 0
        private var currentMonth = 0
        private var currentYear = 0

        fun getCurrentDate(): Int {
            return currentDate
        }

        fun setCurrentDate(currentDate: Int) {
            Companion.currentDate = currentDate
        }

        fun getCurrentMonth(): Int {
            return currentMonth
        }

        fun setCurrentMonth(currentMonth: Int) {
            Companion.currentMonth = currentMonth
        }

        fun getCurrentYear(): Int {
            return currentYear
        }

        fun setCurrentYear(currentYear: Int) {
            Companion.currentYear = currentYear
        }

        /**
         * Packs the month position and optional bounds into the arguments that onCreate reads
         * back.
         */
        fun create(currentDate: Int, currentMonth: Int, currentYear: Int, minCal: CalDate?, maxCal: CalDate?): CalendarView {
            val fragment = CalendarView()
            val args = Bundle()
            args.putInt("currentDate", currentDate)
            args.putInt("currentMonth", currentMonth)
            args.putInt("currentYear", currentYear)
            args.putParcelable("minCal", minCal)
            args.putParcelable("maxCal", maxCal)
            fragment.arguments = args
            return fragment
        }

        fun create(): CalendarView {
            return CalendarView()
        }
    }

    override fun onResume() {
        super.onResume()
        activity.setHeaderTitle(getActivity()!!.resources.getString(R.string.calendar))
        // currentMonth is 0-based like Calendar.MONTH, so it indexes fullMonthArray directly.
        monthTV.text = context!!.resources.getStringArray(R.array.fullMonthArray)[currentMonth]+ " "+ currentYear

        setCurrentDate()
    }

    /**
     * Shows the device's date, whatever month the grid is displaying.
     */
    fun setCurrentDate() {
        val c = Calendar.getInstance()

        val dateofMonth = c.get(Calendar.DATE).toString()
        val getMonth = c.get(Calendar.MONTH)
        var getYear = c.get(Calendar.YEAR)
        currentDateTV.text =dateofMonth + " "+context!!.resources.getStringArray(R.array.fullMonthArray)[getMonth] + " " +getYear
    }

    /**
     * Updates the month label, then hands the new month to a fresh instance in homeContainerLL;
     * the replacement happens when the transaction commits.
     */
    private fun changeCalendar(dd: Int, mm: Int, yy: Int, minCal: CalDate?, maxCal: CalDate?) {
        val fragmentManager = activity.supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        monthTV.text = context!!.resources.getStringArray(R.array.fullMonthArray)[currentMonth]+ " "+ yy
        transaction.replace(R.id.homeContainerLL, CalendarView.create(dd, mm, yy, minCal, maxCal))
        transaction.commit()
    }

    /**
     * Looks up the month length and adds one for February in a leap year, so month index 1 in a
     * leap year gives 29.
     */
    private fun getMonthEndDate(): Int{
        val MONTHS = intArrayOf(31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31)
        var v = MONTHS[currentMonth]
        if (GregorianCalendar().isLeapYear(currentYear) && currentMonth == 1) v++
        return v
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun getCalenderData(){
        if (!util.isNetworkAvailable()) {
            // With no network, an alert's button tries to open the phone's network settings
            // screen; if no such activity exists, the exception is caught and nothing happens.
            util.showAlertMessage("Please Check Your Internet Connection!",
                    DialogInterface.OnClickListener { dialog, which ->
                        val intent = Intent(Intent.ACTION_MAIN)
                        intent.setClassName("com.android.phone", "com.android.phone.NetworkSetting")
                        try {
                            startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                        }
                    })
        }else {
            val endDate = getMonthEndDate()
            // Converts the 0-based month to 1-based and pads it: index 1 becomes "02", so the
            // range runs from day 01 to day 29 in a leap year.
            var month = currentMonth + 1

            var strMonth = "" + month
            if(month < 10) strMonth = "0"+ strMonth

            val startDate = currentYear.toString() + "-" + strMonth + "-01"
            val lastDate = currentYear.toString() + "-" + strMonth + "-" + endDate
            // Keeps only the part of the school id before the first slash, or the whole id if it
            // has none.
            val param = "calendar/" + schModel.id.split("/")[0]+ "/"+ startDate+ "/"+ lastDate
            Log.v("ttt", param)
            util.showProgressDialog("")
            // Request code 508 brings the month's entries back to onSuccess or onError on this
            // fragment.
            RestApi(context, this, 508, "POST", param, "").execute()
        }
    }

    private fun getEvents(model: CalendarList){
        val param = "calendar_event/"+model.id
        if (!util.isNetworkAvailable()) util.showAlertMessage("Please Check Your Internet Connection!")
        else {
            util.showProgressDialog("")
            // Request code 506 brings the event details back to onSuccess.
            RestApi(context, this, 506, "POST", param, "").execute()
        }
    }

    override fun onSuccess(response: String?, requestCode: Int) {
        // A null response returns without touching the progress dialog.
        if(response == null) return
        if(requestCode == 508){
                util.hideProgressDialog()
                calenderList = ArrayList()
                calenderList.addAll(Parser.getCalenderEvent(response))
                // The list adapter stays null if the fragment has no context, so calLV gets no
                // adapter.
                listAdapter = if(context != null)
                    CalenderListAdapter(context!!, calenderList)
                else null
                calLV.adapter = listAdapter


                // Binds the day cells built earlier together with the fetched entries, and passes
                // calendarClick for taps on day cells.
                adapter = CalAdapter(context, list, calenderList, calendarClick)
                gridView.adapter = adapter
                gridView.isExpanded = true
        }else if(requestCode == 506){
            util.hideProgressDialog()
            // Uses selectedDate from the last day tap, or "0" if no day has been tapped.
            val articles = Parser.getCalenderArticle(response, selectedDate)
            val intent = Intent(context, HolderActivity::class.java)
            intent.putExtra("fragment_type", "calendar_event")
            intent.putExtra("calendar_event", articles)
            startActivity(intent)
            activity.overridePendingTransition(R.anim.slideright1, R.anim.slideleft1)
        }
    }

    /**
     * For either request code, hides the progress dialog and shows the server's text.
     */
    override fun onError(response: String, requestCode: Int) {
        util.hideProgressDialog()
        util.showAlertMessage(response)
    }

//==================clickListeners============================================
    private val itemClickListener = object : AdapterView.OnItemClickListener{
        // Looks up the tapped entry through listAdapter and requests its events.
        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            getEvents(listAdapter!!.getItem(position) as CalendarList)
        }
    }

    /**
     * Handles views with ids prevClick and nextClick, using the same wraparound as the arrow
     * listeners.
     */
    private var clickListener: View.OnClickListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.prevClick -> {
                if (currentMonth == 0) {
                    currentMonth = 11
                    currentYear--
                } else {
                    currentMonth--
                }
                changeCalendar(currentDate, currentMonth, currentYear, minCal, maxCal)
            }

            R.id.nextClick -> {
                if (currentMonth == 11) {
                    currentMonth = 0
                    currentYear++
                } else {
                    currentMonth++
                }
                changeCalendar(currentDate, currentMonth, currentYear, minCal, maxCal)
            }
        }
    }

    private val calendarClick = View.OnClickListener {view->
        val lblDate = (view as TextView).text.toString()
        val month = currentMonth + 1
        // The month is 1-based and not padded here: for currentMonth 2 and label "7", the text is
        // the year followed by "-3-7".
        selectedDate = currentYear.toString()+"-"+month+ "-" + lblDate
        // Filters the entry list by the day label text.
        listAdapter!!.filter.filter(lblDate)
        val holder = view.tag as CalAdapter.ViewHolder
        // Highlights the tapped cell through the position stored in its ViewHolder tag, then
        // redraws the grid.
        adapter.setBackGround(holder.position)
        adapter.notifyDataSetChanged()
    }

}
