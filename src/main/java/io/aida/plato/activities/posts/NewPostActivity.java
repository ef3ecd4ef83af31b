/*
 * Composes a new post with optional text, an optional square-cropped image and an optional share
 * to Facebook. onCreate reads the "feature_id", "post_Image" and "path" extras, wraps the
 * feature's config in PostSettings, and prepares the repository, a Facebook CallbackManager and
 * tinted icons. If an image path was passed in, setupViews hands it to UCrop through
 * openAuthorHome. Otherwise the camera icon opens, behind a login gate, a bottom sheet for gallery
 * or camera. Each picker result lands in onActivityResult, which sets imagePath and hasImage and
 * starts the crop. The post button then calls createPost with or without the image file.
 */
package io.aida.plato.activities.posts;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.MenuSheetView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.linkedin.platform.LISessionManager;
import com.yalantis.ucrop.UCrop;

import io.aida.plato.PrefsStore;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.activities.timeline.PostSettings;
import io.aida.plato.model.Feature;
import io.aida.plato.model.Post2;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.PostRepository;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.FileUtils;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.LoginGate;
import io.aida.plato.util.RequestCodes;
import io.aida.plato.util.Toaster;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

public class NewPostActivity extends ModalActivity {

    private PostRepository postService;

    /**
     * Wraps the feature config; canPostImage decides whether the image area appears, and
     * postToFacebook gates the Facebook row and the permission request in toggleDraftMode.
     */
    private PostSettings timelinePresenter;

    private Feature featureSession;

    /**
     * Path of the image to upload, either from the "path" extra or set after a camera or gallery
     * pick; UCrop reads and overwrites this same file.
     */
    private String imagePath;

    /**
     * File the camera writes into, or the cache copy of a gallery image, until onActivityResult
     * consumes it and resets the field to null.
     */
    private File tempImageFile;

    /**
     * Receives Facebook login results: onActivityResult forwards Facebook request codes here, and
     * toggleDraftMode registers its login callback on it.
     */
    private CallbackManager callbackManager;

