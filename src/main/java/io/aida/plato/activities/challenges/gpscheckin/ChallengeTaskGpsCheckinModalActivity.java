/*
 * Runs a GPS check-in task as a modal screen whose check-in button stays disabled until the device
 * is within the task's check-in radius of its target location. onCreate reads the task, challenge
 * and feature id from intent extras, builds the answer repository, and binds and themes the views.
 * onPostCreate asks for location permission one second later. Once permission is granted and GPS
 * is on, GPS fixes and an initial last-known location flow into updateDistance, which toggles the
 * button and shows the distance. Tapping check-in saves a completed Submission and closes; onStop
 * removes updates and onRestart requests them again.
 */
package io.aida.plato.activities.challenges.gpscheckin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.InsetDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.PermissionToken;

import de.hdodenhof.circleimageview.CircleImageView;

import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.components.geo.DistanceCalculator;
import io.aida.plato.model.Challenge;
import io.aida.plato.model.Submission;
import io.aida.plato.model.Task;
import io.aida.plato.repository2.ChallengeAnswerRepository;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONObject;

public class ChallengeTaskGpsCheckinModalActivity extends ModalActivity {
    @BindView(R.id.check_in)
    Button checkin;
    @BindView(R.id.task_image)
    CircleImageView taskImage;
    @BindView(R.id.distance)
    TextView distance;
    private Task challengeTask;
    private Challenge challenge;
    private ChallengeAnswerRepository checkinService;
    private String featureId;
    private LocationManager locationManager;
    private LocationListener locationListener;
    private Bitmap taskBitmap;
    private InsetDrawable taskDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // getExtras returns null when the intent has no extras, so the launcher must supply
        // feature_id, challenge_task and challenge.
        Bundle extras = getIntent().getExtras();
        featureId = extras.getString("feature_id");
        challengeTask = new Task(JsonUtils.parse(extras.getString("challenge_task")));
        challenge = new Challenge(JsonUtils.parse(extras.getString("challenge")));
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        checkinService = new ChallengeAnswerRepository(this,featureId,challenge.getIdentity(),level);

        hideActionIcon();

        // Every GPS fix goes straight into updateDistance; the other callbacks are empty.
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                updateDistance(latitude, longitude);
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

