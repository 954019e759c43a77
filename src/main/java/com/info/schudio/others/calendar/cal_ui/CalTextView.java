/*
 * Text view for calendar day cells that takes its height from the width spec; the three
 * constructors only forward to TextView, so it can be built from code or inflated from a layout.
 */
package com.info.schudio.others.calendar.cal_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CalTextView extends TextView {

    public CalTextView(Context context) {
        super(context);
    }

    public CalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Uses the width spec for both dimensions so each cell is square
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact width spec of 120 px becomes an exact 120 by 120 px cell.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
