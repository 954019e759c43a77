/*
 * TextView whose constructors all end in init, so the icon font is applied whether the view is
 * built in code or inflated from layout XML.
 */
package com.info.schudio.others;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that shows icon glyphs of the FontAwesome font
 */
public class FontAwesome extends TextView {

    public FontAwesome(Context context) {
        super(context);
        init();
    }

    public FontAwesome(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FontAwesome(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Loads the typeface from assets again for each view. FontChanger skips these views, so
        // this font stays in place.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/fontawesomewebfont.ttf"));
    }
}
