/*
 * Binds schools into a RecyclerView, lets the user pick one, and filters by name prefix. The
 * `list` field holds the unfiltered snapshot set by setBackup, and schList holds what is currently
 * shown. MyFilter searches the snapshot, and publishResults refills schList in place before
 * notifying the listener and the adapter. Each row's select button calls back into the hosting
 * SelectSchoolActivity with this adapter's type and the row position.
 */
package com.info.schudio.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.info.schudio.R
import com.info.schudio.activity.SelectSchoolActivity
import com.info.schudio.model_classes.School
import com.nostra13.universalimageloader.core.ImageLoader

class SchoolsRecyclerAdapter(
    private val context: Context,
    private val schList: ArrayList<School>?,
    private val type: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    /**
     * Unfiltered snapshot; it stays empty until setBackup runs, so any filter before that empties
     * the displayed list.
     */
    var list: ArrayList<School> = ArrayList()
    private var filterListeners: FilterListeners? = null


    /**
     * Clearing first makes repeated calls replace the snapshot, and copying keeps it separate even
     * when list_temp is schList itself.
     */
    fun setBackup(list_temp: ArrayList<School>) {
        list.clear()
        list.addAll(list_temp)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ViewHolder(inflater, parent)
    }

    class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.schoolitem, parent, false)) {
        var schoolName: TextView? = itemView.findViewById(R.id.school_name)
        var schoolImage: ImageView? = itemView.findViewById(R.id.school_iv)
        var btnSelect: Button? = itemView.findViewById(R.id.btnSelect)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val itemHolder = holder as ViewHolder
        itemHolder.schoolName!!.text = schList!![position].name
        ImageLoader.getInstance().displayImage(schList[position]?.image, itemHolder.schoolImage!!)

        // Requires the adapter to be built with a SelectSchoolActivity context; any other context
        // throws ClassCastException on the first bind.
        var act: SelectSchoolActivity = context as SelectSchoolActivity
        val selectSchool = object : View.OnClickListener {
            override fun onClick(it: View) {
                // The position is an index into the filtered schList, so the activity must resolve
                // it against that same list.
                act.showPopUp(type, position)
            }
        }
        itemHolder.btnSelect!!.setOnClickListener(selectSchool)

    }

    override fun getItemCount(): Int {
        return schList!!.size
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

            if (constraint != null && constraint.isNotEmpty()) {
                // This local list shadows the field, which is why the loop names the field
                // explicitly.
                val list = ArrayList<School>()
                for (s in this@SchoolsRecyclerAdapter.list) {
                    if (s.name.toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        list.add(s)
                    }
                }
                filterResults.count = list.size
                filterResults.values = list

            } else {
                filterResults.count = list.size
                filterResults.values = list

            }

            return filterResults
        }

        /**
         * Refilling schList in place changes what getItemCount and onBindViewHolder see, and
         * notifyDataSetChanged then rebinds every row.
         */
        override fun publishResults(constraint: CharSequence, results: Filter.FilterResults) {

            schList!!.clear()
            schList.addAll(results.values as ArrayList<School>)
            if (filterListeners != null) {
                filterListeners!!.filteringFinished(schList.size)
            }
            notifyDataSetChanged()

        }
    }

    interface FilterListeners {
        fun filteringFinished(filteredItemsCount: Int)
    }
}
