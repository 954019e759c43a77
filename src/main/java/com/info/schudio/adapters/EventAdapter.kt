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

    override fun getView(pos: Int, vrw: View?, arg2: ViewGroup): View {
        var vrw = vrw
        if (vrw == null) {
            vrw = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.newslist_adapter, arg2, false)
            FontChanger(context.assets, vrw as ViewGroup)
        }
        val model = list[pos]
        val newsIV = vrw!!.findViewById<ImageView>(R.id.newsIV)
        val titleTV = vrw.findViewById<TextView>(R.id.titleTV)
        val discriptionTV = vrw.findViewById<TextView>(R.id.discriptionTV)
        val dateTV = vrw.findViewById<TextView>(R.id.dateTV)
        if (model.image != "")
            loader.displayImage(model.image, newsIV)
        else
            newsIV.setImageDrawable(null)
        titleTV.text = Html.fromHtml(model.title)
        val date = model.start_date
        if (model.start_date != "") {
            val validatedDate = validateDate(date)
            dateTV.text = validatedDate
        }
        discriptionTV.text = Html.fromHtml(model.description)
        return vrw
    }

    private fun validateDate(date: String): String {
        return date.replace('-','/');

    }
}
