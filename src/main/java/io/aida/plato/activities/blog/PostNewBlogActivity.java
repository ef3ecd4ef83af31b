/*
 * Screen for writing a new blog post with a title, a body and an optional 16:9 photo, sent through
 * BlogRepository. The camera button goes through a login gate, then opens a bottom sheet offering
 * gallery or camera, and each choice asks for a runtime permission through Dexter before starting
 * an external activity. Results come back in onActivityResult: the captured or picked image is
 * cropped by UCrop into a file made by toggleDraftMode, and the crop result becomes photoFile and
 * the preview. The action button sends title, content and photoFile to createBlog.
 */
package io.aida.plato.activities.blog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.flipboard.bottomsheet.BottomSheetLayout;

import io.aida.plato.model.Post2;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.BlogRepository;
import io.aida.plato.util.LoginGate;
import io.aida.plato.util.RequestCodes;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.Toaster;
import io.aida.plato.util.FileUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class PostNewBlogActivity extends ModalActivity {
    private BlogRepository poster;
    private String featureId;
    private BottomSheetLayout bottomSheet2;
    /**
     * The cropped image that gets posted. It is set only when a UCrop result arrives, so it stays
     * null if no photo was chosen, and postBlog then passes null.
     */
    private File photoFile;
    /**
     * The file a capture or crop writes into. It is created empty ahead of time, and its path
     * outlives recreation through onSaveInstanceState.
     */
    private File pendingPhotoFile;
    private EditText contentInput;
    private EditText titleInput;
    private ImageView photoView;
    private ImageView cameraButton;
    private View loadingOverlay;
    private boolean uploading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry extras. feature_id and the inherited level scope the
        // BlogRepository.
        this.featureId = getIntent().getExtras().getString("feature_id");
        poster = new BlogRepository(this, this.featureId, level);
        // While the camera app runs, this activity can be destroyed. Restoring the saved path lets
        // the TAKE_PHOTO result still crop the file the camera was told to write.
        if (savedInstanceState != null && savedInstanceState.getString("pending_photo_file") != null) {
            pendingPhotoFile = new File(savedInstanceState.getString("pending_photo_file"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (pendingPhotoFile != null) {
            // Only the absolute path is stored, and onCreate rebuilds the File from it.
            outState.putString("pending_photo_file", pendingPhotoFile.getAbsolutePath());
        }
    }

    @Override
    public void loadSettings() {
        // setupViews, postBlog and onActivityResult all use these views, so they must be looked up
        // before any of those run.
        photoView = (ImageView) findViewById(R.id.cropImageView);
        titleInput = (EditText) findViewById(R.id.blog_title);
        contentInput = (EditText) findViewById(R.id.blog_content);
        cameraButton = (ImageView) findViewById(R.id.camera);
        bottomSheet2 = (BottomSheetLayout) findViewById(R.id.bottomsheet);
        loadingOverlay = findViewById(R.id.overlay);
    }

    @Override
    public void setupViews() {
        // The preview stays hidden until a crop result makes it visible.
        photoView.setVisibility(View.GONE);

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing a photo needs a logged-in user; the sheet opens from the callback that
                // LoginGate runs.
                LoginGate.requireLogin(PostNewBlogActivity.this, level, new ActionCallback() {
                    @Override
                    public void run() {
                        openAuthorHome();
                    }
                });
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.blogs_new_blog;
    }

    @Override
    protected String getTitleText() {
        return strings.get("new_blog.action");
    }

    @Override
    public void refresh() {

    }

    @Override
    protected void onActionClick() {
        // photoFile is null when no crop has finished, so the post can go out without an image.
        postBlog(photoFile);
    }

    private void postBlog(File imageFile) {
        // The overlay is shown before validation, so both branches below must hide it again.
        loadingOverlay.setVisibility(View.VISIBLE);
        // Only the title is checked; the content is sent as typed, even if empty.
        if(StringUtils.isEmpty(this.titleInput.getText().toString())) {
            loadingOverlay.setVisibility(View.GONE);
            Toaster.show(this, strings.get("new_blog.message.validation"));
            // enableAction is called on this path and on the failure path, but not after a
            // success, because the screen then closes.
            enableAction();
        } else {
            poster.createBlog(this.titleInput.getText().toString(), this.contentInput.getText().toString(), imageFile, new Callback<Post2>() {
                @Override
                public void onResult(boolean success, Post2 o) {
                    // The overlay is hidden for both outcomes before the success or failure
                    // handling.
                    loadingOverlay.setVisibility(View.GONE);
                    if (success) {
                        close();
                        Toaster.show(PostNewBlogActivity.this, strings.get("new_blog.message.success"));
                    } else {
                        Toaster.show(PostNewBlogActivity.this, strings.get("new_blog.message.error"));
                        enableAction();
                    }
                }
            });
        }
    }

    private void openAuthorHome() {
        com.flipboard.bottomsheet.commons.MenuSheetView menuSheetView = new com.flipboard.bottomsheet.commons.MenuSheetView(this, com.flipboard.bottomsheet.commons.MenuSheetView.MenuType.LIST, strings.get("timeline.labels.upload_photo"), new com.flipboard.bottomsheet.commons.MenuSheetView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The sheet is dismissed first so it is not left open behind the chooser or the
                // camera.
                if (bottomSheet2.isSheetShowing()) {
                    bottomSheet2.dismissSheet();
                }

                if (item.getItemId() == R.id.from_gallery) {

                    // While another Dexter request is in progress, the tap does nothing instead of
                    // starting a second request.
                    if (!com.karumi.dexter.Dexter.isRequestOngoing()) {
                        com.karumi.dexter.Dexter.checkPermission(new com.karumi.dexter.listener.single.PermissionListener() {
                            @Override
                            public void onPermissionGranted(com.karumi.dexter.listener.PermissionGrantedResponse response) {
                                // The chooser accepts any image type. Its result comes back to
                                // onActivityResult under PICK_PHOTO.
                                Intent getIntent = new Intent();
                                getIntent.setType("image/*");
                                getIntent.setAction(Intent.ACTION_GET_CONTENT);
                                startActivityForResult(Intent.createChooser(getIntent, "Select Picture"), RequestCodes.PICK_PHOTO);
                            }

                            // Opens this app's page in system settings through a package: URI,
                            // where a permanently denied permission can be granted again.
                            View.OnClickListener settingsListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    Uri uri = Uri.parse("package:" + getApplicationContext().getPackageName());
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            };

                            @Override
                            public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse report) {
                                // Only a permanent denial shows the snackbar. An ordinary denial
                                // shows nothing, and tapping again asks once more.
                                if (report.isPermanentlyDenied()) {
                                    Snackbar.make(bottomSheet2, strings.get("global.message.storage_permission"), Snackbar.LENGTH_LONG)
                                            .setAction("Settings", settingsListener).show();
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(com.karumi.dexter.listener.PermissionRequest permission, com.karumi.dexter.PermissionToken token) {
                                // The system dialog is shown straight away, with no rationale
                                // screen of this activity's own.
                                token.continuePermissionRequest();
                            }
                        }, android.Manifest.permission.READ_EXTERNAL_STORAGE);
                    }

                } else if (item.getItemId() == R.id.take_photo) {
                    if (!com.karumi.dexter.Dexter.isRequestOngoing()) {

                        com.karumi.dexter.Dexter.checkPermission(new com.karumi.dexter.listener.single.PermissionListener() {
                            @Override
                            public void onPermissionGranted(com.karumi.dexter.listener.PermissionGrantedResponse response) {
                                // With camera permission granted, showPreviewMenu creates the
                                // target file and starts the capture.
                                showPreviewMenu();
                            }

                            View.OnClickListener settingsListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    Uri uri = Uri.parse("package:" + getApplicationContext().getPackageName());
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            };

                            @Override
                            public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse report) {
                                if(report.isPermanentlyDenied()) {
                                    Snackbar.make(bottomSheet2, strings.get("global.message.camera_permission"), Snackbar.LENGTH_LONG)
                                            .setAction("Settings", settingsListener).show();
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(com.karumi.dexter.listener.PermissionRequest permission, com.karumi.dexter.PermissionToken token) {
                                token.continuePermissionRequest();
                            }
                        }, android.Manifest.permission.CAMERA);
                    }
                }

                // Returning true marks the click as handled in every case.
                return true;
            }
        });
        menuSheetView.inflateMenu(R.menu.pick_image);
        Menu menu = menuSheetView.getMenu();
        MenuItem mediaOption = menu.findItem(R.id.from_gallery);
        MenuItem cameraOption = menu.findItem(R.id.take_photo);
        // Titles are replaced after inflation with localized strings.
        mediaOption.setTitle(strings.get("timeline.labels.from_gallery"));
        cameraOption.setTitle(strings.get("timeline.labels.take_photo"));
        bottomSheet2.showWithSheetView(menuSheetView);
    }

    private void showPreviewMenu() {
        try {
            // The capture app writes to EXTRA_OUTPUT, so an empty file must exist first. If
            // creating it fails, the camera is never started.
            pendingPhotoFile = toggleDraftMode();
        } catch (IOException e) {
            Toaster.show(this, strings.get("global.message.image_setting_failure"));
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        new IntentBuilder(intent).put(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pendingPhotoFile)).build();
        startActivityForResult(intent, RequestCodes.TAKE_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both crop paths use the same themed options, built on every result even when no crop
        // follows.
        com.yalantis.ucrop.UCrop.Options options = new com.yalantis.ucrop.UCrop.Options();
        options.setToolbarColor(theme.primaryColor());
        options.setStatusBarColor(theme.primaryDarkColor());
        options.setActiveWidgetColor(theme.textColor());
        options.setToolbarWidgetColor(theme.accentColor());

        if(requestCode == RequestCodes.TAKE_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                // The camera wrote its image into pendingPhotoFile, so the crop reads from and writes
                // back to that same file, replacing the raw capture with the 16:9 crop.
                com.yalantis.ucrop.UCrop.of(Uri.fromFile(new File(pendingPhotoFile.getAbsolutePath())), Uri.fromFile(new File(pendingPhotoFile.getAbsolutePath())))
                        .withAspectRatio(16.0F, 9.0F)
                        .withOptions(options)
                        .start(this);

            } else {
                // A cancelled or failed capture leaves behind the empty placeholder, so it is
                // deleted and cleared. The null check covers a result that arrives with no pending
                // file.
                if (pendingPhotoFile != null) {
                    pendingPhotoFile.delete();
                    pendingPhotoFile = null;
                }
            }
        } else if(requestCode == RequestCodes.PICK_PHOTO) {
            // Any other outcome, including the user backing out of the chooser, shows the failure
            // toast.
            if (resultCode == Activity.RESULT_OK && data != null) {
                try {
                    // Each pick gets a fresh file. UCrop reads the picked URI and writes the 16:9
                    // crop there.
                    pendingPhotoFile = toggleDraftMode();
                } catch (IOException e) {
                    Toaster.show(this, strings.get("global.message.image_setting_failure"));
                    return;
                }
                com.yalantis.ucrop.UCrop.of(data.getData(), Uri.fromFile(pendingPhotoFile))
                        .withAspectRatio(16.0F, 9.0F)
                        .withOptions(options)
                        .start(this);
            } else {
                Toaster.show(this, strings.get("global.message.image_setting_failure"));
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == com.yalantis.ucrop.UCrop.REQUEST_CROP) {
            // The output is pendingPhotoFile for either source. Overwriting photoFile means only
            // the latest crop gets posted.
            Uri resultUri = com.yalantis.ucrop.UCrop.getOutput(data);
            photoFile = new File(resultUri.getPath());
            photoView.setImageURI(resultUri);
            photoView.setVisibility(View.VISIBLE);
        } else if (resultCode == com.yalantis.ucrop.UCrop.RESULT_ERROR) {
            Toaster.show(this, strings.get("global.message.image_setting_failure"));
        }
    }

    /**
     * Creates an empty .png with a random UUID name under the level's image directory, making
     * parent directories first, so earlier drafts are never overwritten. An IOException from
     * createNewFile goes back to the caller, which shows the failure toast and stops.
     */
    private File toggleDraftMode() throws IOException {
        File outputDir = FileUtils.getImageDir(this, level);
        File photoFile = new File(outputDir, UUID.randomUUID().toString() + ".png");
        photoFile.getParentFile().mkdirs();
        photoFile.createNewFile();
        return photoFile;
    }
}
