/*
 * Collects an absence report from a parent or carer and posts it to the selected school's absence
 * endpoint. onCreate fetches the host activity, the util helper and the school before onCreateView
 * inflates the form. initView binds every field and routes clicks on the relation, date and submit
 * views through one shared listener. Date fields open a DatePickerFragment whose result returns
 * through onDateSet, which fills the text and records the day in millis; the absence day then
 * seeds the return-date picker. submitData validates and sends name-value pairs through RestApi
 * with request code 514, and onSuccess or onError closes the progress dialog and reports.
 */
package com.info.schudio.fragments

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView

import androidx.fragment.app.Fragment

import com.info.schudio.R
import com.info.schudio.activity.HomeActivity
import com.info.schudio.analytics.EventManager
import com.info.schudio.model_classes.BasicNameValuePair
import com.info.schudio.model_classes.SelectedSchModel
import com.info.schudio.others.FontChanger
import com.info.schudio.parsers.Parser
import com.info.schudio.rest.NetworkResponse
import com.info.schudio.rest.RestApi
import com.info.schudio.util.IWAUtil

import java.io.UnsupportedEncodingException
import java.util.Calendar
import java.util.Date
import java.util.regex.Pattern

/**
 * Acts as its own date listener and network callback, so both the picker and RestApi report back
 * into this instance.
 */
class AbsenceReportingFragment : Fragment(), DatePickerFragment.DateChangeListener, NetworkResponse {

    private lateinit var mView: View
    private var nameET: EditText? = null
    private var relationET: EditText? = null
    private var emailET: EditText? = null
    private var phoneET: EditText? = null
    private var studentNameET: EditText? = null
    private var surnameET: EditText? = null
    private var groupET: EditText? = null
    private var yearGrpET: EditText? = null
    private var absenceDateET: EditText? = null
    private var anticipateddateET: EditText? = null
    private var reasonET: EditText? = null
    /**
     * Set in onCreate to the host activity; later code unwraps it with !!, so it is used only
     * while the fragment is attached.
     */
    internal var context: Context? = null
    private var datePickerFragment: DatePickerFragment? = null
    /**
     * Midnight of the picked absence day in epoch millis, 0 until onDateSet runs for the absence
     * field; the return picker opens on this value.
     */
    private var absentDate: Long = 0
    /**
     * Same as absentDate but set when the anticipated return field is picked.
     */
    private var returnDate: Long = 0
    /**
     * Host cast to HomeActivity in onCreate; any other host throws ClassCastException there.
     */
    internal lateinit var activity: HomeActivity
    internal lateinit var util: IWAUtil
    /**
     * School taken from util in onCreate; its id forms the path of the submit URL.
     */
    internal lateinit var schModel: SelectedSchModel

