/*
 * Reads the device's last cached fix rather than requesting a new one. It tries GPS first and
 * falls back to the network provider.
 */
package com.info.schudio.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.LatLng;

/**
 * Gives the device's last known position, 0,0 when there is none
 */
public class LocationDetector {
    private Context context;

    public LocationDetector(Context context) {
        this.context = context;
    }

    // called only once the location permissions are granted
    @SuppressLint("MissingPermission")
    public LatLng getLatLng() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // getLastKnownLocation returns null when a provider has no cached fix, which is why each
        // step checks for null.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null) {
            // This 0,0 result cannot be told apart from a real fix at that point.
            return new LatLng(0, 0);
        }
        return new LatLng(location.getLatitude(), location.getLongitude());
    }
}
