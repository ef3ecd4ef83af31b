package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services Maps (not served here): the part of the map in view; only its
 * top-left corner is used.
 */
public final class VisibleRegion {

    public final LatLng farLeft;

    public VisibleRegion(LatLng farLeft) {
        this.farLeft = farLeft;
    }
}
