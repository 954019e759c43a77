/*
 * Builds the selected school's home screen: logo, background image and a row of contact and social
 * icons. Each icon is shown only when the school's matching field is not empty. onCreate loads the
 * school and the image loader. initView wires each shown icon and the two text links to one shared
 * clickListener. That listener dispatches by view id to helpers that open a web page, an email
 * chooser, the phone dialer or a HolderActivity screen. Calling needs CALL_PHONE: a tap either
 * calls at once or asks for the permission, and onRequestPermissionsResult places the call once it
 * is granted.
 */
package com.info.schudio.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.info.schudio.R;
import com.info.schudio.activity.HolderActivity;
import com.info.schudio.activity.HomeActivity;
import com.info.schudio.activity.SelectSchoolActivity;
import com.info.schudio.model_classes.SelectedSchModel;
import com.info.schudio.util.AppUtils;
import com.info.schudio.util.IWAUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HomeFragment extends Fragment {

    HomeActivity activity;

    Context context;

    IWAUtil util;
    private SelectedSchModel school;
    /**
     * The two request codes are matched against requestCode in onRequestPermissionsResult to tell
     * the call request from the location request.
     */
    int PERMISSION_CALL = 1;
    int PERMISSION_LOCATION = 2;

    private ImageLoader loader;

    /**
     * The same array is passed to AppUtils.hasPermissions for the check and to requestPermissions
     * for the request.
     */
    String[] PERMISSION_CALL_ = {
            Manifest.permission.CALL_PHONE
    };

    View view;
    static HomeFragment homeFragment;

    /**
     * Returns the static homeFragment when one is set, otherwise a new fragment.
     */
    public static HomeFragment create() {
        if (homeFragment != null) {
            return homeFragment;
        } else {
            return new HomeFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        util = new IWAUtil(getActivity());
        // The cast requires a HomeActivity host.
        activity = (HomeActivity) getActivity();
        // Every school field is later compared with equals(""), so none of the fields read in
        // initView may be null.
        school = util.getSchool();
        loader = ImageLoader.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_home, container, false);
        initView(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.setHeaderTitle(school.name);
    }

    private void initView(View view) {

        ImageView schoolbg = (ImageView) view.findViewById(R.id.schoolbg_Iv);
        ImageView schooliv = (ImageView) view.findViewById(R.id.school_iv);

        ImageView callFA = (ImageView) view.findViewById(R.id.callFA);
        ImageView mailFA = (ImageView) view.findViewById(R.id.mailFA);
        ImageView facebookFA = (ImageView) view.findViewById(R.id.facebookFA);
        ImageView twitterFA = (ImageView) view.findViewById(R.id.twitterFA);
        ImageView instagramFA = (ImageView) view.findViewById(R.id.instagramTV);
        ImageView linkedFA = (ImageView) view.findViewById(R.id.linkedinFA);
        ImageView pinterestFA = (ImageView) view.findViewById(R.id.pinterestFA);
        ImageView youtubeFA = (ImageView) view.findViewById(R.id.youtubeFA);
        ImageView locationFA = (ImageView) view.findViewById(R.id.locateFA);
        ImageView webFA = (ImageView) view.findViewById(R.id.websiteFA);


        TextView aboutusTV = (TextView) view.findViewById(R.id.aboutusTV);
        TextView changeschTV = (TextView) view.findViewById(R.id.changeschTV);


        // Both text links share the one clickListener, which tells them apart by view id.
        aboutusTV.setOnClickListener(clickListener);
        changeschTV.setOnClickListener(clickListener);


        // The change-school link is hidden right after its listener is set, so its case in
        // clickListener can't be reached by a tap while it stays hidden.
        view.findViewById(R.id.changeschTV).setVisibility(View.GONE);

        // An icon becomes visible and clickable only when its field is non-empty. With an empty
        // field, the icon keeps the visibility the layout gives it and has no listener.
        if (!school.telephone.equals("")) {
            callFA.setVisibility(View.VISIBLE);
            callFA.setOnClickListener(clickListener);
        }

        if (!school.email.equals("")) {
            mailFA.setVisibility(View.VISIBLE);
            mailFA.setOnClickListener(clickListener);
        }

        if (!school.facebook.equals("")) {
            facebookFA.setVisibility(View.VISIBLE);
            facebookFA.setOnClickListener(clickListener);
        }

        if (!school.twitter.equals("")) {
            twitterFA.setVisibility(View.VISIBLE);
            twitterFA.setOnClickListener(clickListener);
        }


        if (!school.instagram.equals("")) {
            instagramFA.setVisibility(View.VISIBLE);
            instagramFA.setOnClickListener(clickListener);
        }


        if (!school.linkedin.equals("")) {
            linkedFA.setVisibility(View.VISIBLE);
            linkedFA.setOnClickListener(clickListener);
        }


        if (!school.pinterest.equals("")) {
            pinterestFA.setVisibility(View.VISIBLE);
            pinterestFA.setOnClickListener(clickListener);
        }


        if (!school.youtube.equals("")) {
            youtubeFA.setVisibility(View.VISIBLE);
            youtubeFA.setOnClickListener(clickListener);
        }


        // The location icon needs both coordinates; if either lat or lng is empty, it is not
        // enabled.
        if (!school.lat.equals("") && !school.lng.equals("")) {
            locationFA.setVisibility(View.VISIBLE);
            locationFA.setOnClickListener(clickListener);
        }

        if (!school.logo.equals("")) {
            // ImageLoader fetches the image from the stored URL in the background and puts it into
            // the view when the load finishes.
            loader.displayImage(school.logo, schooliv);
        }


        if (!school.background_image.equals("")) {
            loader.displayImage(school.background_image, schoolbg);
        }

        if (!school.background_color.equals("")) {

        }

        if (!school.webside.equals("")) {
            webFA.setVisibility(View.VISIBLE);
            webFA.setOnClickListener(clickListener);
        }

    }

    /**
     * Every social-media helper goes through here and passes the stored field unchanged to
     * IWAUtil.openWebPage.
     */
    private void goToWebsite(String url) {
        util.openWebPage(context, url);
    }

    /**
     * A field initializer runs when the fragment is constructed, so the listener already exists
     * when initView attaches it.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.aboutusTV:
                    aboutUs();
                    break;

                case R.id.callFA:
                    // If CALL_PHONE is already granted, the call starts at once. Otherwise the
                    // permission is requested and the call waits for onRequestPermissionsResult.
                    if (AppUtils.hasPermissions(getActivity(), PERMISSION_CALL_)) {
                        callStart();
                    } else {
                        // The fragment's own requestPermissions is used so that the result comes
                        // back to this fragment's onRequestPermissionsResult with code
                        // PERMISSION_CALL.
                        requestPermissions(PERMISSION_CALL_, PERMISSION_CALL);
                    }
                    break;

                case R.id.changeschTV:
                    changeSchool();
                    break;

                case R.id.facebookFA:
                    startFaceBook();
                    break;

                // The instagram icon's id is instagramTV, matching the findViewById call in
                // initView.
                case R.id.instagramTV:
                    startInstagram();
                    break;

                case R.id.locateFA:
                    callLocationMap();
                    break;

                case R.id.mailFA:
                    sendMail();
                    break;


                case R.id.pinterestFA:
                    startPinterest();
                    break;

                case R.id.twitterFA:
                    startTwitter();
                    break;

                case R.id.websiteFA:
                    goToWebsite(school.webside);
                    break;
                case R.id.linkedinFA:
                    startLinkedIn();
                    break;
                case R.id.youtubeFA:
                    startYoutube();
                    break;



            }
        }
    };

    private void changeSchool() {
        Intent in = new Intent(context, SelectSchoolActivity.class);
        startActivity(in);
        activity.overridePendingTransition(R.anim.slideup, R.anim.slide_down);
    }


    private void aboutUs() {
        Intent intent = new Intent(context, HolderActivity.class);
        intent.putExtra("fragment_type", "about");
        startActivity(intent);
        activity.overridePendingTransition(R.anim.slideright1, R.anim.slideleft1);
    }

    private void callLocationMap() {

            Intent intent = new Intent(context, HolderActivity.class);
            intent.putExtra("fragment_type", "map");
            startActivity(intent);
            activity.overridePendingTransition(R.anim.slideright1, R.anim.slideleft1);
    }


    private void startFaceBook() {
        goToWebsite(school.facebook);
    }


    private void startTwitter() {
        goToWebsite(school.twitter);
    }


    private void startInstagram() {
        goToWebsite(school.instagram);
    }


    private void startLinkedIn() {
        goToWebsite(school.linkedin);
    }


    private void startPinterest() {
        goToWebsite(school.pinterest);
    }


    private void startYoutube() {
        goToWebsite(school.youtube);
    }


    private void sendMail() {


        // EXTRA_EMAIL takes an array of addresses, so the single school address is wrapped in a
        // one-element array.
        String[] TO = {school.email};

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this

        intent.putExtra(Intent.EXTRA_EMAIL, TO);
        intent.putExtra(Intent.EXTRA_SUBJECT, "");

        // resolveActivity returns null when no installed app handles the mailto intent. In that
        // case the address is shown in a toast instead of opening a chooser.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            startActivity(Intent.createChooser(intent, "Choose an Email client :"));
        } else {
            // The toast text is the email_message string, then a space, then the school's address.
            String sendEmail = context.getString(R.string.email_message) + " " + school.email;
            Toast.makeText(context,
                    sendEmail, Toast.LENGTH_LONG).show();
        }

    }

    private void callStart() {

        // ACTION_CALL dials the tel: number directly without a confirmation screen, and it needs
        // CALL_PHONE. That is why it runs only after the permission check, either in the click
        // handler or in the permission result.
        Uri NumberToOpen =  Uri.parse("tel:" + school.telephone);
        startActivity(new Intent(Intent.ACTION_CALL, NumberToOpen));

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_CALL) {

            // The permission is checked again with checkSelfPermission instead of reading
            // grantResults. Granted means the call is placed; denied means a toast explains why
            // nothing happened.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                callStart();
            }else{
                String msg = "Please allow call management to enable quick dial";
                Toast.makeText(getActivity(),msg, Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == PERMISSION_LOCATION) {
            // On denial a toast is shown, but the map screen opens either way.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                String msg = "Please allow location services to enable nearby school lookup";
                Toast.makeText(getActivity(),msg, Toast.LENGTH_SHORT).show();
            }
            callLocationMap();
        }
    }
}
