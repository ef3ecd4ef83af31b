/*
 * Lets the user photograph an answer to a challenge task, crop it square and submit it as
 * complete. loadContent starts by asking for camera permission. Once it is granted, openCamera
 * creates an empty file and points the camera app at it. onActivityResult then sends that same
 * file through the crop screen, which writes its output back over it. Tapping submit saves a
 * Submission holding the file's path through ChallengeAnswerRepository and closes the activity.
 * photoFile is the state these steps share, and it survives recreation through the saved instance
 * state.
 */
package io.aida.plato.activities.challenges.takephoto;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.yalantis.ucrop.UCrop;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.components.aspectviews.AspectImageView;
import io.aida.plato.model.Challenge;
import io.aida.plato.model.Submission;
import io.aida.plato.model.Task;
import io.aida.plato.repository2.ChallengeAnswerRepository;
import io.aida.plato.util.FileUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.RequestCodes;
import io.aida.plato.util.Toaster;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

public class ChallengeTaskTakePhotoFragment extends StarterFragment {

    @BindView(R.id.image)
    AspectImageView image;

    @BindView(R.id.submit)
    Button submit;

    private Task challengeTask;
    private Challenge challenge;
    private ChallengeAnswerRepository submitter;
    /**
     * The file the camera writes and the crop overwrites. It is null until openCamera has created
     * it, and onCreate restores it from the "photo_file" key.
     */
    private File photoFile;

    protected StringResolver strings;

    private String featureId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry challenge_task and challenge as JSON strings, which the hosting
        // modal activity supplies along with feature_id and level.
        final Bundle args = getArguments();
        featureId = args.getString("feature_id");

        strings = new StringResolver(getActivity(), level);

        challengeTask = new Task(JsonUtils.parse(args.getString("challenge_task")));
        challenge = new Challenge(JsonUtils.parse(args.getString("challenge")));

        // Answers are saved under this feature id, the challenge's identity and the level.
        submitter = new ChallengeAnswerRepository(getActivity(), featureId, challenge.getIdentity(), level);
        // Restoring the path lets a recreated fragment still find the file the camera was told to
        // write, which onActivityResult reads when the capture returns.
        if (savedInstanceState != null && savedInstanceState.getString("photo_file") != null) {
            photoFile = new File(savedInstanceState.getString("photo_file"));
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a created file is saved, so onCreate's null check on "photo_file" also covers the
        // case where the camera was never opened.
        if (photoFile != null) {
            outState.putString("photo_file", photoFile.getAbsolutePath());
        }
    }

    @Override
    public void onReady() {

    }

    @Override
    public void loadSettings() {
        ButterKnife.bind(this, getView());
    }

    @Override
    public void setupViews() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting sends the local absolute path of the photo, not an upload URL;
                // photoFile is only set once the camera was opened, so a tap before that is
                // ignored.
                if (photoFile == null) {
                    return;
                }
                // The timestamp is in whole seconds: a getTime() of 5999 milliseconds is stored as
                // 5.
                JSONObject json = new JsonBuilder()
                        .put("challenge_task_id", challengeTask.getId())
                        .put("is_complete", true)
                        .put("photo_url", photoFile.getAbsolutePath())
                        .put("timestamp", new Date().getTime() / 1000)
                        .build();

