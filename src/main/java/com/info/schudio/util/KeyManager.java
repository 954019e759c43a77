/*
 * Static front over a private preference file named "Schudio_prefs", which one eagerly created
 * instance opens through SchudioApp.appContext; that context must be set before this class is
 * first used. The typed setters write with apply, and the getters return null, false or 0 when a
 * key is missing. A comma-joined list of read message ids is also kept under "sch_message_ids":
 * setMessageRead adds an id that is not yet present, getMessageIds splits the list back out, and
 * resetReadMessages empties it.
 */
package com.info.schudio.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.info.schudio.application.SchudioApp;

import java.util.ArrayList;
import java.util.Collections;

public class KeyManager {

    /**
     * Created while the class initialises, so the first call to any static method here reads
     * appContext.
     */
    private static KeyManager ourInstance = new KeyManager();
    private SharedPreferences sharedPref;

    public static KeyManager getInstance() {
        return ourInstance;
    }

    private KeyManager() {
        sharedPref = SchudioApp.appContext.getSharedPreferences("Schudio_prefs", Context.MODE_PRIVATE);
    }


    public static void setString(String key, String value) {
        SharedPreferences.Editor editor = getInstance().sharedPref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getString(String key) {
        return getInstance().sharedPref.getString(key, null);
    }

    public static void setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getInstance().sharedPref.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getBoolean(String key) {
        return getInstance().sharedPref.getBoolean(key, false);
    }

    public static void setInt(String key, int value) {
        SharedPreferences.Editor editor = getInstance().sharedPref.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static int getInt(String key) {
        return getInstance().sharedPref.getInt(key, 0);
    }

    public static void setLong(String key, long value) {
        SharedPreferences.Editor editor = getInstance().sharedPref.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static Long getLong(String key) {
        return getInstance().sharedPref.getLong(key, 0L);
    }

    /**
     * Removes every key in this file, including the read-message list.
     */
    public static void clear() {
        SharedPreferences.Editor editor = getInstance().sharedPref.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Splitting "" or a string that starts with a comma gives an empty first entry, and remove("")
     * drops it; e.g. ",a,b" gives [a, b], and "" gives an empty list.
     */
    public static ArrayList<String> getMessageIds() {
        String messageIds = getString("sch_message_ids");
        if (messageIds == null)
            messageIds = "";
        String []ids = messageIds.split(",");
        ArrayList<String> messageIdList = new ArrayList<>();
        Collections.addAll(messageIdList, ids);
        messageIdList.remove("");
        return messageIdList;
    }

    /**
     * A leading "null," is cut off, and new ids are appended after a comma, giving e.g. ",a,b".
     * The check adds a trailing comma and looks for ",id,": ",a,b," contains ",b,", so b is not
     * added again, while "" gives "," and ",a" is stored.
     */
    public static void setMessageRead(String messageId) {
        String messageIds = getString("sch_message_ids");
        if (messageIds == null)
            messageIds = "";
        if (messageIds.startsWith("null,")) {
            messageIds = messageIds.substring(5);
        }
        if (messageIds != null && !(messageIds + ",").contains(String.format(",%s,", messageId))) {
            setString("sch_message_ids", String.format("%s,%s", messageIds, messageId));
        }
    }

    public static void resetReadMessages(){
        setString("sch_message_ids", "");
    }

}
