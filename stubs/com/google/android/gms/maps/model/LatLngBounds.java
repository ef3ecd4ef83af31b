package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services Maps (not served here): a rectangle given by its south-west
 * and north-east corners. The stand-in Places have nothing to bias, so the corners are not kept.
 */
public final class LatLngBounds {

    /**
     * Unlike Maps, which throws, a south-west latitude above the north-east one is not rejected.
     */
    public LatLngBounds(LatLng southwest, LatLng northeast) {
    }
}
