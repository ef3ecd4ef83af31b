/*
 * Shows a GPS check-in task inside a fragment, building its task, challenge and answer repository
 * from JSON strings in the fragment arguments. onReady schedules a location permission request two
 * seconds later on a handler. If the permission is granted and GPS is on, GPS updates are
 * registered and each fix is toasted as latitude and longitude. onStop cancels a request that has
 * not run yet and removes the updates, and onStart posts the request again only if it was still
 * waiting. The check-in button toasts and finishes the host activity without saving anything.
 */
package io.aida.plato.activities.challenges.gpscheckin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.InsetDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.karumi.dexter.PermissionToken;

import de.hdodenhof.circleimageview.CircleImageView;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.model.Challenge;
import io.aida.plato.model.Task;
import io.aida.plato.repository2.ChallengeAnswerRepository;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.Toaster;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;

public class ChallengeTaskGpsCheckinFragment extends StarterFragment {
    @BindView(R.id.check_in)
    Button submit;

    @BindView(R.id.task_image)
    CircleImageView taskImage;

    private ChallengeAnswerRepository checkinService;
    protected StringResolver localizer;
    private String featureId;
    private Challenge challenge;
    private Task challengeTask;
    private LocationManager locationManager;
    private LocationListener locationListener;
    /**
     * True once GPS updates are registered. requestLocationPermission skips while it is set, so
     * the listener is not registered twice, and onStop clears it so a later request can register
     * again.
     */
    private boolean locationRequested;
    private Bitmap taskBitmap;
    private InsetDrawable taskDrawable;
    /**
     * Created when the fragment is constructed, so it posts to that thread's looper. Both onReady
     * and onStart post permissionRequest through it, so removeCallbacks can cancel it.
     */
    private final Handler permissionHandler = new Handler();
    /**
     * True from onReady until permissionRequest runs; onStart reads it to re-post a request that
     * onStop cancelled before it fired.
     */
    private boolean permissionRequestPending;
    private final Runnable permissionRequest = new Runnable() {
        @Override
        public void run() {
            // Cleared before requesting, so a later onStart does not schedule the request a second
            // time.
            permissionRequestPending = false;
            requestLocationPermission();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.challenge_task_gps;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments returns null when no arguments were set, so the fragment must be created
        // with feature_id, challenge_task and challenge in its bundle.
        Bundle args = getArguments();
        featureId = args.getString("feature_id");
        localizer = new StringResolver(getActivity(),level);
        challengeTask = new Task(JsonUtils.parse(args.getString("challenge_task")));
        challenge = new Challenge(JsonUtils.parse(args.getString("challenge")));
        checkinService = new ChallengeAnswerRepository(getActivity(),featureId,challenge.getIdentity(),level);
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        // Each fix is shown as a toast such as "12.5 77.25"; the status and provider callbacks do
        // nothing.
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                Toaster.show(getActivity(), String.valueOf(latitude) + " " + String.valueOf(longitude));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        };
    }

    @Override
    public void onReady() {
        // Ask for the location permission a moment after the screen is shown
        permissionRequestPending = true;
        // Removing first keeps at most one request queued if onReady runs more than once.
        permissionHandler.removeCallbacks(permissionRequest);
        permissionHandler.postDelayed(permissionRequest,2000);
    }

    @Override
    public void loadSettings() {
        // submit and taskImage stay null until this binds them to the fragment's view, so
        // setupViews and refresh depend on it.
        ButterKnife.bind(this, getView());
    }

    @Override
    public void setupViews() {
        // A click only shows a toast and finishes the host activity; no submission is made.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toaster.show(getActivity(),"hahahah");
                getActivity().finish();
            }
        });
    }

    private void requestLocationPermission() {
        // Skips when updates are already registered or when Dexter already has a request in
        // progress; in that case this call is dropped, not queued.
        if (!locationRequested && !com.karumi.dexter.Dexter.isRequestOngoing()) {
            com.karumi.dexter.Dexter.checkPermission(new com.karumi.dexter.listener.single.PermissionListener() {
                // Opens this app's system details page, where a permanently denied permission can
                // be granted by hand.
                View.OnClickListener settingsListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.parse("package:" + getActivity().getApplicationContext().getPackageName());
                        intent.setData(uri);
                        startActivity(intent);
                    }
                };

                @Override
                public void onPermissionGranted(com.karumi.dexter.listener.PermissionGrantedResponse response) {
                    // Dexter asks only for fine location, but both fine and coarse are checked
                    // here; if either is missing, nothing further happens.
                    if (android.support.v4.app.ActivityCompat.checkSelfPermission(getActivity(),   android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                            android.support.v4.app.ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            // Asks for GPS fixes at most every 1000 ms and only after a move of at
                            // least 1 metre.
                            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, locationListener);
                            Location lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (lastLocation != null) {
                            }
                            // Set only on this path, so after a denial or with GPS off a later
                            // call tries again.
                            locationRequested = true;
                        } else {
                            // GPS is off, so the user is offered the location settings instead.
                            showGpsDisabledDialog();
                        }
                    }
                }

                @Override
                public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse response) {
                    // A plain denial shows nothing. Only a permanent one offers the settings
                    // shortcut, since the system prompt will no longer appear.
                    if (response.isPermanentlyDenied()) {
                        Snackbar.make(getView(), localizer.getString("global.message.camera_permission"), Snackbar.LENGTH_LONG)
                                .setAction("Settings", settingsListener).show();
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(com.karumi.dexter.listener.PermissionRequest permission, PermissionToken token) {
                    // Continues straight to the system prompt without showing a rationale.
                    token.continuePermissionRequest();
                }
            }, android.Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    /**
     * Non-cancelable dialog whose positive button opens the system location settings and whose
     * negative button only dismisses it. Coming back triggers onStart, which requests again only
     * if the delayed request had not yet run.
     */
    private void showGpsDisabledDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setMessage("GPS is disabled in your device. Would you like to enable it?")
                .setCancelable(false)
                .setPositiveButton("Goto Settings Page To Enable GPS",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(callGPSSettingIntent);
                            }
                        });
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    @Override
    public void refresh() {
        // An open challenge uses its first cover item as background, so its cover must hold at
        // least one item.
        if (challenge.isOpen()) {
            theme.applyBackgroundImage(getView(), challenge.getCover().getItems().get(0));
        } else {
            theme.applyBackground(getView());
        }

        theme.styleButtons(Arrays.asList(submit));
        // The location icon is tinted with the theme icon colour and inset 16 dp inside the
        // circular image.
        taskBitmap = ImageUtils.tintedBitmap(getActivity(), R.drawable.location_black_filled, theme.iconColor());
        taskDrawable = new InsetDrawable(new BitmapDrawable(getActivity().getResources(), taskBitmap),
                ImageUtils.dpToPx(getActivity(),16));
        taskImage.setImageDrawable(taskDrawable);
    }

    private void prepareViews() {

    }

    @Override
    protected void loadContent() {
        prepareViews();
        animateIn();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-posts only when onStop cancelled the request before it ran.
        if (permissionRequestPending) {
            permissionHandler.removeCallbacks(permissionRequest);
            permissionHandler.postDelayed(permissionRequest,2000);
        }
    }

    @Override
    public void onStop() {
        // Cancels a waiting request, stops GPS updates and clears locationRequested, so the next
        // request registers the listener again.
        permissionHandler.removeCallbacks(permissionRequest);
        locationManager.removeUpdates(locationListener);
        locationRequested = false;
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
