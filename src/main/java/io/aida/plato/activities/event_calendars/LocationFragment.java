/*
 * Shows one event location as a title, an address and, when coordinates are present, an embedded
 * map with a marker that opens directions when tapped. The location arrives as a JSON string
 * argument and is parsed in onCreate. loadSettings looks up the views and attaches a map fragment,
 * and loadContent then fills them through bindLocation, which relies on both having run first.
 * When only an address is known, the map area is hidden.
 */
package io.aida.plato.activities.event_calendars;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.model.Location;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.util.JsonUtils;

import java.util.Arrays;

public class LocationFragment extends StarterFragment {


    private SupportMapFragment mapFragment;
    private TextView nameView;
    private Location location;
    private TextView addressView;
    private View mapContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The "location" argument must hold JSON text that JsonUtils can parse, since the fragment
        // has no other source for its data.
        location = new Location(JsonUtils.parse(args.getString("location")));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.location;
    }

    @Override
    protected void loadContent() {
        bindLocation();
        animateIn();
    }

    @Override
    public void onReady() {
    }

    @Override
    public void loadSettings() {
        nameView = (TextView) getView().findViewById(R.id.location_name);
        addressView = (TextView) getView().findViewById(R.id.location_address);
        mapContainer = getView().findViewById(R.id.map_container);
        try {
            // The map lives in the child fragment manager, so it is tied to this fragment. Reusing
            // one already found in map_container keeps a second map from being stacked over it
            // after the view is rebuilt.
            FragmentManager fm =  getChildFragmentManager();
            mapFragment = (SupportMapFragment) fm.findFragmentById(R.id.map_container);
            if (mapFragment == null) {
                mapFragment = SupportMapFragment.newInstance();
                fm.beginTransaction().replace(R.id.map_container, mapFragment).commit();
            }
        } catch (IllegalStateException e) {
            // Committing a transaction after the host has saved its state throws
            // IllegalStateException. Here the exception is only logged, so the screen still opens.
            Crashlytics.logException(e);
        }
    }

    @Override
    public void setupViews() {
    }

    @Override
    public void refresh() {
        theme.applyCardStyle(getView(), Arrays.asList(nameView, addressView));
    }

    protected void bindLocation() {

        // handle case of address only (without lat/long)
        if (location != null && location.getLatitude() != null && location.getLongitude() != null) {
            // Both coordinates must be non-null to reach this branch. They are copied into final
            // locals so the click listener and the map callback can capture them.
            final Double latitude = location.getLatitude();
            final Double longitude = location.getLongitude();
            nameView.setText(location.getTitle());
            addressView.setText(location.getAddress());
            mapContainer.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + latitude + "," + longitude));
                    startActivity(intent);
                }
            });
            // The map loads asynchronously. Once it is ready, the camera is centred on the point
            // and zoomed to level 16 around that centre, the map toolbar is turned off and a
            // single marker is placed.
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
                    googleMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                    googleMap.getUiSettings().setMapToolbarEnabled(false);
                    googleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)));
                }
            });
        } else if (location != null && location.hasAddress() && !location.hasLocation()) {
            nameView.setText(location.getTitle());
            addressView.setText(location.getAddress());
            // GONE frees the map's space in the layout. If location is null, or has neither
            // coordinates nor an address, neither branch runs and the views keep their layout
            // content.
            mapContainer.setVisibility(View.GONE);
        }


    }
}
