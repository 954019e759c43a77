/*
 * Bundles helpers around one Context: alert and loading dialogs, device checks (tablet, GPS,
 * network), an MD5 hex digest, date reformatting, opening links, and a private preference file
 * named "IWAUTIL". Each preference method opens that file into the preferences field on first use,
 * so any of them can be called first. The loading dialog lives in alertDialog: showProgressDialog
 * creates and shows it, and hideProgressDialog dismisses it and clears the field so the next show
 * builds a new one. saveSchool and getSchool store a selected school under fixed keys and rebuild
 * the model from them.
 */
package com.info.schudio.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.info.schudio.R;
import com.info.schudio.model_classes.SelectedSchModel;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class IWAUtil {

    /**
     * This file is separate from the "Schudio_prefs" file KeyManager uses, so values saved through
     * one are not seen through the other.
     */
    private String PREF_NAME = "IWAUTIL";
    private Context context;
    ProgressDialog progressDialog;
    public static final String CHECK_INTERNET = "Please Check Your Internet Connection!";
    public static final String ENABLE_GPS = "Please Enable GPS!";
    /**
     * Loading dialog built by showProgressDialog; hideProgressDialog sets it back to null after
     * dismissing it.
     */
    private Dialog alertDialog;
    /**
     * Default OK-button listener, which only dismisses the dialog.
     */
    private DialogInterface.OnClickListener onClick = (dialog, which) -> {
        dialog.dismiss();
    };
    /**
     * Both are filled lazily; editor is replaced on every save, so it only holds the most recent
     * edit.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public IWAUtil(Context context) {
        this.context = context;
    }

    public void showAlertMessage(String msg) {
        showAlertMessage(msg, context.getString(R.string.alert), onClick);
    }

    public void showAlertMessage(String msg, String title) {
        showAlertMessage(msg, title, onClick);
    }

    public void showAlertMessage(String msg, DialogInterface.OnClickListener onclick) {
        showAlertMessage(msg, context.getString(R.string.alert), onclick);
    }

    /**
     * Compares only the screen-size bits: LARGE and XLARGE count as a tablet, SMALL and NORMAL do
     * not.
     */
    public boolean isTablet() {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public boolean isGpsEnable() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Reports whether the GPS provider is switched on, not whether a position fix is
        // available.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // False with no active network, and also when the active network reports itself
        // unavailable; true does not prove a server can be reached.
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the string's bytes in the platform default
     * charset, or "" if the MD5 algorithm cannot be found.
     */
    public String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuilder hexString = new StringBuilder();
            // e.g. byte 0x0A: 10 + 256 = 266 is "10a" in hex, and substring(1) keeps "0a".
            for (byte aMessageDigest : messageDigest) {
                // adding 256 keeps a leading zero that substring(1) then strips the extra digit from
                hexString.append(Integer.toString((0xFF & aMessageDigest) + 256, 16).substring(1));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The dialog is not cancelable, so back and outside taps leave it open; only the OK button
     * closes it, and onclick runs on that press.
     */
    public void showAlertMessage(String msg, String title, DialogInterface.OnClickListener onclick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title)
                .setCancelable(false)
                .setMessage(msg)
                .setPositiveButton("OK", onclick)
                .create().show();
    }

    /**
     * Replaces each space with an underscore, e.g. "my school" becomes "my_school".
     */
    public static String getStringWithoutSpace(String str) {
        return str.replace(" ", "_");
    }

    /**
     * Does nothing unless the dialog is showing. An IllegalArgumentException from dismiss is
     * ignored, and the field is cleared either way. A dialog that exists but is not showing is
     * kept for showProgressDialog to reuse.
     */
    public void hideProgressDialog() {

        if (alertDialog != null && alertDialog.isShowing()) {
            try {
                alertDialog.dismiss();
            } catch (IllegalArgumentException e) {

            }
            alertDialog = null;
        }
    }

    /**
     * Each value is written with the put method that matches its runtime type, e.g. a boxed 5 goes
     * through putInt. Values of any other type, and null values, are skipped without notice.
     */
    public void saveInPreference(HashMap<String, Object> map) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        editor = preferences.edit();
        for (String key : map.keySet()) {
            Object object = map.get(key);
            if (object instanceof String)
                editor.putString(key, (String) object);
            else if (object instanceof Integer) {
                editor.putInt(key, (Integer) object);
            } else if (object instanceof Long) {
                editor.putLong(key, (Long) object);
            } else if (object instanceof Float) {
                editor.putFloat(key, (Float) object);
            } else if (object instanceof Boolean) {
                editor.putBoolean(key, (Boolean) object);
            }
            // commit runs inside the loop, so each key is written to disk synchronously, one at a
            // time.
            editor.commit();
        }
    }

    public void saveInPreference(String key, String value) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * A null value fails when putBoolean unboxes it.
     */
    public void saveInPreference(String key, Boolean value) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void saveToken(String token) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        editor = preferences.edit();
        editor.putString("firebasetoken", token);
        editor.commit();
    }

    public void saveDeviceId(String deviceid) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        editor = preferences.edit();
        editor.putString("deviceid", deviceid);
        editor.commit();
    }

    /**
     * Returns "" rather than null when no token has been saved.
     */
    public String getToken() {
        if (preferences == null) {
            preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        return preferences.getString("firebasetoken", "");
    }

    public String getDeviceId() {
        if (preferences == null) {
            preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        // Returns "" when no device id has been saved.
        return preferences.getString("deviceid", "");
    }

    /**
     * Overwrites the single stored school, and the id is kept next to the model's fields. A null
     * field value removes its key, so getSchool returns "" for it; a null model fails on the first
     * field read.
     */
    public void saveSchool(SelectedSchModel data, String id) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        editor = preferences.edit();
        editor.putString("id", id);
        editor.putString("name", data.name);
        editor.putString("address", data.address);
        editor.putString("town", data.town);
        editor.putString("country", data.country);
        editor.putString("postalcode", data.postalcode);
        editor.putString("telephone", data.telephone);
        editor.putString("fax", data.fax);
        editor.putString("email", data.email);
        editor.putString("webside", data.webside);
        editor.putString("host", data.host);
        editor.putString("discription", data.discription);
        editor.putString("logo", data.logo);
        editor.putString("background_color", data.background_color);
        editor.putString("background_image", data.background_image);
        editor.putString("facebook", data.facebook);
        editor.putString("twitter", data.twitter);
        editor.putString("youtube", data.youtube);
        editor.putString("linkedin", data.linkedin);
        editor.putString("pinterest", data.pinterest);
        editor.putString("googleplus", data.googleplus);
        editor.putString("instagram", data.instagram);
        editor.putString("lat", data.lat);
        editor.putString("lng", data.lng);
        editor.putBoolean("absence_reporting", data.absence_reporting);
        editor.commit();
    }

    /**
     * Always returns a model, even if nothing was saved: each missing string comes back as "" and
     * absence_reporting as false.
     */
    public SelectedSchModel getSchool() {
        if (preferences == null) {
            preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        String id = preferences.getString("id", ""),
        name = preferences.getString("name", ""),
        address = preferences.getString("address", ""),
        town = preferences.getString("town", ""),
        country = preferences.getString("country", ""),
        postalcode = preferences.getString("postalcode", ""),
        telephone = preferences.getString("telephone", ""),
        fax = preferences.getString("fax", ""),
        email = preferences.getString("email", ""),
        webside = preferences.getString("webside", ""),
        host = preferences.getString("host", ""),
        discription = preferences.getString("discription", ""),
        logo = preferences.getString("logo", ""),
        background_color = preferences.getString("background_color", ""),
        background_image = preferences.getString("background_image", ""),
        facebook = preferences.getString("facebook", ""),
        twitter = preferences.getString("twitter", ""),
        youtube = preferences.getString("youtube", ""),
        linkedin = preferences.getString("linkedin", ""),
        pinterest = preferences.getString("pinterest", ""),
        googleplus = preferences.getString("googleplus", ""),
        instagram = preferences.getString("instagram", ""),
        lat = preferences.getString("lat", ""),
        lng = preferences.getString("lng", "");
        boolean absence_reporting = preferences.getBoolean("absence_reporting", false);
        // The argument order must match the SelectedSchModel constructor; because nearly all of
        // them are Strings, a swap would compile and put values in the wrong fields.
        SelectedSchModel data = new SelectedSchModel(id, name, address, town, country, postalcode, telephone, fax, email, webside, host, discription, logo, background_color, background_image, facebook, twitter, youtube, linkedin, pinterest, googleplus, instagram, lat, lng, absence_reporting);
        return data;
    }

    public void saveBlogCategoryIndex(int index) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        // Uses apply, so this write happens asynchronously, unlike the commit-based saves above.
        preferences.edit().putInt("blogCategoryIndex", index).apply();
    }

    public int getBlogCategoryIndex() {
        if (preferences == null) {
            preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }

        // Defaults to index 0 when nothing has been saved.
        return preferences.getInt("blogCategoryIndex", 0);
    }

    /**
     * Returns early if the loader is already showing, so repeated calls do not stack. Otherwise it
     * inflates the loader layout, makes its root transparent and spins the image without end, one
     * full turn every 825 ms at constant speed.
     */
    public void showProgressDialog(String msg) {
        if (alertDialog != null && alertDialog.isShowing())
            return;
        if (alertDialog == null)
            alertDialog = new Dialog(context, R.style.DialogTheme);

        View dialogView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.loaderview, null);
        final RelativeLayout rootLL = (RelativeLayout) dialogView.findViewById(R.id.rootLL);

        rootLL.setBackgroundColor(Color.TRANSPARENT);

        ImageView loaderIV = (ImageView) dialogView.findViewById(R.id.loaderIV);

        // Pivots of 0.5 relative to the view itself rotate the image around its own centre.
        final RotateAnimation anim = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(825);
        anim.setRepeatMode(Animation.RESTART);
        anim.setFillAfter(true);
        anim.setInterpolator(new LinearInterpolator());

        loaderIV.startAnimation(anim);

        // Clears the window background so that only the spinner is visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        alertDialog.addContentView(dialogView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Back and outside taps do not close it; hideProgressDialog must be called.
        alertDialog.setCancelable(false);
        if (!alertDialog.isShowing())
            alertDialog.show();
    }

    /**
     * Sends ACTION_VIEW for the URL through the passed context, not the stored one; if no app can
     * handle it, the URL is shown in a long toast instead.
     */
    public void openWebPage(Context context, String url) {
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, url, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Swaps the first and third dash-separated parts, e.g. "12-34-5678" becomes "5678-34-12"; the
     * parts are not checked as numbers. Input without exactly three parts, or whose last part is
     * not four characters long, returns "".
     */
    public String convertDateForApi(String date) {
        String formattedDate = "";
        String[] splits = date.split("-");
        if (splits.length == 3 && splits[2].length() == 4) {
            formattedDate = String.format("%s-%s-%s", splits[2], splits[1], splits[0]);

        } else return "";

        return formattedDate;
    }
}