    /**
     * Single listener for the four clickable views; the relation and date fields open pickers
     * instead of taking typed input, and ids not listed are ignored.
     */
    internal var clickListener: View.OnClickListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.absenceDateET -> showDatePickerDialog(view)
            R.id.anticipateddateET -> showDatePickerDialog(view)
            R.id.relationET -> showRelationDialog(view)
            R.id.submitBT -> submitData()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context = getActivity()
        // The header title and the return-to-home action both go through this reference.
        this.activity = getActivity() as HomeActivity
        // util must exist before any click, since submit, alerts and the progress dialog all use
        // it.
        util = IWAUtil(context)
        schModel = util.school
        EventManager.getInstance().logEvent("ABSENCE_REPORTING", getString(R.string.absence_repoeert))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.absence_reporting, container, false)
        // Fields must be bound here before any listener fires, because submitData and the pickers
        // dereference them with !!.
        initView(mView)
        FontChanger(context!!.assets, mView as ViewGroup)
        return mView
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume so the header shows this screen's title after coming back from
        // another screen.
        activity.setHeaderTitle(getString(R.string.absence_repoeert))
    }

    private fun initView(view: View) {
        nameET = view.findViewById<EditText>(R.id.nameET)
        relationET = view.findViewById<EditText>(R.id.relationET)
        emailET = view.findViewById<EditText>(R.id.emailET)
        phoneET = view.findViewById<EditText>(R.id.phoneET)
        studentNameET = view.findViewById<EditText>(R.id.studentNameET)
        surnameET = view.findViewById<EditText>(R.id.surnameET)
        groupET = view.findViewById<EditText>(R.id.groupET)
        yearGrpET = view.findViewById<EditText>(R.id.yearGrpET)
        absenceDateET = view.findViewById<EditText>(R.id.absenceDateET)
        anticipateddateET = view.findViewById<EditText>(R.id.anticipateddateET)
        reasonET = view.findViewById<EditText>(R.id.reasonET)
        val submitBT = view.findViewById<Button>(R.id.submitBT)
        relationET!!.setOnClickListener(clickListener)
        absenceDateET!!.setOnClickListener(clickListener)
        anticipateddateET!!.setOnClickListener(clickListener)
        submitBT.setOnClickListener(clickListener)
        // One picker instance serves both date fields; showDatePickerDialog reconfigures it each
        // time it opens.
        datePickerFragment = DatePickerFragment()
    }

    private fun submitData() {
        // Checked first so that no validation or request happens while offline.
        if (!util.isNetworkAvailable) {
            util.showAlertMessage("Please Check Your Internet Connection!")
            return
        }
        val url = "absence_report/" + schModel.id
        val valuePairs = ArrayList<BasicNameValuePair>()
        // The lambda trims any character at or below the space code, so tabs and newlines at
        // either end are dropped too.
        val name = nameET!!.text.toString().trim { it <= ' ' }
        val relation = relationET!!.text.toString()
        val email = emailET!!.text.toString().trim { it <= ' ' }
        val phone = phoneET!!.text.toString()
        val studentName = studentNameET!!.text.toString().trim { it <= ' ' }
        val surname = surnameET!!.text.toString()
        val group = groupET!!.text.toString().trim { it <= ' ' }
        val yeargroup = yearGrpET!!.text.toString().trim { it <= ' ' }
        // The API date conversion may give null or empty, which the check below treats as a
        // missing absence date.
        val absenceDate = util.convertDateForApi(absenceDateET!!.text.toString())
        val antyicipatedDate = util.convertDateForApi(anticipateddateET!!.text.toString())
        val reason = reasonET!!.text.toString().trim { it <= ' ' }

        // Collects the names of missing fields, comma-joined; for a blank name and a bad email it
        // becomes "your name, valid email address", shown as "Please enter your name, valid email
        // address".
        var dataMessage = ""

        if (name.isEmpty()) {
            dataMessage += "your name"
        }
        if (relation.isEmpty()) {
            if (dataMessage.isNotEmpty()) {
                dataMessage += ","
            }
            dataMessage += " your relation with student"
        }
        // Unlike the other checks this runs the email through validateEmail, so a filled but
        // malformed address is also reported.
        if (!validateEmail(email)) {
            if (dataMessage.isNotEmpty()) {
                dataMessage += ","
            }
            dataMessage += " valid email address"
        }
        if (phone.isEmpty()) {
            if (dataMessage.isNotEmpty()) {
                dataMessage += ","
            }
            dataMessage += " valid phone number"
        }
        if (studentName.isEmpty()) {
            if (dataMessage.isNotEmpty()) {
                dataMessage += ","
            }
            dataMessage += " student first name"
        }
        if (surname.isEmpty()) {
            if (dataMessage.isNotEmpty()) {
                dataMessage += ","
            }
            dataMessage += " student last name "
        }
        if (absenceDate == null || absenceDate.isEmpty()) {
            if (dataMessage.isNotEmpty()) {
                dataMessage += ","
            }
            dataMessage += " absence date"
        }
        if (reason.isEmpty()) {
            if (dataMessage.isNotEmpty()) {
                dataMessage += ","
            }
            dataMessage += " reason for absence"
        }
        // Any missing field stops the submit before the request is built; the return date, form
        // group and year group are not checked and may be sent blank.
        if (dataMessage.isNotEmpty()) {
            dataMessage = "Please enter $dataMessage"
            util.showAlertMessage(dataMessage)
            return
        }

        // Keys are the field names the absence_report endpoint receives, one pair per form field.
        valuePairs.add(BasicNameValuePair("name", name))
        valuePairs.add(BasicNameValuePair("relationship", relation))
        valuePairs.add(BasicNameValuePair("email", email.trim { it <= ' ' }))
        valuePairs.add(BasicNameValuePair("phone", phone))
        valuePairs.add(BasicNameValuePair("student_forename", studentName))
        valuePairs.add(BasicNameValuePair("student_surname", surname))
        valuePairs.add(BasicNameValuePair("form_group", group))
        valuePairs.add(BasicNameValuePair("year_group", yeargroup))
        valuePairs.add(BasicNameValuePair("date_absent", absenceDate))
        valuePairs.add(BasicNameValuePair("date_return", antyicipatedDate))
        valuePairs.add(BasicNameValuePair("reason", reason))

        // Shown before the request; onSuccess, onError and the exception path below each hide it.
        util.showProgressDialog("")
        try {
            // Request code 514 is what onSuccess matches to recognise this submit.
            RestApi(context, this, NetworkResponse.SUBMIT_DATA,
                    "POST", url, valuePairs).execute()
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            // The request never started, so the dialog is hidden here rather than in a callback.
            util.hideProgressDialog()
            util.showAlertMessage("Data not send!")
        }

    }

    private fun validateEmail(email: String): Boolean {
        val pattern = "^.+@([A-Za-z0-9-]+\\.)+[A-Za-z]{2}[A-Za-z]*$"
        val p = Pattern.compile(pattern)
        val m = p.matcher(email)
        // matches() needs the whole string to fit the pattern, so surrounding spaces would fail;
        // the caller passes the trimmed email.
        return m.matches()
    }

    /**
     * Show relation select dialog
     */
    private fun showRelationDialog(contentView: View) {

        val relationList = ArrayList<String>()
        // Index 0 is a prompt and is skipped by the click handler below.
        relationList.add("Select Relation")
        relationList.add("Parent")
        relationList.add("Grandparent")
        relationList.add("Other family member")
        relationList.add("Carer")
        relationList.add("Other")

        val adapter = ArrayAdapter<String>(context!!, android.R.layout.simple_expandable_list_item_1, relationList)
        val dialog = Dialog(context!!, R.style.DialogTheme)
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val relationDialogView = inflater.inflate(R.layout.show_relation_dialog, null)
        val relationLV = relationDialogView.findViewById<ListView>(R.id.relationLV)
        relationLV.adapter = adapter
        // contentView is the relation field passed from the click listener, so the cast to
        // EditText holds.
        relationLV.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            // The first entry is only a prompt
            if (position != 0) {
                (contentView as EditText).setText(relationList[position])
            }
            // Dismissed on every tap, including the prompt, which leaves the field unchanged.
            dialog.dismiss()
        }
        val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT)
        dialog.addContentView(relationDialogView, layoutParams)
        dialog.show()
    }

    /**
     * Show date picker dialog
     */
    private fun showDatePickerDialog(v: View) {

        val bundle = Bundle()
        val editText = v as EditText

        // The return picker opens at absentDate, so it is blocked until an absence date has been
        // filled in.
        if (R.id.anticipateddateET == v.getId()) {
            if (absenceDateET!!.getText().toString() == "") {
                util.showAlertMessage("Please Select First Absent Date!")
                return
            }
        }

        val c = Calendar.getInstance()
        val cTimeMilis = c.timeInMillis
        // The return field starts at the stored absence day; the absence field starts at the
        // current time.
        bundle.putLong("TIME", if (R.id.anticipateddateET == v.getId()) absentDate else cTimeMilis)
        datePickerFragment!!.setArguments(bundle)
        val manager = fragmentManager!!
        datePickerFragment!!.show(manager, AbsenceReportingFragment::class.java.name)
        // Clearing first leaves only the field passed next as the target of onDateSet.
        datePickerFragment!!.ClearListener()
        // The given EditText comes back as the button argument of onDateSet, which tells the two
        // fields apart by id.
        datePickerFragment!!.setOnDateChangeListener(editText, this)

    }

    /**
     * Writes the picked date into the field as dd-MM-yyyy and stores its time
     */
    override fun onDateSet(button: EditText, view: DatePicker,
                           year: Int, month: Int, day: Int) {

        // The picker month is zero-based, so index 2 becomes 3.
        val mMonth = month + 1

        var strMonth = "" + mMonth.toString()
        var strDay = "" + day.toString()
        // Pads single digits, so day 5 with month index 2 gives "05-03-" followed by the year.
        if (mMonth < 10) {
            strMonth = "0" + mMonth
        }
        if (day < 10) {
            strDay = "0" + day
        }
        val selectedDate = String.format("%s-%s-%s", strDay, strMonth, year)
        button.setText(selectedDate)
        var myDate: Date
        if (R.id.absenceDateET == button.getId()) {
            // This Date constructor takes years since 1900 and a zero-based month, so the offsets
            // undo the adjustments above; the result is local midnight of the chosen day.
            myDate = Date(year - 1900, mMonth - 1, day)
            Log.d("Date", myDate.toString())
            absentDate = myDate.time
        } else {
            // Any field other than the absence field is taken as the return field.
            myDate = Date(year - 1900, mMonth - 1, day)
            Log.d("Date", myDate.toString())
            returnDate = myDate.time
        }
    }

    override fun onSuccess(response: String, requestCode: Int) {
        // Responses for any other request code are ignored, and the progress dialog stays open for
        // them.
        if (requestCode == NetworkResponse.SUBMIT_DATA) {
            util.hideProgressDialog()
            // An empty parsed result means success; anything else is shown as the server's
            // message.
            val responseData = Parser.getSubmitResponce(response)
            if (responseData == "") {
                // Going home only after the user dismisses the alert keeps the confirmation on
                // screen.
                util.showAlertMessage("Submitted Successfully!", DialogInterface.OnClickListener { dialogInterface, i ->
                    activity.loadHomeFragment()
                })
            } else {
                util.showAlertMessage(responseData)
            }
        }
    }

    override fun onError(response: String, requestCode: Int) {
        // Unlike onSuccess this does not check the request code, so any failure closes the dialog
        // and shows the raw response text.
        util.hideProgressDialog()
        util.showAlertMessage(response)
    }

    companion object {

        /**
         * Takes no arguments; the fragment gets all its state from the host activity and util in
         * onCreate.
         */
        fun create(): AbsenceReportingFragment {
            return AbsenceReportingFragment()
        }
    }

}
