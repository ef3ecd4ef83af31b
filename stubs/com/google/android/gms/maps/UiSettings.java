package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services Maps (not served here): the map's controls. The stand-in map
 * draws nothing, so there is no toolbar to switch.
 */
public final class UiSettings {

    public void setMapToolbarEnabled(boolean enabled) {
    }
}
