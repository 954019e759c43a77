/*
 * Shows schools in a list, filters them by name prefix and toggles a header accordingly. getView
 * inflates or reuses rows and binds each school's name and image from schList. setBackup must be
 * called before filtering, because MyFilter searches only backup. publishResults then replaces
 * schList's contents with the matches, notifies the optional listener and refreshes the list.
 * Android's Filter runs performFiltering off the main thread and publishResults on it.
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
import com.info.schudio.model_classes.School
import com.info.schudio.others.FontChanger
import com.nostra13.universalimageloader.core.ImageLoader

@Suppress("NAME_SHADOWING")
class SchoolsAdapter  (private val context: Context, private val schList: ArrayList<School>?, private val headerTV: TextView) : BaseAdapter(), Filterable {
    /**
     * Unfiltered source that every filter pass searches; schList only ever holds the current view
     * of it.
     */
    private val backup: ArrayList<School> = ArrayList()
    private var filterListeners: SchoolsAdapter.FilterListeners? = null

    /**
     * Appends rather than replaces, so calling this twice with the same list duplicates every
     * school in filter results.
     */
    fun setBackup(list_temp: ArrayList<School>) {
        backup.addAll(list_temp)
    }

    override fun getCount(): Int {
        return schList!!.size
    }

    override fun getItem(position: Int): Any {
        return schList!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View {
        var view: View? = convertView
        val holder: Holder
        // FontChanger receives the asset manager and the row only when a row is first inflated,
        // not when a recycled row is rebound.
        if (view == null) {
            holder = Holder()
            view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.schoolitem, null)
            FontChanger(context.assets, view as ViewGroup)
            view!!.tag = holder

        } else {
            holder = view.tag as Holder
        }
        // Views are looked up again on every bind, so a recycled row always shows the school at
        // the current position.
        holder.position = position
        holder.schoolImage = view.findViewById<ImageView>(R.id.school_iv)
        holder.schoolName = view.findViewById<TextView>(R.id.school_name)
        holder.schoolName!!.text = schList!![position].name
        ImageLoader.getInstance().displayImage(schList[position].image, holder.schoolImage!!)
        return view
    }

    override fun getFilter(): Filter {
        return MyFilter()
    }

    fun setFilterListeners(filterFinishedListener: FilterListeners) {
        filterListeners = filterFinishedListener
    }


    internal inner class MyFilter : Filter() {
        override fun performFiltering(constraint: CharSequence?): Filter.FilterResults {

            val filterResults = Filter.FilterResults()

            // Case-insensitive prefix match, for example backup ["Oak Hill", "Oakwood", "Elm"]
            // with "oak" gives a count of 2.
            if (constraint != null && constraint.isNotEmpty()) {
                val list = ArrayList<School>()
                for (s in backup) {
                    if (s.name.toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        list.add(s)
                    }
                }
                filterResults.count = list.size
                filterResults.values = list

            } else {
                filterResults.count = backup.size
                filterResults.values = backup

            }

            return filterResults
        }

        override fun publishResults(constraint: CharSequence, results: Filter.FilterResults) {

            // Clearing the adapter's own list in place keeps the caller's list reference in step
            // with what is shown.
            schList!!.clear()
            schList.addAll(results.values as ArrayList<School>)
            if (filterListeners != null) {
                filterListeners!!.filteringFinished(schList.size)
            }
            notifyDataSetChanged()
            // The header is hidden or shown only when it is header1TV; any other header TextView
            // is left unchanged.
            if (results.count == 0) {
                if (headerTV.id == R.id.header1TV)
                    headerTV.visibility = View.GONE
            } else {
                if (headerTV.id == R.id.header1TV)
                    headerTV.visibility = View.VISIBLE
            }

        }
    }

    internal inner class Holder {
        var schoolName: TextView? = null
        var schoolImage: ImageView? = null
        var position: Int = 0

    }

    interface FilterListeners {
        fun filteringFinished(filteredItemsCount: Int)
    }
}
