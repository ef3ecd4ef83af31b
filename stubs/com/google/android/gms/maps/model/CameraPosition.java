package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services Maps (not served here): where the camera points.
 */
public final class CameraPosition {

    /**
     * Only the target is kept; the Maps class also has zoom, tilt and bearing.
     */
    public final LatLng target;

    public CameraPosition(LatLng target) {
        this.target = target;
    }
}
