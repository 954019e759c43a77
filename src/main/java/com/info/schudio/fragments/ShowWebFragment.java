/*
 * Shows one server-provided HTML page (term dates, terms and conditions, about, or privacy),
 * chosen by a tag string that create() stores in the fragment arguments. onCreate reads that tag
 * and the saved school. initView shows the school's logo and name and starts the request at once,
 * and onResume picks the header from the same tag. onSuccess parses the reply and loads it into
 * the WebView. When no usable content comes back, it shows an alert whose button replaces the home
 * container with a new HomeFragment.
 */
package com.info.schudio.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.info.schudio.R;
import com.info.schudio.activity.HomeActivity;
import com.info.schudio.analytics.EventManager;
import com.info.schudio.model_classes.SelectedSchModel;
import com.info.schudio.parsers.Parser;
import com.info.schudio.rest.NetworkResponse;
import com.info.schudio.rest.RestApi;
import com.info.schudio.util.IWAUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * This fragment
 * shows static web data in webview
 * Example: privacy policy, about info, etc
 */
public class ShowWebFragment extends Fragment implements NetworkResponse {

    /**
     * The tags are compared with equals. An unmatched tag leaves the header unchanged and sends an
     * empty request path.
     */
    public static String TERM_DATE = "term_dates";
    public static String TERM_CONDITION = "term_condition";
    public static String ABOUT_STUDIO = "about_schudio";
    public static String PRIVACY_POLICY = "privacy_policy";
    HomeActivity activity;
    Context context;
    IWAUtil util;
    String fragTag;
    SelectedSchModel schModel;
    private WebView webView;
    private WebSettings settings;
    ImageView img;
    TextView tvName;


    /**
     * The tag is kept in the arguments Bundle, which the framework restores when it re-creates the
     * fragment.
     */
    public static ShowWebFragment create(String fragtag) {
        ShowWebFragment fragment = new ShowWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fragment_type", fragtag);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires a HomeActivity host, which onResume and the alert button both depend
        // on.
        activity = (HomeActivity) getActivity();
        context = getActivity();
        util = new IWAUtil(getActivity());
        // The fragment must be built through create(), otherwise getArguments() returns null here.
        fragTag = getArguments().getString("fragment_type");
        schModel = util.getSchool();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragView = inflater.inflate(R.layout.newsarticle_fragment, null);
        initView(fragView);
        return fragView;
    }

    /**
     * A method to initialize All Views
     */
    private void initView(View fragView) {
        webView = (WebView) fragView.findViewById(R.id.webview);
        settings = webView.getSettings();
        img = (ImageView)fragView.findViewById(R.id.img);
        // The logo is loaded through the image loader singleton into the ImageView.
        ImageLoader.getInstance().displayImage(schModel.logo, img);
        tvName = (TextView)fragView.findViewById(R.id.tvName);
        tvName.setText(schModel.name);
        // The encoding is set before any content is loaded into the WebView.
        settings.setDefaultTextEncodingName("utf-8");
        // The fetch starts from initView, so every view creation requests the page again.
        getWebContent();
    }


    /**
     * Fragment lifecycle method onResume
     */
    @Override
    public void onResume() {
        super.onResume();
        // Only the term-dates page also logs an analytics event.
        if (fragTag.equals(TERM_DATE)) {
            activity.setHeaderTitle(getString(R.string.termDates));
            EventManager.getInstance().logEvent("TERM_DATES", getString(R.string.termDates));
        } else if (fragTag.equals(TERM_CONDITION)) {
            activity.setHeaderTitle(getString(R.string.termcondition));
        } else if (fragTag.equals(ABOUT_STUDIO)) {
            activity.setHeaderTitle(getString(R.string.aboutstudio));
        } else if (fragTag.equals(PRIVACY_POLICY)) {
            activity.setHeaderTitle(getString(R.string.privacyPolicy));

        }

    }


    /**
     * This method
     * selects a url according to fragment type
     * hit the request to get web content
     */
    private void getWebContent() {
        // Term dates are per school, so school id "7" gives "term_dates/7". The other three tags
        // map to fixed paths such as "page/privacy".
        String urlAbbrev = "";
        if (fragTag.equals(TERM_DATE)) {
            urlAbbrev = "term_dates" + "/" + schModel.id;
        } else if (fragTag.equals(TERM_CONDITION)) {
            urlAbbrev = "page" + "/" + "terms";
        } else if (fragTag.equals(ABOUT_STUDIO)) {
            urlAbbrev = "page" + "/" + "about";
        } else if (fragTag.equals(PRIVACY_POLICY)) {
            urlAbbrev = "page" + "/" + "privacy";
        }

        // The path is built before the network check. When offline, only an alert appears, with no
        // progress dialog and no request.
        if (!util.isNetworkAvailable()) {
            util.showAlertMessage("Please Check Your Internet Connection!");
            return;
        }
        util.showProgressDialog("");
        new RestApi(context, this, GET_WEB_CONTENT, "POST", urlAbbrev, "").execute();
    }

    /**
     * This method inflates the webview
     * with the data response
     */
    @Override
    public void onSuccess(String response, int requestCode) {
        if (requestCode == GET_WEB_CONTENT) {
            util.hideProgressDialog();
            String webData = Parser.getWebContent(response);
            // A null value, an empty string and the literal text "null" all count as no content.
            if (webData == null || webData.equals("") || webData.equals("null")) {
                showDialog();

            } else {
                // Loads the HTML with no base URL and no history URL. The MIME type and the
                // encoding argument both state UTF-8.
                webView.loadDataWithBaseURL(null, webData, "text/html; charset=utf-8", "utf-8", null);
                settings.setJavaScriptEnabled(true);
            }

        }
    }


    /**
     * method to show alert Dialog
     * and show fragment to HomeFrgament
     */
    private void showDialog() {
        String content = "";
        // Term dates get their own message. Every other tag shares the generic text.
        if (fragTag.equals(TERM_DATE))
            content = "Term dates are not available";
        else
            content = "No Content Available";

        util.showAlertMessage(content, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Pressing the alert button swaps homeContainerLL to a fresh HomeFragment, so the
                // user is not left on an empty page.
                activity.changeFragment(R.id.homeContainerLL, HomeFragment.create());

            }
        });

    }

    @Override
    public void onError(String message, int requestCode) {
        // Hides the dialog shown in getWebContent before the error message appears.
        util.hideProgressDialog();
        util.showAlertMessage(message);
    }


}
