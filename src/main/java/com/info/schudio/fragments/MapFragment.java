/*
 * Map fragment that, once Google Maps hands it a map, marks the stored selected school and centres
 * the camera on it.
 */
package com.info.schudio.fragments;

import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.info.schudio.model_classes.SelectedSchModel;
import com.info.schudio.util.IWAUtil;

/**
 * This fragment
 * shows the selected school on a map
 */
public class MapFragment extends SupportMapFragment implements OnMapReadyCallback {

    public static MapFragment create() {
        return new MapFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map arrives later through onMapReady, and registering this fragment as its own
        // callback is what leads to the marker.
        getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        SelectedSchModel school = new IWAUtil(getActivity()).getSchool();
        // Coordinates are stored as strings, so a null or non-numeric value makes parseDouble
        // throw, and the marker is then never placed.
        LatLng position = new LatLng(Double.parseDouble(school.lat), Double.parseDouble(school.lng));
        map.addMarker(new MarkerOptions().position(position).title(school.name));
        // Moves the camera without animation, at zoom level 15.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
    }
}
