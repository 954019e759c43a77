package com.info.schudio.others;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Applies the app font to every text view under a view group;
 * icon views (FontAwesome) keep their icon font
 */
public class FontChanger {
    private final Typeface typeface;

    public FontChanger(AssetManager assets, ViewGroup root) {
        typeface = Typeface.createFromAsset(assets, "font/montserrat_regular.ttf");
        replaceFonts(root);
    }

    private void replaceFonts(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                replaceFonts((ViewGroup) child);
            } else if (child instanceof TextView && !(child instanceof FontAwesome)) {
                ((TextView) child).setTypeface(typeface);
            }
        }
    }
}
