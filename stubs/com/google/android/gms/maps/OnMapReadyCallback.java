/*
 * Stand-in for the Google Maps API (play-services-maps, not served here).
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