        // loadSettings must run first, because refresh styles checkin, distance and taskImage,
        // which are null until ButterKnife binds them.
        loadSettings();
        refresh();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Ask for the location permission a moment after the screen is shown
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestLocationPermission();
            }
        }, 1000);
    }

    @Override
    protected void close() {
        finish();
        // Plays a fade-in for the screen underneath and a top-to-bottom exit for this one.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.challenge_task_gps;
    }

    @Override
    protected String getTitleText() {
        return challengeTask.getTitle();
    }

    @Override
    protected void onActionClick() {
        enableAction();
    }

    @Override
    public void loadSettings() {
        ButterKnife.bind(this, getContentRoot());
        // Starts disabled and half transparent; only updateDistance enables it.
        checkin.setEnabled(false);
        checkin.setAlpha(0.5f);
    }

    @Override
    public void setupViews() {
        checkin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // timestamp is whole Unix seconds: getTime in milliseconds divided by 1000 with
                // long division, so 12,345 ms becomes 12.
                JSONObject params = new JsonBuilder()
                    .put("challenge_task_id", challengeTask.getId())
                    .put("is_complete", true)
                    .put("timestamp", new Date().getTime() / 1000)
                    .build();

                Submission submission = new Submission(params);
                checkinService.save(submission);
                // The screen closes right after the save call, without waiting for a result.
                finish();
            }
        });
    }

    @Override
    public void refresh() {
        // An open challenge needs at least one cover item, since the first one becomes the
        // background.
        if (challenge.isOpen()) {
            theme.applyBackgroundImage(getContentRoot(), challenge.getCover().getItems().get(0));
        } else {
            theme.applyBackground(getContentRoot());
        }
        theme.styleButtons(Arrays.asList(checkin));
        theme.styleTextViews(Arrays.asList(distance));
        // The location icon is tinted with the theme icon colour, inset 16 dp inside the circular
        // image and bordered in the primary colour, like the distance text.
        taskBitmap = ImageUtils.tintedBitmap(this, R.drawable.location_black_filled, theme.iconColor());
        taskDrawable = new InsetDrawable(new BitmapDrawable(getResources(), taskBitmap),
                ImageUtils.dpToPx(this,16));
        taskImage.setImageDrawable(taskDrawable);
        taskImage.setBorderColor(theme.primaryColor());
        distance.setTextColor(theme.primaryColor());
    }

    // Enables check-in only while the user is within the task's radius of the target
    private void updateDistance(double currentLatitude, double currentLongitude) {
        // Measures the distance in metres from the given position to the task's target location.
        io.aida.plato.model.Location targetLocation = challengeTask.getLocation();
        Double targetLatitude = targetLocation.getLatitude();
        Double targetLongitude = targetLocation.getLongitude();
        float meters = DistanceCalculator.distanceMeters(currentLatitude, currentLongitude, targetLatitude, targetLongitude);
        // The bound is strict: with a radius of 50, 49.9 m enables the button and exactly 50 m
        // disables it.
        if (meters < challengeTask.getCheckinRadius()) {
            checkin.setEnabled(true);
            checkin.setAlpha(1f);
        } else {
            checkin.setEnabled(false);
            checkin.setAlpha(0.5f);
        }
        // Float.toString gives the float's short decimal form, which is rounded half up to two
        // places. So 123.456 becomes 123.46 and shows as "123.46 Meters Away", while trailing
        // zeros are dropped and 120.5 shows as "120.5".
        BigDecimal bd = new BigDecimal(Float.toString(meters));
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        distance.setText(String.valueOf(bd.floatValue()) + " " + "Meters Away");
    }

    private void requestLocationPermission() {
        // No registration flag is kept here. The only guard is Dexter's in-progress check, and a
        // call made during a request is dropped.
        if (!com.karumi.dexter.Dexter.isRequestOngoing()) {
            com.karumi.dexter.Dexter.checkPermission(new com.karumi.dexter.listener.single.PermissionListener() {
                // Opens this app's system details page, so a permanently denied permission can be
                // granted there.
                View.OnClickListener settingsListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.parse("package:" + getApplicationContext().getPackageName());
                        intent.setData(uri);
                        startActivity(intent);
                    }
                };

                @Override
                public void onPermissionGranted(com.karumi.dexter.listener.PermissionGrantedResponse response) {
                    // Both fine and coarse location must be granted, although Dexter asked only
                    // for fine; otherwise nothing happens.
                    if (android.support.v4.app.ActivityCompat.checkSelfPermission(ChallengeTaskGpsCheckinModalActivity.this,   android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                            android.support.v4.app.ActivityCompat.checkSelfPermission(ChallengeTaskGpsCheckinModalActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            // Asks for GPS fixes at most every 1000 ms and after a move of at
                            // least 1 metre.
                            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, locationListener);
                            // Takes the last known fix from the best provider for an empty
                            // Criteria, enabled or not, so it may not be GPS. It gives a distance
                            // before the first fresh fix and is null when no fix is stored.
                            Location lastLocation = locationManager.getLastKnownLocation(locationManager.getBestProvider(new Criteria(), false));
                            if (lastLocation != null) {
                                updateDistance(lastLocation.getLatitude(), lastLocation.getLongitude());
                            }
                        } else {
                            // GPS is off, so the user is offered the location settings instead of
                            // registering.
                            showGpsDisabledDialog();
                        }
                    }
                }

                @Override
                public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse response) {
                    // Only a permanent denial shows the settings shortcut; a plain denial is
                    // silent until the next request from onRestart.
                    if (response.isPermanentlyDenied()) {
                        Snackbar.make(getContentRoot(), strings.getString("global.message.camera_permission"), Snackbar.LENGTH_LONG)
                                .setAction("Settings", settingsListener).show();
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                    // Goes on to the system prompt without a rationale.
                    token.continuePermissionRequest();
                }
            }, android.Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    @Override
    protected void onStop() {
        // Stops updates while the screen is hidden; onRestart registers them again through the
        // permission path.
        locationManager.removeUpdates(locationListener);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Updates start again when the screen becomes visible once more.
        requestLocationPermission();
    }

    /**
     * Non-cancelable dialog whose positive button opens the system location settings and whose
     * negative button only dismisses it. Returning from settings restarts this stopped activity,
     * and onRestart requests again.
     */
    private void showGpsDisabledDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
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
}
