/*
 * Shows companies as markers on a Google map and lets the user open one from a summary card.
 * loadSettings binds the views and makes sure a map fragment sits in the map container.
 * loadContent asks for fine location permission through Dexter, and each outcome that reaches the
 * map calls setupMap with the last GPS fix or null. setupMap centres the camera, keeps the map in
 * googleMap and runs loadNearbyCompanies, which searches around the shared latitude and longitude
 * fields and redraws markers when the result changes. Camera listeners re-run the search after the
 * camera moves, and a marker tap fills the card through showCompanyDetails.
 */
package io.aida.plato.activities.marketplace;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.karumi.dexter.PermissionToken;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.components.aspectviews.ImageViewTarget;
import io.aida.plato.components.messages.ComponentEvent;
import io.aida.plato.model.Company;
import io.aida.plato.model.Group;
import io.aida.plato.model.ItemList;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.CompanyRepository;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.StringUtils;

import java.util.Arrays;

public class CompaniesMapSearchFragment extends StarterFragment {

    private static final LatLngBounds INDIA_BOUNDS = new LatLngBounds(
            new LatLng(23.63936, 68.14712), new LatLng(28.20453, 97.34466));
    /**
     * Built in onCreate from the inherited level, so it is null before that.
     */
    private CompanyRepository companyService;
    /**
     * Result currently drawn on the map; it starts as an empty list and is compared against each
     * new search result.
     */
    private ItemList companies = new ItemList();
    /**
     * Set only in setupMap once the map is ready; loadNearbyCompanies and refreshMarkers
     * dereference it, so neither may run before that.
     */
    private com.google.android.gms.maps.GoogleMap googleMap;
    private SupportMapFragment mapFragment;
    private LocationManager locationManager;
    private LayoutInflater layoutInflater;

