/*
 * Turns JSON response strings into the app's model objects, one public method per response shape.
 * Each field is read through validateString or validateBool, so a missing or mistyped field
 * becomes "" or false instead of an error, and each date goes through convertDate. JSON errors are
 * caught and printed. List methods then return whatever they collected, single-object methods
 * return null, and string methods return "". getSchools is the only method that keeps state
 * between calls, in a shared static list, and getHtmlTags builds an HTML page around content a
 * caller supplies.
 */
package com.info.schudio.parsers;

import android.content.Context;
import android.util.Log;

import com.info.schudio.model_classes.ArticleModel;
import com.info.schudio.model_classes.BlogcatModel;
import com.info.schudio.model_classes.CalendarList;
import com.info.schudio.model_classes.EventModel;
import com.info.schudio.model_classes.NewsModel;
import com.info.schudio.model_classes.School;
import com.info.schudio.model_classes.SelectedSchModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parser {

    Context context;
    JSONArray data;

    /**
     * getSchools returns this same instance every time and clears it first, so a list a caller
     * kept from an earlier call is emptied and refilled by the next call.
     */
    public static ArrayList<School> schools = new ArrayList<School>();

    /**
     * Expects a JSON array of school objects. If the response is not an array the list comes back
     * empty. If an element is not an object, the loop stops at that element and the schools before
     * it are kept.
     */
    public  static ArrayList<School> getSchools(String response) {
        // Clearing before the try means a response that fails to parse returns an empty list, not
        // the previous call's schools.
        schools.clear();
        try {
            JSONArray data = new JSONArray(response);

            schools.clear();

            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonObject = data.getJSONObject(i);
                School school = getschool(jsonObject);

                schools.add(school);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return schools;

    }


    /**
     * Numeric coordinates become text through validateString, so a lat of 51.5 is stored as
     * "51.5". A missing key gives "".
     */
    public static School getschool(JSONObject jsonObject) {

        String scID = validateString("id", jsonObject);
        String scName = validateString("name", jsonObject);
        String scImage = validateString("image", jsonObject);
        String lat =  validateString("lat", jsonObject);
        String lon =  validateString("lng", jsonObject);

        return new School(scID, scName, scImage, lat, lon);
    }

    /**
     * Returns null when the response is not a JSON object. Otherwise every field is filled:
     * missing text fields become "" and a missing absence_reporting becomes false.
     */
    public static SelectedSchModel getShoolDetail(String response, String schoolId) {

        SelectedSchModel mSelSch = null;

        try {
            JSONObject resObj = new JSONObject(response);

            String strId = validateString("id", resObj);
            String strName = validateString("name", resObj);
            String strAdress = validateString("address", resObj);
            String strTown = validateString("town", resObj);
            String strCountry = validateString("country", resObj);
            String strPostalcode = validateString("postalcode", resObj);
            String strTelephone = validateString("telephone", resObj);
            String strFax = validateString("fax", resObj);
            String strEmail = validateString("email", resObj);
            String strWebsite = validateString("website", resObj);
            String strHost = validateString("host", resObj);
            String strDescription = validateString("description",resObj);
            String strLogo = validateString("logo", resObj);
            String strBgColor = validateString("background_color", resObj);
            String strBgImage = validateString("background_image", resObj);
            String strFb = validateString("facebook", resObj);
            String strTwitter = validateString("twitter", resObj);
            String strYoutube = validateString("youtube", resObj);
            String strLinkedin = validateString("linkedin", resObj);
            String strPinterest = validateString("pinterest", resObj);
            String strGoogleplus = validateString("googleplus", resObj);
            String strInsta = validateString("instagram", resObj);
            String lat = validateString("lat", resObj);
            String lon = validateString("lng", resObj);

            // The flag is accepted as a JSON boolean or as an integer, where any non-zero value
            // counts as true.
            boolean isAbsenceReport = validateBool("absence_reporting", resObj);

            mSelSch = new SelectedSchModel(strId, strName, strAdress, strTown, strCountry, strPostalcode,
                    strTelephone, strFax, strEmail, strWebsite, strHost, strDescription, strLogo,
                    strBgColor, strBgImage, strFb, strTwitter, strYoutube, strLinkedin, strPinterest,
                    strGoogleplus, strInsta, lat, lon, isAbsenceReport);

        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("PARSER", "exception in parsing School deatail");
        }

        return mSelSch;
    }

    /**
     * Returns the value as text for strings and numbers, and "" for a null object, a missing key,
     * or any other JSON type. Booleans, JSON null, nested objects and arrays all give "". It never
     * throws: a JSONException is printed and "" is returned.
     */
    public static String validateString(String key, JSONObject jsonObject) {
        String value = "";
        if (jsonObject != null) {
            if (jsonObject.has(key)) {
                try {
                    if (jsonObject.get(key) instanceof String) {
                        if (jsonObject.get(key) != null)
                            value = jsonObject.getString(key);
                    } else if (jsonObject.get(key) instanceof Integer) {
                        // Integers are read through getInt, so 12 becomes "12".
                        if (jsonObject.get(key) != null) value = jsonObject.getInt(key) + "";
                    } else if (jsonObject.get(key) instanceof Number) {
                        // Other numeric types, such as longs and doubles, use their own toString,
                        // so 2.75 becomes "2.75".
                        value = jsonObject.get(key).toString();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    /**
     * Returns false for a null object, a missing key, or any type other than boolean or integer. A
     * string "true" therefore gives false. An integer 2 gives true and 0 gives false.
     */
    public static  boolean validateBool(String key, JSONObject jsonObject){
        boolean value = false;
        if (jsonObject != null) {
            if (jsonObject.has(key)) {
                try {
                    if (jsonObject.get(key) instanceof Boolean) {
                        if (jsonObject.get(key) != null)
                            value = jsonObject.getBoolean(key);
                    } else if (jsonObject.get(key) instanceof Integer) {
                        if (jsonObject.get(key) != null)
                            value = jsonObject.getInt(key) != 0;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    /**
     * Each array element becomes one NewsModel. If an element is not an object, the items parsed
     * before it are returned and the rest are dropped.
     */
    public static ArrayList<NewsModel> getNewsList(String response) {
        ArrayList<NewsModel> mNews = new ArrayList<NewsModel>();
        try {
            JSONArray resArray = new JSONArray(response);
            for (int i = 0; i < resArray.length(); i++) {
                JSONObject object = resArray.getJSONObject(i);
                String id = validateString("id", object);
                String title = validateString("title", object);
                String date = validateString("date", object);
                // An empty or non yyyy-MM-dd date is stored as "" after conversion.
                date = convertDate(date);
                String imgURL = validateString("image", object);
                String url = validateString("url", object);
                String description = validateString("description", object);

                NewsModel news = new NewsModel(id, title, date, description, imgURL, url);
                mNews.add(news);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("PARSER", "exception in parsing news list");
        }
        return mNews;
    }

    /**
     * Reads one article object and returns null if the response is not a JSON object. The "image"
     * key fills the picture URL argument and "url" fills the video URL argument. The body text
     * comes from "content".
     */
    public static ArticleModel getArticle(String response) {
        ArticleModel mArticle = null;
        try {
            JSONObject object = new JSONObject(response);
            String title = validateString("title", object);
            String date = validateString("date", object);
            date = convertDate(date);
            String content = validateString("content", object);
            String url = validateString("image", object);
            String youtubeURL = validateString("url", object);

            mArticle = new ArticleModel(title, date, content, url, youtubeURL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mArticle;
    }

    /**
     * Uses the same mapping as getArticle, except the body text comes from "description" rather
     * than "content".
     */
    public static ArticleModel getMessageArticle(String response) {
        ArticleModel mArticle = null;
        try {
            JSONObject object = new JSONObject(response);
            String title = validateString("title", object);
            String date = validateString("date", object);
            date = convertDate(date);
            String content = validateString("description", object);
            String url = validateString("image", object);
            String youtubeURL = validateString("url", object);

            mArticle = new ArticleModel(title, date, content, url, youtubeURL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mArticle;
    }

    /**
     * Start and end dates are converted, while start_time and end_time are passed through
     * unchanged. An element that is not an object stops the loop, and the events parsed before it
     * are returned.
     */
    public static ArrayList<EventModel> getEvents(String response) {
        ArrayList<EventModel> mEvents = new ArrayList<EventModel>();
        try {
            JSONArray resArray = new JSONArray(response);
            for (int i = 0; i < resArray.length(); i++) {
                JSONObject object = resArray.getJSONObject(i);
                String id = validateString("id", object);
                String title = validateString("title", object);
                String startDate = validateString("start_date", object);
                startDate = convertDate(startDate);
                String startTime = validateString("start_time", object);
                String endDate = validateString("end_date", object);
                endDate = convertDate(endDate);
                String endTime = validateString("end_time", object);
                String description = validateString("description", object);
                String imgURL = validateString("image", object);
                String url = validateString("url", object);

                EventModel event = new EventModel(id, title, startDate, startTime, endDate, endTime, description, imgURL, url);
                mEvents.add(event);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEvents;
    }

    /**
     * The article's single date is taken from start_date, so any end date in the response is not
     * used.
     */
    public static ArticleModel getEventArtical(String response) {
        ArticleModel mEvents = null;
        try {
            JSONObject resObj = new JSONObject(response);
            String title = validateString("title", resObj);
            String date = validateString("start_date", resObj);
            date = convertDate(date);
            String content = validateString("content", resObj);
            String url = validateString("image", resObj);
            String youtubeURL = validateString("url", resObj);

            mEvents = new ArticleModel(title, date, content, url, youtubeURL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEvents;
    }

    /**
     * Messages use the same keys and the same NewsModel type as the news list, so the two lists
     * are built identically.
     */
    public static ArrayList<NewsModel> getMessageList(String response) {
        ArrayList<NewsModel> messages = new ArrayList<NewsModel>();
        try {
            JSONArray resArray = new JSONArray(response);
            for (int i = 0; i < resArray.length(); i++) {
                JSONObject object = resArray.getJSONObject(i);
                String id = validateString("id", object);
                String title = validateString("title", object);
                String date = validateString("date", object);
                date = convertDate(date);
                String imgURL = validateString("image", object);
                String url = validateString("url", object);
                String description = validateString("description", object);

                NewsModel news = new NewsModel(id, title, date, description, imgURL, url);
                messages.add(news);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("PARSER", "exception in parsing message list");
        }
        return messages;
    }

    /**
     * Each category keeps only its id and title. Any other keys in the element are not read.
     */
    public static ArrayList<BlogcatModel> getBlogCategory(String response) {
        ArrayList<BlogcatModel> mCategoryList = new ArrayList<>();
        try {
            JSONArray resArray = new JSONArray(response);
            for (int i = 0; i < resArray.length(); i++) {
                JSONObject jsonObject = resArray.getJSONObject(i);
                String id = validateString("id", jsonObject);
                String title = validateString("title", jsonObject);

                BlogcatModel mBlogCat = new BlogcatModel(id, title);
                mCategoryList.add(mBlogCat);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mCategoryList;
    }

    /**
     * Blog posts are parsed into NewsModel with the same key mapping as getNewsList.
     */
    public static ArrayList<NewsModel> getBlogs(String response) {
        ArrayList<NewsModel> blogs = new ArrayList<NewsModel>();
        try {
            JSONArray resArray = new JSONArray(response);
            for (int i = 0; i < resArray.length(); i++) {
                JSONObject object = resArray.getJSONObject(i);
                String id = validateString("id", object);
                String title = validateString("title", object);
                String date = validateString("date", object);
                date = convertDate(date);
                String imgURL = validateString("image", object);
                String url = validateString("url", object);
                String description = validateString("description", object);

                NewsModel blog = new NewsModel(id, title, date, description, imgURL, url);
                blogs.add(blog);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("PARSER", "exception in parsing news list");
        }
        return blogs;
    }

    /**
     * The color value is passed through exactly as the server sends it. The "image" key fills the
     * last constructor argument.
     */
    public static ArrayList<CalendarList> getCalenderEvent(String response) {
        ArrayList<CalendarList> mCalEvents = new ArrayList<CalendarList>();
        try {
            JSONArray resArray = new JSONArray(response);
            for (int i = 0; i < resArray.length(); i++) {
                JSONObject object = resArray.getJSONObject(i);
                String id = validateString("id", object);
                String title = validateString("title", object);
                String startDate = validateString("start_date", object);
                startDate = convertDate(startDate);
                String endDate = validateString("end_date", object);
                endDate = convertDate(endDate);
                String description = validateString("description", object);
                String color = validateString("color", object);
                String url = validateString("image", object);

                CalendarList mCalendar = new CalendarList(id, title, startDate, endDate, color, description, url);
                mCalEvents.add(mCalendar);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mCalEvents;
    }

    /**
     * Returns "" both when the response is not a JSON object and when it has no usable "content"
     * value.
     */
    public static String getWebContent(String strResponse) {
        String content = "";

        try {
            JSONObject responseObj = new JSONObject(strResponse);
            content = validateString("content", responseObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return content;
    }

    /**
     * Returns the "error" value when that key is present. A response that fails to parse also
     * returns "", so "" cannot tell success apart from an unreadable reply.
     */
    public static String getSubmitResponce(String strResponse) {
        String mResponse = "";

        try {
            JSONObject responseObj = new JSONObject(strResponse);
            if (responseObj.has("error"))
                mResponse = responseObj.getString("error");
            else
                mResponse = "";

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mResponse;
    }

    /**
     * Builds a full HTML page with three parts: mImg as a full-width banner with mType in a dark
     * overlay band, then mTitle beside a timer icon, then content inside div-content. An empty or
     * literal "null" image falls back to a placeholder file name. That name and the timer icon are
     * relative paths, so they resolve against the base URL the page is loaded with. The stylesheet
     * comes from the app assets.
     */
    public static String getHtmlTags(String mImg, String mType, String mHour, String mTitle, String content) {
        String htmlString = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0\">" +
                "<link href=\"file:///android_asset/web/style.css\" rel=\"stylesheet\">" +
                "<style> " +
                ".div-content{" +
                "    position: relative;" +
                "    padding: 0 20px;" +
                "}" +
                " p > img {  width: 100%;}"+
                "</style>" +
                "</head><body " +
                "style=\"padding: 0;" +
                "margin: 0; " +
                "font-family: Montserrat-Regular;\">" +
                "<div style=\"width: 100%; " +
                "background-color: rgb(255, 255, 255); " +
                "overflow: hidden; " +
                "float: left; " +
                "position: relative;\">" +
                "<img src=\"" + (mImg.equals("")||mImg.equals("null") ? "img_not_available1.png":mImg) + "\" style=\"width: 100%;margin-top: 10px;margin: 0;position: relative;\">" +
                "<p style=\"width: 80%;" +
                " height: auto; " +
                "min-height: 45px; " +
                "max-height: 45px; " +
                "margin: 0 10% 0 !important; " +
                "background-color: rgba(0, 0, 0, 0.6); " +
                "bottom: 35px; " +
                "position: relative; " +
                "text-align: center; " +
                "color: rgb(255, 255, 255); " +
                "display: inline-table; " +
                "margin-bottom: 15px; " +
                "font-size: 16px; " +
                "padding: 8px 0;\">" +
                "<span style=\"display: table-cell; vertical-align: middle;\">" + mType + "</span></p></div>" +

                "<div style=\"width: calc(100% - 36px); background-color:" +
                " rgb(255, 255, 255); " +
                "font-size: 13px; " +
                "float: left; " +
                "padding: 10px 18px;\">" +
                "<img src=\"timer_icon.png\" style=\"width: 20px; height: 20px; float: left;\">" +
                "<p style=\"width: auto; color: rgb(0, 0, 0); font-size: 15px; float: left; margin: 1px 0 3px 5px;\">" + mTitle + "</p></div>" +

                "<div class=\"div-content\">" + content + "</div>" +
                "</body></html>";
        return htmlString;
    }


    /**
     * Parses like getEventArtical but takes a fallback date for the case where start_date gives
     * nothing usable.
     */
    public static ArticleModel getCalenderArticle(String response, String eventDate) {
        ArticleModel mEvents = null;
        try {
            JSONObject resObj = new JSONObject(response);
            String title = validateString("title", resObj);
            String date = validateString("start_date", resObj);
            date = convertDate(date);
            String content = validateString("content", resObj);
            String url = validateString("image", resObj);
            String youtubeURL = validateString("url", resObj);

            // This covers both a missing start_date and one not in yyyy-MM-dd form, because
            // convertDate returns "" for either.
            if (date.equals("")) {
                date = eventDate;
            }

            mEvents = new ArticleModel(title, date, content, url, youtubeURL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEvents;
    }

    // Turns "yyyy-MM-dd" into "dd-MM-yyyy"; anything else becomes ""
    private static String convertDate(String date) {
        // Only checks for three dash-separated parts with a four-character first part. The
        // characters are not checked to be digits.
        String resDate = "";
        // An empty string splits into one empty part, so it returns "". A two-digit year such as
        // "21-03-05" also returns "".
        String[] separated = date.split("-");
        if (separated.length == 3 && separated[0].length() == 4) {
            // Anything after the day stays attached to it. For example, "yyyy-MM-dd HH:mm" becomes
            // "dd HH:mm-MM-yyyy".
            resDate = String.format("%s-%s-%s", separated[2],separated[1],separated[0]);
        }
        return resDate;
    }

}
