package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Stand-in for Google Play services Maps (not served here): a map that draws nothing but keeps
 * its camera (target and zoom). A camera move reports a move and then idle, as Maps does; the
 * visible region follows from the camera and the map view's size. Markers are handed out and not
 * drawn, so none is ever clicked, and no move is ever canceled.
 */
public final class GoogleMap {

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveCanceledListener {
        void onCameraMoveCanceled();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** The map view of the owning fragment, once it has one. */
    View view;
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2f;
    private final UiSettings uiSettings = new UiSettings();
    private OnCameraIdleListener idleListener;
    private OnCameraMoveListener moveListener;

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        if (update.zoom != null) {
            zoom = update.zoom;
        }
        if (moveListener != null) {
            moveListener.onCameraMove();
        }
        if (idleListener != null) {
            idleListener.onCameraIdle();
        }
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target);
    }

    /** Spans the view (256 dp square before it is laid out) at 256 dp per 360 degrees at zoom 0. */
    public Projection getProjection() {
        float density = view == null ? 1f : view.getResources().getDisplayMetrics().density;
        float widthDp = view == null || view.getWidth() == 0 ? 256f : view.getWidth() / density;
        float heightDp = view == null || view.getHeight() == 0 ? 256f : view.getHeight() / density;
        double degreesPerDp = 360.0 / (256.0 * Math.pow(2, zoom));
        double latitudeSpan = heightDp * degreesPerDp * Math.cos(Math.toRadians(target.latitude));
        LatLng farLeft = new LatLng(target.latitude + latitudeSpan / 2, target.longitude - widthDp * degreesPerDp / 2);
        return new Projection(new VisibleRegion(farLeft));
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * The options are never read, unlike Maps, which adds a marker built from them.
     */
    public Marker addMarker(MarkerOptions options) {
        return new Marker();
    }

    /**
     * Does nothing, unlike Maps, which removes all markers and other overlays.
     */
    public void clear() {
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        idleListener = listener;
    }

    public void setOnCameraMoveCanceledListener(OnCameraMoveCanceledListener listener) {
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        moveListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }
}
