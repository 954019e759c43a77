/*
 * Holds one shared key string, "fcm_token", for stored-value lookups.
 */
package com.info.schudio.util;

public class AppConstants {

    public static final String KEY_FCM_TOKEN = "fcm_token";
}
