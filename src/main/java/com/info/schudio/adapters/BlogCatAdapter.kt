/*
 * Feeds BlogcatModel entries into an AdapterView as rows with an HTML-rendered title and a check
 * or uncheck icon. Only the row whose position equals selectedIndex gets the check icon, so
 * callers set that field and then have the list redraw to move the mark.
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
import com.info.schudio.model_classes.BlogcatModel
import com.info.schudio.others.FontChanger

class BlogCatAdapter(private val context: Context, private val list: ArrayList<BlogcatModel>) : BaseAdapter() {
    /**
     * Position of the marked row; -1 matches no position, so every row shows the uncheck icon.
     */
    var selectedIndex = -1

    override fun getItem(pos: Int): Any {
        return list[pos]
    }

    override fun getItemId(pos: Int): Long {
        return pos.toLong()
    }

    override fun getView(pos: Int, v: View?, parent: ViewGroup): View? {
        var v = v
        if (v == null) {
            v = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.bloglist_adapter, null)
            // Fonts are applied only when a row is first inflated; recycled rows keep them.
            FontChanger(context.assets, v as ViewGroup)
        }
        val blogTV = v!!.findViewById<TextView>(R.id.blogTV)

        val img = v.findViewById<ImageView>(R.id.img)

        if (selectedIndex == pos)
            img.setImageResource(R.drawable.check)
        else
            img.setImageResource(R.drawable.uncheck)

        blogTV.text = Html.fromHtml(list[pos].title)
        return v
    }

    override fun getCount(): Int {
        return list.size
    }
}
