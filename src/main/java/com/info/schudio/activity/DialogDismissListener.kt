/*
 * Click listener that dismisses its dialog, whichever view was clicked.
 */
package com.info.schudio.activity

import android.app.Dialog
import android.view.View

internal class DialogDismissListener(private val alertDialog: Dialog) : View.OnClickListener {

    override fun onClick(v: View) {
        alertDialog.dismiss()
    }
}
