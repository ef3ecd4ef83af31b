/*
 * Scans QR codes with the camera. When the decoded text matches the task's expected QR text, it
 * records a completed submission for the task and closes the host activity. onCreate rebuilds the
 * task and challenge from JSON strings in the arguments and creates the beep helper and the answer
 * repository. loadSettings looks up the scanner view, and setupViews asks for the camera
 * permission and starts continuous decoding once it is granted. The scanner is resumed from
 * loadContent, onReady and onResume and paused in onPause. lastScannedCode is shared with the
 * decode callback and keeps the same code from being handled twice in a row.
 */
package io.aida.plato.activities.challenges.qrcode;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.model.Challenge;
import io.aida.plato.model.Submission;
import io.aida.plato.model.Task;
import io.aida.plato.repository2.ChallengeAnswerRepository;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.Toaster;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ChallengeTaskQrCodeFragment extends StarterFragment {

    protected StringResolver localizer;

    private String featureId;

    private Task challengeTask;

    private Challenge challenge;

    private ChallengeAnswerRepository answerSubmitter;

    private DecoratedBarcodeView barcodeView;

    /**
     * Last text handled by the decode callback; a result equal to it is ignored, so holding the
     * camera on one code does not beep or resubmit repeatedly. It starts null, so the first
     * non-null result is always handled.
     */
    private String lastScannedCode;

    private BeepManager beepManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        featureId = args.getString("feature_id");

        localizer = new StringResolver(getActivity(), level);

        // Task and challenge arrive as JSON text, written with toString() by the hosting modal
        // activity, and are parsed back into model objects here.
        challengeTask = new Task(JsonUtils.parse(args.getString("challenge_task")));
        challenge = new Challenge(JsonUtils.parse(args.getString("challenge")));

        beepManager = new BeepManager(getActivity());

        // Created once and reused by the scan callback; it is scoped to this feature and to the
        // challenge's identity.
        answerSubmitter = new ChallengeAnswerRepository(getActivity(), featureId, challenge.getIdentity(), level);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.challenge_task_qr;
    }

    @Override
    protected void loadContent() {
        restartScanner();
        animateIn();
    }

    @Override
    public void onReady() {
        resumeScanner();
    }

    @Override
    public void loadSettings() {
        // barcodeView stays null until this runs; resumeScanner and pauseScanner check for null,
        // so lifecycle calls made before it do nothing.
        barcodeView = (DecoratedBarcodeView) getView().findViewById(R.id.barcode_scanner);

    }

    @Override
    public void onResume() {
        super.onResume();
        resumeScanner();
    }

    @Override
    public void onPause() {
        // Pausing stops camera preview and decoding while the fragment is not in the foreground;
        // onResume restarts it.
        pauseScanner();
        super.onPause();
    }

    @Override
    public void setupViews() {
        // Dexter runs one permission request at a time, so nothing is started while another
        // request is pending; in that case this call does not start decoding either.
        if (!Dexter.isRequestOngoing()) {
            Dexter.checkPermission(new PermissionListener() {

                // Opens this app's system details screen, where a permanently denied permission
                // can be switched on by hand.
                View.OnClickListener settingsListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View _v) {
                        Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        i.setData(Uri.parse("package:" + getActivity().getApplicationContext().getPackageName()));
                        startActivity(i);

                    }
                };

                @Override
                public void onPermissionGranted(PermissionGrantedResponse _b) {
                    // decodeContinuous keeps delivering results after each decode rather than
                    // stopping after one, so the callback below has to filter repeats itself.
                    barcodeView.decodeContinuous(new BarcodeCallback() {
                        @Override
                        public void barcodeResult(BarcodeResult _result) {
                            // Only the last code is remembered: scanning "A", "A" is handled once,
                            // while "A", "B", "A" is handled three times.
                            if (_result.getText() != null &&
                                    !_result.getText().equals(lastScannedCode)) {
                                lastScannedCode = _result.getText();
                                // Beeps and vibrates for every new code, matching or not, so the
                                // user knows the scan registered.
                                beepManager.playBeepSoundAndVibrate();

                                if (challengeTask.getQrCodeText().equals(lastScannedCode)) {
                                    // The timestamp is in whole seconds, because integer division
                                    // drops the milliseconds: 5999 ms becomes 5.
                                    JSONObject answerJSON = new JsonBuilder()
                                            .put("challenge_task_id", challengeTask.getId())
                                            .put("is_complete", true)
                                            .put("timestamp", new Date().getTime() / 1000)
                                            .build();
                                    Submission challengeAnswer = new Submission(answerJSON);
                                    answerSubmitter.save(challengeAnswer);

                                    // The activity closes straight after save() is called, so
                                    // the submission does not wait on any result here.
                                    getActivity().finish();
                                } else {
                                    // A mismatch only shows a toast. Because lastScannedCode now
                                    // holds this wrong code, scanning it again stays silent until
                                    // a different code has been seen.
                                    Toaster.show(getActivity(), "Not the correct code");
                                }
                            }

                        }

                        @Override
                        public void possibleResultPoints(List<ResultPoint> resultPoints) {

                        }
                    });
                }

                @Override
                public void onPermissionDenied(PermissionDeniedResponse _b) {
                    // Only a permanent denial gets the Snackbar with a Settings action; an
                    // ordinary denial shows nothing here.
                    if (_b.isPermanentlyDenied()) {
                        Snackbar snack = Snackbar.make(getView(), localizer.get("global.message.camera_permission"), Snackbar.LENGTH_LONG);
                        snack.setAction("Settings",
                                settingsListener).show();
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(PermissionRequest _p, PermissionToken _t) {
                    // Goes straight on to the system permission dialog without showing a rationale
                    // first.
                    _t.continuePermissionRequest();
                }
            }, Manifest.permission.CAMERA);
        }
    }

    @Override
    public void refresh() {

    }

    private void restartScanner() {
        resumeScanner();
    }

    private void resumeScanner() {
        if (barcodeView != null) {
            barcodeView.resume();
        }
    }

    private void pauseScanner() {
        if (barcodeView != null) {
            barcodeView.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