    private String featureId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        featureId = bundle.getString("feature_id");
        // A true value means the caller already supplied the image at "path", which makes
        // setupViews go straight to cropping.
        hasImage = bundle.getBoolean("post_Image");
        imagePath = bundle.getString("path");
        // The feature for this id is read from the level's store, and its config drives every
        // later choice about images and Facebook sharing.
        featureSession = level.getStore(this).getSite().getFeature(featureId);
        timelinePresenter = new PostSettings(featureSession.getConfig());
        postService = new PostRepository(this, featureId, level);
        callbackManager = CallbackManager.Factory.create();
        hideActionIcon();
        // Icons are tinted once here with the theme colors, and refresh later only assigns the
        // bitmaps to the views.
        cameraBitmap = ImageUtils.tintedBitmap(this, R.drawable.camera, theme.getIconColor());
        facebookIconBitmap = ImageUtils.tintedBitmap(this, R.drawable.facebook_selected, theme.getAccentColor());
        // Restores the camera target path saved in onSaveInstanceState, so that if the activity
        // was recreated while the camera ran, the CAMERA result can still find the photo.
        if (savedInstanceState != null && savedInstanceState.getString("temp_image_file") != null) {
            tempImageFile = new File(savedInstanceState.getString("temp_image_file"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A path is written only while a camera or gallery file is pending, because
        // onActivityResult clears the field once it has been handled.
        if (tempImageFile != null) {
            outState.putString("temp_image_file", tempImageFile.getAbsolutePath());
        }
    }

    private ImageView cropImageView;

    private ImageView facebookIcon;

    private ImageView cameraIcon;

    private TextView messageView;

    private TextView postToFbText;

    /**
     * Hosts the image source menu and anchors the Snackbars shown after a permanent permission
     * denial.
     */
    private BottomSheetLayout bottomSheet3;

    private Button postButton;

    /**
     * Covers the form while a post request is in flight; failure paths hide it again.
     */
    private View overlay;

    private Switch postToFbSwitch;

    private View container;

    private View imageContainer;

    private View postToFbContainer;

    private Bitmap cameraBitmap, facebookIconBitmap;

    @Override
    public void loadSettings() {

        cropImageView = (ImageView) findViewById(R.id.cropImageView);
        facebookIcon = (ImageView) findViewById(R.id.facebook_icon);
        cameraIcon = (ImageView) findViewById(R.id.camera);
        messageView = (TextView) findViewById(R.id.message);
        postToFbText = (TextView) findViewById(R.id.post_to_fb_text);
        overlay = findViewById(R.id.overlay);
        postToFbSwitch = (Switch) findViewById(R.id.post_to_fb);
        container = findViewById(R.id.container);
        imageContainer = findViewById(R.id.image_container);
        postToFbContainer = findViewById(R.id.post_to_fb_container);
        bottomSheet3 = (BottomSheetLayout) findViewById(R.id.bottomsheet);
        postButton = (Button) findViewById(R.id.post);
    }

    @Override
    public void refresh() {
        theme.applyTextViews(Arrays.asList(new TextView[]{messageView}));
        theme.applyButtons(Arrays.asList(new Button[]{postButton}));
        theme.applyBackground(container);
        imageContainer.setBackgroundColor(ImageUtils.withAlpha(theme.getOverlayColor(), 0.3f));
        facebookIcon.setImageBitmap(facebookIconBitmap);
        cameraIcon.setImageBitmap(cameraBitmap);
        messageView.setHint(strings.getString("post.message.hint"));
        postButton.setText(strings.getString("post.labels.post"));
        postToFbText.setTextColor(theme.getTextColor());
        // Turns the post button back on, since the click handler disables it before each request.
        postButton.setEnabled(true);
    }

    /**
     * Set to true once an image is ready at imagePath, whether it was passed in or picked; it
     * selects the image branch of the post click.
     */
    private boolean hasImage;


    @Override
    public void setupViews() {

        // The crop preview starts invisible and the image area hidden. The area is shown here only
        // when the config allows images and none was passed in. When an image was passed in,
        // openAuthorHome shows both instead.
        cropImageView.setVisibility(View.INVISIBLE);
        imageContainer.setVisibility(View.GONE);
        if (timelinePresenter.canPostImage() && !hasImage) {
            imageContainer.setVisibility(View.VISIBLE);
        }
        openAuthorHome();
        cameraIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker sheet opens only from the login gate's callback, never directly from
                // the tap.
                LoginGate.requireLogin(NewPostActivity.this, level, new ActionCallback() {
                    @Override
                    public void run() {
                        resetSections();
                    }
                });
            }
        });
        // With Facebook posting enabled, the switch starts checked only if the current token
        // already holds publish_actions. With no token the whole Facebook row is hidden, and it is
        // hidden too when the config disables Facebook posting.
        if (timelinePresenter.postToFacebook()) {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (accessToken != null) {
                if (!accessToken.getPermissions().contains("publish_actions")) {
                    postToFbSwitch.setChecked(false);
                } else {
                    postToFbSwitch.setChecked(true);
                }
            } else {
                postToFbContainer.setVisibility(View.GONE);
            }

            // Attached after the initial setChecked calls, so setting the starting state does not
            // start a login. Checking the switch asks for the publish permission if it is missing,
            // and unchecking does nothing more.
            postToFbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (postToFbSwitch.isChecked()) {
                        toggleDraftMode();
                    }

                }
            });
        } else {
            postToFbContainer.setVisibility(View.GONE);
        }


        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button and showing the overlay before the request blocks a second
                // submit while the first is pending.
                postButton.setEnabled(false);
                overlay.setVisibility(View.VISIBLE);
                // The image branch sends the untrimmed text, the file at imagePath, the switch
                // state and a fresh random UUID, and it has no login or empty-text check of its
                // own.
                if (hasImage) {
                    postService.createPost(messageView.getText().toString(), new File(imagePath), postToFbSwitch.isChecked(), UUID.randomUUID().toString(),
                            new Callback<Post2>() {
                                @Override
                                public void onResult(boolean success, Post2 result) {
                                    if (success) {
                                        setResult(Activity.RESULT_OK);
                                        close();
                                    } else {
                                        overlay.setVisibility(View.GONE);
                                        Toaster.show(NewPostActivity.this, strings.getString("post.message.error"));
                                        postButton.setEnabled(true);
                                    }
                                }
                            });
                } else {
                    // A text-only post needs an attendee identity and non-empty trimmed text, and
                    // it passes a null file and a null id to createPost.
                    if (PrefsStore.hasAttendeeIdentity(NewPostActivity.this)) {
                        String message = messageView.getText().toString().trim();
                        if (!message.isEmpty()) {
                            postService.createPost(message, null, postToFbSwitch.isChecked(), null,
                                    new Callback<Post2>() {
                                        @Override
                                        public void onResult(boolean success, Post2 result) {
                                            if (success) {
                                                Toaster.show(NewPostActivity.this, strings.getString("post.message.success"));
                                                setResult(Activity.RESULT_OK);
                                                close();
                                            } else {
                                                overlay.setVisibility(View.GONE);
                                                Toaster.show(NewPostActivity.this, strings.getString("post.message.error"));
                                                postButton.setEnabled(true);
                                            }
                                        }
                                    });
                        } else {
                            overlay.setVisibility(View.GONE);
                            Toaster.show(NewPostActivity.this, strings.getString("post.message.validation"));
                            enableAction();
                        }
                    } else {
                        overlay.setVisibility(View.GONE);
                        Toaster.show(NewPostActivity.this, strings.getString("login.alert.message"));
                        enableAction();
                    }
                }
            }

        });

    }

    /**
     * When an image is present, this shows the crop preview and hides the camera icon. It then
     * launches UCrop on imagePath with a 1:1 aspect ratio and writes the result back over the same
     * file. The result returns to onActivityResult under UCrop.REQUEST_CROP. If the path is
     * missing or the file does not exist, the screen closes with a toast instead. Nothing happens
     * when hasImage is false.
     */
    private void openAuthorHome() {
        if (hasImage) {
            imageContainer.setVisibility(View.VISIBLE);
            cropImageView.setVisibility(View.VISIBLE);
            cameraIcon.setVisibility(View.GONE);
            // Returning here keeps UCrop from starting on a path that does not exist.
            if (imagePath == null || !new File(imagePath).exists()) {
                Toaster.show(this, strings.getString("post.message.image_not_found"));
                close();
                return;
            }
            // Theme colors are passed to UCrop so the crop screen matches the app's styling.
            UCrop.Options options = new UCrop.Options();
            options.setToolbarColor(theme.getToolbarColor());
            options.setActiveWidgetColor(theme.getStatusBarColor());
            options.setStatusBarColor(theme.getActiveWidgetColor());
            options.setToolbarWidgetColor(theme.getToolbarWidgetColor());

            // crop the picked image in place to a square
            UCrop.of(Uri.fromFile(new File(imagePath)), Uri.fromFile(new File(imagePath)))
                    .withAspectRatio(1.0F, 1.0F)
                    .withOptions(options)
                    .start(this);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.new_post;
    }

    @Override
    protected String getTitleText() {
        return strings.getString("post.labels.new");
    }

    @Override
    protected void onActionClick() {


    }

    /**
     * Creates an empty PNG in the level's image directory and starts the camera with that file as
     * EXTRA_OUTPUT, so the photo is written there. onActivityResult then reads the file from
     * tempImageFile under RequestCodes.CAMERA. If the file cannot be created, a toast is shown and
     * the camera never starts.
     */
    private void showPreviewMenu() {
        try {
            tempImageFile = createImageFile(FileUtils.getImageDirectory(this, level));
        } catch (IOException e) {
            Toaster.show(this, strings.getString("global.message.image_setting_failure"));
            return;
        }

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        new IntentBuilder(takePictureIntent).put(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempImageFile)).apply();
        startActivityForResult(takePictureIntent, RequestCodes.CAMERA);
    }

    /**
     * The name is a random UUID plus ".png", for example "<uuid>.png". Parent directories are
     * created first so createNewFile has a place to write, and an IOException propagates to
     * showPreviewMenu.
     */
    private File createImageFile(File imageDirectory) throws IOException {
        File file = new File(imageDirectory, UUID.randomUUID().toString() + ".png");
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    /**
     * One result can pass several checks. The first chain handles Facebook codes, a successful
     * crop, a crop error and any result code 0 (Activity.RESULT_CANCELED), which closes the
     * screen. The CAMERA and GALLERY blocks after it are checked separately, whatever that chain
     * did.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (FacebookSdk.isFacebookRequestCode(requestCode)) {
            // Facebook request codes go to the CallbackManager, which fires the callback
            // registered in toggleDraftMode, and they are also passed to LISessionManager.
            callbackManager.onActivityResult(requestCode, resultCode, data);
            LISessionManager.getInstance(getApplicationContext()).onActivityResult(this, requestCode, resultCode, data);
        } else if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // The cropped file is shown in the preview, and toggleDraftMode runs to make sure
            // publish permission is present if sharing applies.
            final Uri resultUri = UCrop.getOutput(data);
            cropImageView.setImageURI(resultUri);
            toggleDraftMode();
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Toaster.show(this, strings.getString("post.message.crop_image_failed"));
            close();
        } else if (resultCode == 0) {
            this.close();
        }
        // On success the camera file becomes the image to post and goes to the crop. Otherwise the
        // empty placeholder file is deleted. In both cases the field is cleared so
        // onSaveInstanceState no longer stores it.
        if (requestCode == RequestCodes.CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                imagePath = tempImageFile.getAbsolutePath();
                hasImage = true;
                openAuthorHome();
            } else {
                if (tempImageFile != null) {
                    tempImageFile.delete();
                }
            }
            tempImageFile = null;
        }
        // The picked image is decoded into a bitmap and saved again into the cache directory. That
        // local copy, not the content URI, is what gets cropped and uploaded.
        if (requestCode == RequestCodes.GALLERY) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri imageUri = data.getData();
                try {
                    saveBitmapToTempFile(MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri));
                    imagePath = tempImageFile.getAbsolutePath();
                    hasImage = true;
                    openAuthorHome();
                    // Cleared only after openAuthorHome has taken the path through imagePath.
                    tempImageFile = null;
                } catch (IOException e) {
                    Toaster.show(this, strings.getString("global.message.image_setting_failure"));

                    e.printStackTrace();
                }
            } else {
                // A cancelled pick or one with no data also shows the image failure toast.
                Toaster.show(this, strings.getString("global.message.image_setting_failure"));

            }
        }

    }

    /**
     * Acts only when the config allows Facebook posting. If the token lacks publish_actions, it
     * registers a login callback and requests that permission: success checks the switch, while
     * cancel or error shows a toast and unchecks it. If there is no token, the switch is
     * unchecked. If the token already holds the permission, nothing changes.
     */
    private void toggleDraftMode() {
        if (timelinePresenter.postToFacebook()) {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (accessToken != null) {
                if (!accessToken.getPermissions().contains("publish_actions")) {
                    LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            // Checking the switch fires its listener, which calls back into this
                            // method; with the permission now granted that call makes no further
                            // request.
                            postToFbSwitch.setChecked(true);
                        }

                        @Override
                        public void onCancel() {
                            Toaster.show(NewPostActivity.this, strings.getString("fb.message.error"));
                            postToFbSwitch.setChecked(false);
                        }

                        @Override
                        public void onError(FacebookException error) {
                            Toaster.show(NewPostActivity.this, strings.getString("fb.message.error"));
                            postToFbSwitch.setChecked(false);

                        }
                    });
                    LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList("publish_actions"));
                }
            } else {
                postToFbSwitch.setChecked(false);
            }
        }


    }

    /**
     * Builds a list bottom sheet from R.menu.pick_image with gallery and camera entries and shows
     * it in bottomSheet3. Tapping an entry dismisses the sheet and asks Dexter for the matching
     * permission, unless another Dexter request is still running, in which case the tap is
     * ignored. A granted gallery permission opens a chooser for images, and a granted camera
     * permission calls showPreviewMenu.
     */
    private void resetSections() {
        MenuSheetView chooseImageMenu = new MenuSheetView(this, MenuSheetView.MenuType.LIST, strings.getString("timeline.labels.upload_photo"),
                new MenuSheetView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        if (bottomSheet3.isSheetShowing()) {
                            bottomSheet3.dismissSheet();
                        }
                        if (menuItem.getItemId() == R.id.from_gallery) {
                            // Requires Manifest.permission.READ_EXTERNAL_STORAGE
                            if (!Dexter.isRequestOngoing()) {
                                // Storage permission is needed before the gallery chooser can be
                                // opened.
                                Dexter.checkPermission(new PermissionListener() {
                                    // Opens this app's details page in system settings, built from
                                    // the package name, so the user can grant a permanently denied
                                    // permission.
                                    View.OnClickListener settingsListener = new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                                            startActivity(intent);
                                        }
                                    };

                                    @Override
                                    public void onPermissionGranted(PermissionGrantedResponse response) {
                                        Intent intent = new Intent();
                                        intent.setType("image/*");
                                        intent.setAction(Intent.ACTION_GET_CONTENT);
                                        // The chooser's result is handled by the GALLERY block in
                                        // onActivityResult.
                                        startActivityForResult(Intent.createChooser(intent, "Select Picture"), RequestCodes.GALLERY);
                                    }

                                    @Override
                                    public void onPermissionDenied(PermissionDeniedResponse response) {
                                        // Only a permanent denial shows a Snackbar with a Settings
                                        // action; an ordinary denial closes silently.
                                        if (response.isPermanentlyDenied()) {
                                            Snackbar.make(bottomSheet3, strings.getString("global.message.storage_permission"), Snackbar.LENGTH_LONG)
                                                    .setAction("Settings", settingsListener).show();
                                        }
                                    }

                                    @Override
                                    public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken token) {
                                        // No rationale is shown; the request simply continues to
                                        // the system dialog.
                                        token.continuePermissionRequest();
                                    }
                                }, Manifest.permission.READ_EXTERNAL_STORAGE);
                            }

                        } else if (menuItem.getItemId() == R.id.take_photo) {
                            if (!Dexter.isRequestOngoing()) {
                                // Camera permission is needed before showPreviewMenu launches the
                                // camera.
                                Dexter.checkPermission(new PermissionListener() {
                                    View.OnClickListener settingsListener = new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                                            startActivity(intent);
                                        }
                                    };

                                    @Override
                                    public void onPermissionGranted(PermissionGrantedResponse response) {
                                        // The photo file is created and the camera started only
                                        // after permission is granted.
                                        showPreviewMenu();
                                    }

                                    @Override
                                    public void onPermissionDenied(PermissionDeniedResponse response) {
                                        if (response.isPermanentlyDenied()) {
                                            Snackbar.make(bottomSheet3, strings.getString("global.message.camera_permission"), Snackbar.LENGTH_LONG)
                                                    .setAction("Settings", settingsListener).show();
                                        }
                                    }

                                    @Override
                                    public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken token) {
                                        token.continuePermissionRequest();
                                    }
                                }, Manifest.permission.CAMERA);
                            }

                        }
                        // Returns true for every item, so each click counts as handled.
                        return true;
                    }
                });
        chooseImageMenu.inflateMenu(R.menu.pick_image);

        Menu menu = chooseImageMenu.getMenu();
        MenuItem fromGalleryItem = menu.findItem(R.id.from_gallery);
        MenuItem takePhotoItem = menu.findItem(R.id.take_photo);
        // Titles from the menu resource are replaced with values from strings after inflation.
        fromGalleryItem.setTitle(strings.getString("timeline.labels.from_gallery"));
        takePhotoItem.setTitle(strings.getString("timeline.labels.take_photo"));

        bottomSheet3.showWithSheetView(chooseImageMenu);
    }

    /**
     * Writes the bitmap to a new temp file in the cache directory, with a random UUID as its name
     * prefix, and points tempImageFile at it. The bitmap is returned unchanged. An IOException
     * from file creation or saving leaves tempImageFile as it was.
     */
    private Bitmap saveBitmapToTempFile(Bitmap bitmap) throws IOException {
        File dir = getCacheDir();
        File temp = File.createTempFile(UUID.randomUUID().toString(), "png", dir);
        FileUtils.saveBitmap(bitmap, temp);
        tempImageFile = new File(temp.getPath());
        return bitmap;
    }
}
