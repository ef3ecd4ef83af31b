package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services Maps (not served here): what a marker added to the map is
 * made from. The stand-in map draws no markers, so nothing here is kept.
 */
public final class MarkerOptions {

    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions title(String title) {
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        return this;
    }
}
