/*
 * Renders event entries as list rows with an image loaded through the shared ImageLoader, an
 * HTML-formatted title and description, and a start date shown with slashes instead of dashes.
 * Rows are inflated against the parent without being attached to it, and they are reused whenever
 * the list supplies a convertView.
 */
package com.info.schudio.adapters

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.info.schudio.R
import com.info.schudio.model_classes.EventModel
import com.info.schudio.others.FontChanger
import com.nostra13.universalimageloader.core.ImageLoader

class EventAdapter(private val context: Context, private val list: ArrayList<EventModel>) : BaseAdapter() {
    private val loader = ImageLoader.getInstance()

    override fun getItem(pos: Int): Any {
        return list[pos]
    }

    override fun getItemId(pos: Int): Long {
        return pos.toLong()
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getView(pos: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            convertView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.newslist_adapter, parent, false)
            FontChanger(context.assets, convertView as ViewGroup)
        }
        val model = list[pos]
        val newsIV = convertView!!.findViewById<ImageView>(R.id.newsIV)
        val titleTV = convertView.findViewById<TextView>(R.id.titleTV)
        val discriptionTV = convertView.findViewById<TextView>(R.id.discriptionTV)
        val dateTV = convertView.findViewById<TextView>(R.id.dateTV)
        // An empty image clears the view so a reused row doesn't show the previous entry's
        // picture.
        if (model.image != "")
            loader.displayImage(model.image, newsIV)
        else
            newsIV.setImageDrawable(null)
        titleTV.text = Html.fromHtml(model.title)
        val date = model.start_date
        // With an empty start date dateTV is left untouched, so a reused row keeps the date text
        // of whatever entry it showed before.
        if (model.start_date != "") {
            val validatedDate = validateDate(date)
            dateTV.text = validatedDate
        }
        discriptionTV.text = Html.fromHtml(model.description)
        return convertView
    }

    private fun validateDate(date: String): String {
        // Replaces every '-' with '/', e.g. "12-05" becomes "12/05"; no other checking is done.
        return date.replace('-','/');

    }
}