    @BindView(R.id.map_container)
    View mapContainer;
    @BindView(R.id.company_item_container)
    View companyItemContainer;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.logo_image)
    ImageView logo;
    @BindView(R.id.card)
    View card;
    @BindView(R.id.categories_list)
    FlexboxLayout categoriesList;
    @BindView(R.id.rating_text)
    TextView ratingText;

    /**
     * Search centre. These starting values become the camera target when there is no GPS fix, and
     * setupMap and the idle listener overwrite them.
     */
    private Double latitude = 22.509027;
    private Double longitude = 78.175793;
    /**
     * Set by a camera move and cleared when a move is cancelled; the idle listener reloads only
     * while it is true.
     */
    private boolean cameraMoving = false;
    /**
     * Company behind the last tapped marker; while it is null the card click and
     * showCompanyDetails do nothing.
     */
    private Company selectedCompany;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        companyService = new CompanyRepository(getActivity(), level);
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        layoutInflater = getActivity().getLayoutInflater();
    }

    @Override
    public void onReady() {

    }

    /**
     * The radius is the distance from the far-left corner of the visible region to the camera
     * target. With the target at the screen centre and that corner 1.5 km away, the search covers
     * a 1500 m circle that reaches the corners of the viewport.
     */
    private void loadNearbyCompanies() {
        // Search radius taken from the map's current viewport
        double radiusMeters = com.google.maps.android.SphericalUtil.computeDistanceBetween(googleMap.getProjection().getVisibleRegion().farLeft,
                googleMap.getCameraPosition().target);
        // Nulls are passed for the query and the final argument, so only position and radius
        // narrow this search.
        if(latitude != null && longitude != null) {
            companyService.searchCompanies(null, latitude, longitude, radiusMeters, null, new Callback<ItemList>() {
                @Override
                public void onResult(boolean success, ItemList object) {
                    // A result that arrives after the fragment is detached is dropped, and a
                    // failed search leaves the markers as they were.
                    if (success && isAttached()) {
                        // Redrawing is skipped when the new list equals the one shown, so a pan
                        // that returns the same companies keeps the markers as they are; animateIn
                        // still runs for every successful result.
                        if(!companies.equals(object)) {
                            companies = object;
                            refreshMarkers();
                        }
                        animateIn();
                    }
                }
            });
        }
    }

    @Override
    public void loadSettings() {
        ButterKnife.bind(this, getView());
        try {
            FragmentManager manager = getChildFragmentManager();
            // Reuses a map fragment already held by the child manager, as after recreation, so a
            // second one is not stacked in the container; a new one is committed only when none
            // exists.
            mapFragment = (SupportMapFragment) manager.findFragmentById(R.id.map_container);
            if(mapFragment == null) {
                mapFragment = SupportMapFragment.newInstance();
                manager.beginTransaction().replace(R.id.map_container, mapFragment).commit();
            }
        } catch(IllegalStateException ex) {
            Crashlytics.logException(ex);
        }
    }

    @Override
    public void setupViews() {
        // The card opens the full company screen for the last tapped marker and passes the company
        // in its toString() form with the level; before any tap it does nothing.
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectedCompany != null) {
                    Intent intent = new Intent(getActivity(), CompanyModalActivity.class);
                    new IntentBuilder(intent)
                            .putParcelable("level", level)
                            .putString("company", selectedCompany.toString())
                            .build();
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    /**
     * Clears the map and draws one marker per company, so no markers from an earlier search
     * remain; clear also removes any other overlays on the map.
     */
    private void refreshMarkers() {
        googleMap.clear();
        for(Company company : companies) {
            addMarker(company);
        }
    }

    private void addMarker(Company company) {
        // Companies missing either coordinate get no marker. The company is stored as the marker
        // tag so the click listener can recover it.
        if(company.getLat() != null && company.getLng() != null) {
            googleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().
                    title(company.getName()).
                    snippet(company.getName()).
                    position(new LatLng(company.getLat(),company.getLng()))).setTag(company);
        }
    }

    @Override
    public void refresh() {
        // Applies theme colours to the background, the summary card and the rating badge; markers
        // are left alone.
        theme.applyBackground(getView());
        theme.applyCardStyle(card, Arrays.asList(name));
        ratingText.setBackgroundColor(theme.getHighlightColor());
        ratingText.setTextColor(theme.getHighlightTextColor());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRefreshEvent(ComponentEvent event) {
        onReady();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.companies_map_search;
    }


    @Override
    protected void loadContent() {

        // Skips the permission request while another Dexter request is running, so a second one is
        // not started; in that case this call does not set up the map.
        if(!com.karumi.dexter.Dexter.isRequestOngoing()) {
            com.karumi.dexter.Dexter.checkPermission(new com.karumi.dexter.listener.single.PermissionListener() {
                @Override
                public void onPermissionGranted(com.karumi.dexter.listener.PermissionGrantedResponse response) {
                    // A grant of fine location is not taken alone: fine and coarse are both
                    // checked again, and this path reads the GPS fix and sets up the map only when
                    // both are granted.
                    int fineLocationCheck = android.support.v4.app.ActivityCompat.checkSelfPermission((Context) getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION);
                    int coarseLocationCheck = android.support.v4.app.ActivityCompat.checkSelfPermission((Context) getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION);
                    if(fineLocationCheck == PackageManager.PERMISSION_GRANTED
                            && coarseLocationCheck == PackageManager.PERMISSION_GRANTED) {
                        // getLastKnownLocation returns the cached fix, which may be null; the map
                        // is set up either way, and null falls back to the stored coordinates.
                        final Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if(location != null) {
                            mapFragment.getMapAsync(new com.google.android.gms.maps.OnMapReadyCallback() {
                                @Override
                                public void onMapReady(com.google.android.gms.maps.GoogleMap map) {
                                    setupMap(map, location);
                                }
                            });
                        } else {
                            mapFragment.getMapAsync(new com.google.android.gms.maps.OnMapReadyCallback() {
                                @Override
                                public void onMapReady(com.google.android.gms.maps.GoogleMap map) {
                                    setupMap(map, null);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse response) {
                    // A permanent denial can only be undone in system settings, so a snackbar
                    // offers a shortcut to this app's details page; a plain denial shows nothing.
                    if(response.isPermanentlyDenied()) {
                        View.OnClickListener settingsListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.parse("package:" + getActivity().getApplicationContext().getPackageName());
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        };
                        Snackbar.make(getView(), strings.get("global.message.camera_permission"), 0)
                                .setAction("Settings", settingsListener).show();
                    }
                    // Whether or not the snackbar was shown, the map still loads, centred on the
                    // stored coordinates with no zoom change.
                    mapFragment.getMapAsync(new com.google.android.gms.maps.OnMapReadyCallback() {
                        @Override
                        public void onMapReady(com.google.android.gms.maps.GoogleMap map) {
                            setupMap(map, null);
                        }
                    });
                }

                @Override
                public void onPermissionRationaleShouldBeShown(com.karumi.dexter.listener.PermissionRequest permission, PermissionToken token) {
                    // No rationale is shown; the request simply continues to the system dialog.
                    token.continuePermissionRequest();
                }
            }, Manifest.permission.ACCESS_FINE_LOCATION);
        }

        // Runs as soon as the request starts, without waiting for the permission result or the
        // map.
        animateIn();
    }

    /**
     * With a fix, the fix becomes the search centre and the zoom is set to 16 before the camera is
     * centred. Without one, the camera is centred on the stored coordinates at its current zoom.
     */
    private void setupMap(final com.google.android.gms.maps.GoogleMap map, Location location) {
        if(location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.zoomTo(16.0f));
        }
        map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
        map.getUiSettings().setMapToolbarEnabled(false);
        // googleMap must be assigned before loadNearbyCompanies, which reads the projection and
        // camera from it and later redraws markers on it.
        googleMap = map;
        loadNearbyCompanies();
        // The three camera listeners share cameraMoving: a move sets it, a cancelled move clears
        // it, and idle reloads around the new target while it is set.
        map.setOnCameraMoveListener(new com.google.android.gms.maps.GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                cameraMoving = true;
            }
        });
        map.setOnCameraMoveCanceledListener(new com.google.android.gms.maps.GoogleMap.OnCameraMoveCanceledListener() {
            @Override
            public void onCameraMoveCanceled() {
                cameraMoving = false;
            }
        });
        map.setOnCameraIdleListener(new com.google.android.gms.maps.GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                if(cameraMoving) {
                    LatLng latLng = map.getCameraPosition().target;
                    latitude = latLng.latitude;
                    longitude = latLng.longitude;
                    loadNearbyCompanies();
                }
            }
        });
        map.setOnMarkerClickListener(new com.google.android.gms.maps.GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
                // Returning false keeps the map's default marker behaviour, which also moves the
                // camera to the marker; that move sets cameraMoving, so the next idle reloads
                // around the marker.
                selectedCompany = (Company) marker.getTag();
                showCompanyDetails();
                return false;
            }
        });
    }

    /**
     * Fills the summary card for selectedCompany and makes it visible; it does nothing until a
     * marker has been tapped.
     */
    private void showCompanyDetails() {
        if(selectedCompany != null) {
            companyItemContainer.setVisibility(View.VISIBLE);
            name.setText(selectedCompany.getName());
            ratingText.setText(selectedCompany.getRatingText());
            // A blank or missing logo URL falls back to the launcher icon, so the previous
            // company's logo is not left showing.
            if (StringUtils.isNotBlank(selectedCompany.getLogoUrl())) {
                Picasso.with(getActivity()).load(selectedCompany.getLogoUrl()).into(new ImageViewTarget(getActivity(), logo, false));
            } else {
                logo.setImageResource(R.mipmap.ic_launcher);
            }
            // An empty category list hides the row. Otherwise the old pills are removed first, so
            // repeated taps do not pile them up.
            if(selectedCompany.getCategories().size() == 0) {
                categoriesList.setVisibility(View.GONE);
            } else {
                categoriesList.setVisibility(View.VISIBLE);
                categoriesList.removeAllViews();
                Iterable<Group> categoryList = selectedCompany.getCategories();
                for(Group category : categoryList) {
                    // Each pill is inflated without a parent and added after theming; its card
                    // background must be a GradientDrawable for the accent colour to be set.
                    View categoryItem = layoutInflater.inflate(R.layout.category_pills_item_small, null, false);
                    TextView categoryName = (TextView) categoryItem.findViewById(R.id.name);
                    GradientDrawable drawable = (GradientDrawable) categoryItem.findViewById(R.id.card).getBackground();
                    drawable.setColor(theme.getAccentColor());
                    categoryName.setTextColor(theme.getAccentTextColor());
                    categoryName.setText(category.getName());
                    categoriesList.addView(categoryItem);
                }
            }
        }
    }
}
