package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for Google Play services Places (not served here): a place a picker returns. The
 * stand-in pickers never return one.
 */
public interface Place {

    CharSequence getAddress();

    CharSequence getName();

    LatLng getLatLng();
}
