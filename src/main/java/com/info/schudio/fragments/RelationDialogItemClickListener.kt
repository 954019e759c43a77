/*
 * Copies the tapped list entry into the EditText given as contentView and dismisses the dialog.
 * Tapping position 0 does nothing and leaves the dialog open.
 */
package com.info.schudio.fragments

import android.app.Dialog
import android.view.View
import android.widget.AdapterView
import android.widget.EditText

class RelationDialogItemClickListener(private val contentView: View, private val list: ArrayList<*>,
                                      private val dialog: Dialog):AdapterView.OnItemClickListener{
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if(position != 0){
            (contentView as EditText).setText(list[position] as CharSequence)
            dialog.dismiss()
        }
    }
}
