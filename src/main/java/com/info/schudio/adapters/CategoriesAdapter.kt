/*
 * Shows categories in a RecyclerView as rows of a title and a checkbox, reporting each checkbox
 * change to one optional CategoryListener. Checkbox state comes from each model's isSelected flag.
 * selectAll and unSelectAll set that flag on every entry, store it through KeyManager under the
 * entry's id, and redraw the whole list.
 */
package com.info.schudio.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.info.schudio.R
import com.info.schudio.model_classes.CategoryModel
import com.info.schudio.others.FontChanger
import com.info.schudio.util.KeyManager

class CategoriesAdapter(private val context: Context, private val list: ArrayList<CategoryModel>) : RecyclerView.Adapter<CategoriesAdapter.MyHolder>() {
    private var listener: CategoryListener? = null
    fun setListener(l: CategoryListener) {
        listener = l
    }

    interface CategoryListener {
        fun onCheck(data: CategoryModel, isChecked: Boolean)
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): CategoriesAdapter.MyHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.row_category, parent, false)
        return MyHolder(view)
    }

    override fun onBindViewHolder(holder: CategoriesAdapter.MyHolder, pos: Int) {
        holder.tvCategory.text = list[pos].title
        // The listener is attached before isChecked is set, so when a recycled checkbox's state
        // differs from the model, binding itself fires onCheck with the model's value.
        holder.cbCheck.setOnCheckedChangeListener { buttonView, isChecked ->
            if (listener == null) {
                return@setOnCheckedChangeListener
            }
            // pos is captured at bind time, and the row's model is looked up from it when the box
            // changes.
            listener?.onCheck(list[pos], isChecked)
        }
        holder.cbCheck.isChecked = list[pos].isSelected
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvCategory: TextView =itemView.findViewById(R.id.tvCategory)
        var cbCheck: CheckBox= itemView.findViewById(R.id.cbCheck)
        var itemGroup: ViewGroup
        var fontChanger: FontChanger
        init{
            itemGroup = itemView as ViewGroup
            // FontChanger is applied once per holder, when the holder is created.
            fontChanger = FontChanger(context.assets, itemGroup)
        }

    }
    fun selectAll(){
        for(i in 0 until list.size){
            list[i].isSelected=true;
            KeyManager.setBoolean(list[i].id,true);
        }
        notifyDataSetChanged()
    }

    fun unSelectAll(){
        for(i in 0 until list.size){
            list[i].isSelected=false;
            KeyManager.setBoolean(list[i].id,false);
        }
        notifyDataSetChanged()
    }
}
