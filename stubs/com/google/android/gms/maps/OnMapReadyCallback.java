package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services Maps (not served here): receives the map of a
 * {@link SupportMapFragment}.
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
