/*
 * Lists calendar entries with image, title and description, and narrows them to those falling on a
 * chosen day of the month CalendarView currently shows. The constructor list stays the full set
 * while rows are drawn from a separate copy. The filter tests every full-set entry with checkDate
 * against the constraint, read as a day number, and publishing swaps the copy's contents and
 * redraws.
 */
package com.info.schudio.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import com.info.schudio.R
import com.info.schudio.model_classes.CalendarList
import com.info.schudio.others.FontChanger
import com.info.schudio.others.calendar.cal_fragment.CalendarView
import com.nostra13.universalimageloader.core.ImageLoader

class CalenderListAdapter(private val context: Context, private val backup: ArrayList<CalendarList>) : BaseAdapter(), Filterable {
    /**
     * Working copy that starts with all entries; getView and getCount read it and publishResults
     * replaces its contents, so filtering never changes backup.
     */
    private val list = ArrayList<CalendarList>(backup)
    private val loader: ImageLoader = ImageLoader.getInstance()

    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(pos: Int): Any {
        return list[pos]
    }

    override fun getItemId(pos: Int): Long {
        return pos.toLong()
    }

    override fun getView(pos: Int, row: View?, parent: ViewGroup): View? {
        var row = row
        if (row == null) {
            row = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.calenderlist_adapter, null)
            FontChanger(context.assets, row as ViewGroup)
        }
        val calIV = row!!.findViewById<ImageView>(R.id.calIV)
        val calTV = row.findViewById<TextView>(R.id.calTV)
        val calDis = row.findViewById<TextView>(R.id.tv)
        val image = list[pos].image
        // Empty text or the literal "null" counts as no image; clearing the view stops a recycled
        // row from showing an older picture.
        if (image != null && image != "" && image != "null")
            loader.displayImage(image, calIV)
        else
            calIV.setImageDrawable(null)
        calTV.text = list[pos].title
        calDis.text = list[pos].description
        return row
    }

    override fun getFilter(): Filter {
        return GetFilter()
    }

    inner class GetFilter : Filter() {

        override fun performFiltering(constraint: CharSequence): Filter.FilterResults {
            val fr = Filter.FilterResults()
            val filterList = ArrayList<CalendarList>()
            for (i in backup.indices) {
                if (checkDate(constraint.toString(), i))
                    filterList.add(backup[i])
            }
            fr.count = filterList.size
            fr.values = filterList
            return fr
        }

        override fun publishResults(constraint: CharSequence, fr: Filter.FilterResults) {
            list.clear()
            list.addAll(fr.values as ArrayList<CalendarList>)
            notifyDataSetChanged()
        }

    }

    // Tells whether the entry at pos is shown on day setDate of the current calendar month.
    private fun checkDate(setDate: String, pos: Int): Boolean {

        var status = false
        var endDat = 0
        var endMon = 0
        var endYear = 0
        var staDay = 0
        var staMon = 0
        var staYear: Int
        val date = backup[pos]
        val start_date = date.start_date
        val end_date = date.end_date
        // The constraint is parsed as a day number; non-numeric text makes toInt throw.
        val d = setDate.toInt()
        if (start_date != "" && start_date != "null") {
            // Dates are split on '-' into day, month and year in that order; a string with fewer
            // than three parts throws on the index.
            var splt = start_date.split("-".toRegex(), 0).dropLastWhile { it.isEmpty() }.toTypedArray()
            staDay = Integer.parseInt(splt[0])
            staMon = Integer.parseInt(splt[1])
            staYear = Integer.parseInt(splt[2])

            // A missing end date leaves endDat, endMon and endYear at 0, which the checks below
            // read as a single-day entry.
            if (end_date != "" && end_date != "null") {
                splt = end_date.split("-".toRegex(), 0).dropLastWhile { it.isEmpty() }.toTypedArray()
                endDat = Integer.parseInt(splt[0])
                endMon = Integer.parseInt(splt[1])
                endYear = Integer.parseInt(splt[2])
            }

            val cMon = CalendarView.getCurrentMonth() + 1
            // For an entry whose end year differs from its start year: if it starts in a later
            // month than cMon, days up to endDat match; otherwise days from staDay on match.
            if (endYear != 0 && endYear != staYear) {
                status = if (staMon > cMon)
                    d <= endDat
                else
                    d >= staDay
            } else {
                // Same-year case, e.g. with cMon 3, an entry from day 10 of month 3 to day 4 of
                // month 4 takes the endMon > cMon branch, so days 10 and later match; with no end
                // date only staDay itself matches.
                if (staMon == cMon) {
                    if (endMon == 0 && staDay == d)
                        status = true
                    else if (endMon == cMon) {
                        if ((endDat == 0 && staDay == d) || (endDat != 0 && (staDay <= d && endDat >= d)))
                            status = true
                    } else if (endMon < cMon) {
                        status = d <= endDat
                    } else if (endMon > cMon) {
                        status = d >= staDay
                    }
                } else if (staMon < cMon) {
                    if (d <= endDat && endDat != 0)
                        status = true
                } else if (staMon > cMon) {
                    if (d <= endDat && endDat != 0)
                        status = true
                }
            }

        }
        return status
    }

}