                Submission submission = new Submission(json);
                submitter.save(submission);
                // The activity closes right after save is called, without waiting for any result
                // from the repository.
                getActivity().finish();
            }
        });
    }

    private void openCamera() {
        try {
            // On IOException the user sees a failure toast and the camera is not launched;
            // photoFile keeps whatever value it had before.
            photoFile = createImageFile(FileUtils.getImageDir(getActivity(), level));
        } catch (IOException exception) {
            Toaster.show(getActivity(), strings.getString("global.message.image_setting_failure"));
            return;
        }
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT points the camera at photoFile, so the full image lands in that file and
        // onActivityResult reads it from there rather than from the result intent.
        new IntentBuilder(takePictureIntent)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile))
                .build();

        startActivityForResult(takePictureIntent, RequestCodes.TAKE_PHOTO);
    }

    private File createImageFile(File storageDir) throws IOException {
        // Create an image file name
        String photoFilename = UUID.randomUUID().toString() + ".png";
        // The name is a random UUID with a .png suffix, so each capture gets a new file. mkdirs
        // creates the image directory if it is absent, and createNewFile leaves an empty file for
        // the camera to fill.
        File imageFile = new File(storageDir, photoFilename);
        imageFile.getParentFile().mkdirs();
        imageFile.createNewFile();
        return imageFile;
    }

    @Override
    public void refresh() {
        theme.styleButtons(Arrays.asList(submit));

        // An open challenge uses the first cover item as the backdrop, so its cover must hold at
        // least one item; otherwise the plain theme background is used.
        if (this.challenge.isOpen()) {
            theme.applyCover(getView(), challenge.getCover().getItems().get(0));
        } else {
            theme.applyBackground(getView());
        }
    }

    private void requestCameraPermission() {
        // While a Dexter request is already running, a second call returns at once, and only the
        // first request's grant opens the camera.
        if (Dexter.isRequestOngoing()) {
            return;
        }

        Dexter.checkPermission(new com.karumi.dexter.listener.single.PermissionListener() {
            @Override
            public void onPermissionGranted(com.karumi.dexter.listener.PermissionGrantedResponse response) {
                openCamera();
            }

            @Override
            public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse response) {
                // Only a permanent denial shows the Snackbar, and duration 0 is
                // Snackbar.LENGTH_LONG. An ordinary denial does nothing, and the camera stays
                // unopened until the next permission request.
                if (response.isPermanentlyDenied()) {
                    Snackbar.make(getView(), strings.getString("global.message.camera_permission"), 0)
                            .setAction("Settings", settingsListener)
                            .show();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(com.karumi.dexter.listener.PermissionRequest permission, PermissionToken token) {
                // Carries on with the system permission prompt without showing any rationale
                // first.
                token.continuePermissionRequest();
            }

            // Opens this app's system settings page through a "package:" URI, the only place a
            // permanently denied permission can be granted again.
            View.OnClickListener settingsListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.parse("package:" + getActivity().getApplicationContext().getPackageName());
                    intent.setData(uri);
                    startActivity(intent);
                }
            };

        }, Manifest.permission.CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results can arrive after the fragment has detached, when getActivity() and the theme are
        // no longer usable, so they are dropped.
        if (!isAttached()) {
            return;
        }
        if (requestCode == RequestCodes.TAKE_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                // Source and destination are the same file with a 1:1 aspect ratio, so the square
                // crop replaces the photo in place and the path submitted later stays the same.
                String photoUri = photoFile.getAbsolutePath();

                // The crop screen's colours are taken from the app theme.
                UCrop.Options options = new UCrop.Options();
                options.setToolbarColor(theme.getToolbarColor());
                options.setStatusBarColor(theme.getStatusBarColor());
                options.setActiveWidgetColor(theme.getAccentColor());
                options.setToolbarWidgetColor(theme.getToolbarIconColor());

                // Because UCrop is started with the activity, its REQUEST_CROP result goes to the
                // activity; ChallengeTaskTakePhotoModalActivity forwards it to this fragment.
                UCrop.of(Uri.fromFile(new File(photoUri)), Uri.fromFile(new File(photoUri)))
                        .withAspectRatio(1, 1)
                        .withOptions(options)
                        .start(getActivity());
            } else {
                // A cancelled or failed capture deletes the empty file and closes the activity
                // with a failure toast.
                if (photoFile != null) {
                    photoFile.delete();
                    getActivity().finish();
                    Toaster.show(getActivity(), strings.getString("global.message.image_setting_failure"));
                }
            }
        } else if (requestCode == UCrop.REQUEST_CROP) {
            if (resultCode == Activity.RESULT_OK) {
                // Only the preview is set from the crop output; submit still sends photoFile's
                // path, which the crop overwrote.
                Uri resultUri = UCrop.getOutput(data);
                image.setImageURI(resultUri);
            } else {
                Toaster.show(this.getActivity(), strings.getString("global.message.image_setting_failure"));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.challenge_task_photo;
    }

    @Override
    protected void loadContent() {
        // The permission request and the entrance animation both run each time content is loaded.
        requestCameraPermission();
        animateIn();
    }
}
