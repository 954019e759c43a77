/*
 * Runs one HTTP GET or POST off the main thread through AsyncTask and reports the outcome to a
 * NetworkResponse. The constructors build the full URL from the base_url string resource plus a
 * relative path and take the request body either pre-encoded or as name/value pairs to
 * form-encode. doInBackground passes URL, method and body to CallRestApi.connect, which returns a
 * two-slot array: a status flag and a text. onPostExecute runs on the UI thread, sorts that pair
 * into success or failure, and calls onSuccess or onError with the caller's request code.
 */
package com.info.schudio.rest;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.info.schudio.R;
import com.info.schudio.model_classes.BasicNameValuePair;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class RestApi extends AsyncTask<Void, Void, Object[]> {

    private NetworkResponse response;
    private int requestCode;
    private String url;
    /**
     * Must be "GET" in any case or exactly "POST"; any other value leaves the connection null, and
     * the call ends in connect's general exception path and is reported through onError.
     */
    private String type;
    /**
     * Already form-encoded body; connect writes it only for POST and ignores it for GET.
     */
    private final String nameValueList;
    private Context context;

    /**
     * Takes the body string as given. The path is appended to base_url and the joined string is
     * trimmed, so only whitespace at its two ends is removed; inner spaces are escaped later, and
     * only for GET.
     */
    public RestApi(Context context, NetworkResponse response, int requestCode, String type, String url, String nameValueList) {
        this.response = response;
        this.requestCode = requestCode;
        this.type = type;
        this.nameValueList = nameValueList;
        this.context = context;
        String temp = context.getString(R.string.base_url) + url;
        this.url = temp.trim();

    }

    /**
     * Same as the string form, except the pairs are encoded here, so an encoding failure is thrown
     * from the constructor rather than from the background task.
     */
    public RestApi(Context context, NetworkResponse response, int requestCode, String type, String url, ArrayList<BasicNameValuePair> nameValueList) throws UnsupportedEncodingException {
        this.response = response;
        this.requestCode = requestCode;
        this.type = type;
        this.context = context;

        String temp = context.getString(R.string.base_url) + url;
        this.url = temp.trim();

        this.nameValueList = getPostDataString(nameValueList);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object[] doInBackground(Void... voids) {
        // connect catches every Exception, so a failure reaches onPostExecute as a flag of 0 in
        // the array instead of being thrown.
        return new CallRestApi().connect(url, type, nameValueList);
    }

    @Override
    protected void onPostExecute(Object[] obj) {
        super.onPostExecute(obj);

        // Flag 1 means a 200, 201 or 202 reply whose body was read; 2 means any other HTTP status,
        // with obj[1] holding the code, e.g. "404"; 0 means an exception, with obj[1] holding its
        // message, or null for a refused connection.
        int internetStatus = (int) obj[0];
        String st = (String) obj[1];
        if (internetStatus == 1) {
            String temp = st.replace("\r", "\n");
            // The checks run in order: the literal "null", a body starting with "<" (reported as
            // "Server Exception"), "[]", then any non-empty text is a success and an empty body is
            // an error.
            if (temp == null) {
                response.onError("No Result Found", requestCode);
            } else if (temp.equals("null")) {
                response.onError("No Result Found", requestCode);
            } else if (temp.startsWith("<")) {
                response.onError("Server Exception ", requestCode);
            } else if (temp.equals("[]")) {
                response.onError("No Result Found ", requestCode);
            }  else if (!temp.equals("")) {
                response.onSuccess(temp, requestCode);
            } else {
                response.onError("No Result Found ", requestCode);
            }
        } else {
            // For flag 2 the error text is the status code; for flag 0 it is the exception
            // message, and the generic text is used when that message is null.
            if (st != null)
                response.onError(st, requestCode);
            else
                response.onError("No Result Found", requestCode);
        }
    }

    /**
     * Joins the pairs as name=value with & between them, each side URL-encoded as UTF-8; e.g. (q,
     * "a b") and (n, "1&2") give q=a+b&n=1%262. The first flag keeps a separator from leading the
     * output, and an empty list gives "".
     */
    private String getPostDataString(ArrayList<BasicNameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (BasicNameValuePair pair : params) {
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(pair.name, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.value, "UTF-8"));
        }
        Log.d("Post data", result.toString());
        return result.toString();
    }

    /**
     * Holds the blocking connection code and uses no RestApi state; everything comes in as
     * arguments.
     */
    class CallRestApi {

        public Object[] connect(String urlString, String type, String params) {

            // Every path through the try and catch blocks sets ret[0], and ret[1] is filled after
            // them.
            Object[] ret = new Object[2];

            Log.d("url", "" + urlString);
            Log.d("type", type);
            Log.d("urlparams", String.valueOf(params));
            String result = null;
            HttpURLConnection conn = null;
            try {
                URL url = null;
                if (type.equalsIgnoreCase("GET")) {
                    // Only spaces are escaped, as %20, and only for GET; other characters and POST
                    // URLs are used as given.
                    urlString = urlString.replace(" ", "%20");
                    url = new URL(urlString);
                    Log.i("MURL: ", url.toString());
                    Log.i("URL: ", urlString);
                } else if (type.equals("POST")) {
                    url = new URL(urlString);
                }

                if (type.equalsIgnoreCase("GET")) {
                    // Firebase Performance wraps the connection so the request is measured; the
                    // cast assumes an http or https URL.
                    conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    conn.setDoOutput(false);

                    conn.setUseCaches(false);
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");


                } else if (type.equals("POST")) {
                    conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    conn.setDoOutput(true);
                    conn.setDoInput(true);

                    conn.setUseCaches(false);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                    // The body is written and its streams closed before getResponseCode below,
                    // which reads the reply.
                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                    // A null body still sends the POST, with nothing written.
                    if (params != null)
                        writer.write(params);
                    writer.flush();
                    writer.close();
                    os.close();
                }
                int status = conn.getResponseCode();
                System.out.println("status===" + status);
                // Only 200, 201 and 202 count as success; e.g. a 204 gives flag 2 with the text
                // "204".
                if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_CREATED && status != HttpURLConnection.HTTP_ACCEPTED) {
                    ret[0] = 2;
                    result = "" + status;
                } else {
                    InputStream in = new BufferedInputStream(conn.getInputStream());
                    result = convertStreamToString(in);
                    Log.d("result", result);
                    in.close();

                    ret[0] = 1;
                }
            } catch (ConnectException el) {
                el.printStackTrace();
                ret[0] = 0;
            } catch (Exception e) {
                e.printStackTrace();
                result = e.getMessage();
                ret[0] = 0;
            } finally {
                // Runs on every path, so the connection is released even after an exception.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            ret[1] = result;
            return ret;

        }

        /**
         * Reads line by line in the platform default charset and appends "\n" after each line, so
         * \r\n or \r endings become \n and a non-empty result ends in a newline. If an IOException
         * occurs mid-read, the text read so far is returned. The stream is closed here as well as
         * by the caller.
         */
        private String convertStreamToString(InputStream is) {

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();

            String line = null;
            try {
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return sb.toString();
        }
    }
}
