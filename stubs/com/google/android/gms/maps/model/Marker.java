package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services Maps (not served here): a marker on the map, carrying the
 * object the app tags it with.
 */
public final class Marker {

    private Object tag;

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }
}
