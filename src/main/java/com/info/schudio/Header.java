/*
 * Fragment that inflates the header layout, keeps its container, menu image and title views, and
 * lets the host activity hide, show or recolor the header container. onCreateView stores the
 * inflater and looks the views up, so the public methods work only after the view has been
 * created.
 */
package com.info.schudio;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.info.schudio.activity.BaseActivity;

public class Header extends Fragment {


    BaseActivity activity;
    Context context;
    LinearLayout headermainview;
    ImageView menuImage;
    TextView headerTitle;
    LayoutInflater inflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is attached to an activity that is
        // not a BaseActivity.
        activity = (BaseActivity) getActivity();
        context = activity;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = getView(R.layout.header);
        setView(view);
        setClickListener(view);
        return view;
    }

    private void setView(View view) {
        headermainview = (LinearLayout) view.findViewById(R.id.header);
        menuImage = (ImageView) view.findViewById(R.id.menu);
        headerTitle = (TextView) view.findViewById(R.id.headertitle);
    }

    private void setClickListener(View view) {

    }

    public void setInVisible() {
        headermainview.setVisibility(View.GONE);
    }

    public void setVisible() {
        headermainview.setVisibility(View.VISIBLE);
    }

    private void setHeaderTitle(String title, int background) {
        headermainview.setBackgroundResource(background);
        headerTitle.setText(title);
    }


    public View getView(int layuoutId) {
        // Relies on the inflater saved in onCreateView, so it cannot be called before the view is
        // created; no parent is passed, so nothing is attached.
        View view = inflater.inflate(layuoutId, null, false);
        return view;
    }

    /**
     * Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
     * IllegalArgumentException for strings it does not recognise.
     */
    public void setHeaderBackground(String color){
        headermainview.setBackgroundColor(Color.parseColor(color));
    }
}
