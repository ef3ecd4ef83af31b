/*
 * Composes a private message with an optional square photo and sends it through
 * PrivateMessageRepository. The camera button, gated by LoginGate.requireLogin, opens a
 * bottom-sheet menu whose gallery and camera choices each check a runtime permission with Dexter
 * before starting an activity for result. onActivityResult sends camera and gallery results into a
 * 1:1 uCrop step that writes into pendingPhotoFile. Only a successful crop moves that file into
 * photoFile and shows the preview. The toolbar action sends the text together with photoFile, and
 * the path of pendingPhotoFile is kept in the saved state because the activity can be recreated
 * while the camera or cropper is open.
 */
package io.aida.plato.activities.posts;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.karumi.dexter.PermissionToken;

import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.model.Post2;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.PrivateMessageRepository;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.FileUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.LoginGate;
import io.aida.plato.util.RequestCodes;
import io.aida.plato.util.Toaster;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class PostPrivateMessageActivity extends ModalActivity {


    private View overlay;
    private TextView messageText;

    private ImageView cameraButton, photoPreview;

    /**
     * The photo attached to the message. It is set only by a successful crop, and each later
     * successful crop replaces it.
     */
    private File photoFile;

    /**
     * Holds the file being captured or cropped; it becomes photoFile only once the crop succeeds.
     */
    private File pendingPhotoFile;

    /**
     * Hosts the photo-source menu and serves as the anchor for the permission snackbars.
     */
    private BottomSheetLayout bottomSheet4;

    /**
     * Built once in onCreate and used for every send.
     */
    private PrivateMessageRepository messageSender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageSender = new PrivateMessageRepository(this, level);
        // Restores the capture target, so a camera or crop result that arrives after recreation
        // still finds its file.
        if (savedInstanceState != null && savedInstanceState.getString("pendingPhotoFile") != null) {
            pendingPhotoFile = new File(savedInstanceState.getString("pendingPhotoFile"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the path of pendingPhotoFile is written; photoFile has no entry in the bundle.
        if (pendingPhotoFile != null) {
            outState.putString("pendingPhotoFile", pendingPhotoFile.getAbsolutePath());
        }
    }

    @Override
    public void loadSettings() {
        photoPreview = (ImageView) findViewById(R.id.cropImageView);

        messageText = (TextView) findViewById(R.id.message);
        cameraButton = (ImageView) findViewById(R.id.camera);

        bottomSheet4 = (BottomSheetLayout) findViewById(R.id.bottomsheet);
        overlay = findViewById(R.id.overlay);


    }

    @Override
    public void setupViews() {
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu is shown from LoginGate.requireLogin's callback, which puts the photo
                // options behind login.
                LoginGate.requireLogin(PostPrivateMessageActivity.this, level, new ActionCallback() {
                    @Override
                    public void run() {
                        showPreviewMenu();
                    }
                });
            }
        });

    }

    @Override
    public void refresh() {
        messageText.setHint(strings.getString("post.message.hint"));

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.timeline_post_private_message;
    }

    @Override
    protected String getTitleText() {
        return strings.getString("timeline.labels.private_message");
    }

    @Override
    protected void onActionClick() {
        // Sends whatever photoFile holds at this moment, which may be null.
        sendMessage(photoFile);
    }


    /**
     * Shows the overlay for the whole request. On success the activity closes with a toast; on
     * failure openAuthorHome hides the overlay and re-enables the action so the user can send
     * again.
     */
    private void sendMessage(File mediaFile) {
        overlay.setVisibility(View.VISIBLE);
        // A new random request id is created for each send, so a retry after a failure carries a
        // different id.
        String requestId = UUID.randomUUID().toString();
        messageSender.createPrivateMessage(messageText.getText().toString(), mediaFile, requestId, new Callback<Post2>() {
            @Override
            public void onResult(boolean success, Post2 message) {
                overlay.setVisibility(View.GONE);
                if(success) {
                    close();
                    Toaster.show(PostPrivateMessageActivity.this, strings.getString("contact_organiser.message.success"));
                } else {
                    openAuthorHome();
                    Toaster.show(PostPrivateMessageActivity.this, strings.getString("post.message.error"));
                }
            }
        });
    }

    private void openAuthorHome() {
        // Besides hiding the overlay, this re-enables the toolbar action so a failed send can be
        // retried.
        overlay.setVisibility(View.GONE);
        enableAction();
    }


    private void showPreviewMenu() {
        com.flipboard.bottomsheet.commons.MenuSheetView sheetMenu = new com.flipboard.bottomsheet.commons.MenuSheetView(this,
                com.flipboard.bottomsheet.commons.MenuSheetView.MenuType.LIST, strings.getString("timeline.labels.upload_photo"),
                new com.flipboard.bottomsheet.commons.MenuSheetView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The sheet is dismissed before either choice starts its permission flow.
                if (bottomSheet4.isSheetShowing()) {
                    bottomSheet4.dismissSheet();
                }
                if (item.getItemId() == R.id.from_gallery) {
                    // If a Dexter request is already running, the tap is ignored, so a quick
                    // second tap does not open a second permission dialog.
                    if (!com.karumi.dexter.Dexter.isRequestOngoing()) {
                        com.karumi.dexter.Dexter.checkPermission(new com.karumi.dexter.listener.single.PermissionListener() {
                            @Override
                            public void onPermissionGranted(com.karumi.dexter.listener.PermissionGrantedResponse response) {
                                Intent intent = new Intent();
                                intent.setType("image/*");
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                // The picked image comes back as a content Uri in the result data,
                                // which the PICK_IMAGE branch of onActivityResult handles.
                                startActivityForResult(Intent.createChooser(intent, "Select Picture"), RequestCodes.PICK_IMAGE);
                            }

                            @Override
                            public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse response) {
                                // Only a permanent denial produces a message, and that message has
                                // a Settings action. An ordinary denial does nothing.
                                if (response.isPermanentlyDenied()) {
                                    Snackbar.make(bottomSheet4, strings.getString("global.message.storage_permission"), Snackbar.LENGTH_LONG)
                                            .setAction("Settings", settingsClick).show();
                                }
                            }

                            // Opens this app's system details page, where the user can grant the
                            // permission by hand.
                            View.OnClickListener settingsClick = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                                    startActivity(intent);
                                }
                            };


                            @Override
                            public void onPermissionRationaleShouldBeShown(com.karumi.dexter.listener.PermissionRequest permission, PermissionToken token) {
                                // No rationale is shown; the request goes straight on to the
                                // system dialog.
                                token.continuePermissionRequest();
                            }
                        }, Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                } else if (item.getItemId() == R.id.take_photo) {
                    if (!com.karumi.dexter.Dexter.isRequestOngoing()) {
                        com.karumi.dexter.Dexter.checkPermission(new com.karumi.dexter.listener.single.PermissionListener() {
                            @Override
                            public void onPermissionGranted(com.karumi.dexter.listener.PermissionGrantedResponse response) {
                                // toggleDraftMode creates the capture file and then launches the
                                // camera.
                                toggleDraftMode();
                            }

                            @Override
                            public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse response) {
                                if (response.isPermanentlyDenied()) {
                                    Snackbar.make(bottomSheet4, strings.getString("global.message.camera_permission"), Snackbar.LENGTH_LONG)
                                            .setAction("Settings", settingsClick).show();
                                }
                            }

                            View.OnClickListener settingsClick = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                                    startActivity(intent);
                                }
                            };

                            @Override
                            public void onPermissionRationaleShouldBeShown(com.karumi.dexter.listener.PermissionRequest permission, PermissionToken token) {
                                token.continuePermissionRequest();
                            }
                        }, Manifest.permission.CAMERA);
                    }

                }
                return true;
            }
        });

        // The items come from R.menu.pick_image, and their titles are replaced with translated
        // strings before the sheet is shown.
        sheetMenu.inflateMenu(R.menu.pick_image);

        Menu menu = sheetMenu.getMenu();

        MenuItem fromGalleryMenuItem = menu.findItem(R.id.from_gallery);
        MenuItem takePhotoMenuItem = menu.findItem(R.id.take_photo);

        fromGalleryMenuItem.setTitle(strings.getString("timeline.labels.from_gallery"));
        takePhotoMenuItem.setTitle(strings.getString("timeline.labels.take_photo"));

        bottomSheet4.showWithSheetView(sheetMenu);
    }

    private void toggleDraftMode() {
        try {
            // resetSections creates the empty target file. If that throws, a toast is shown and
            // the camera is never started.
            pendingPhotoFile = resetSections();
        } catch (IOException e) {
            Toaster.show(this, strings.getString("global.message.image_setting_failure"));
            return;
        }
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes straight into pendingPhotoFile through EXTRA_OUTPUT; the result intent
        // carries no image data.
        new IntentBuilder(takePictureIntent).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pendingPhotoFile)).build();
        startActivityForResult(takePictureIntent, RequestCodes.TAKE_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The same themed crop options are used for both the camera path and the gallery path.
        com.yalantis.ucrop.UCrop.Options options = new com.yalantis.ucrop.UCrop.Options();
        options.setToolbarColor(theme.getPrimaryColor());
        options.setActiveWidgetColor(theme.getSecondaryColor());
        options.setStatusBarColor(theme.getPrimaryDarkColor());
        options.setToolbarWidgetColor(theme.getPrimaryTextColor());

        // The camera has already written into pendingPhotoFile, so a successful capture goes
        // straight to cropping that file in place.
        if (requestCode == RequestCodes.TAKE_PHOTO) {
            if (resultCode == RESULT_OK) {
                // The crop reads from pendingPhotoFile and writes back to it, so after cropping the
                // file holds the square image.
                com.yalantis.ucrop.UCrop.of(Uri.fromFile(new File(pendingPhotoFile.getAbsolutePath())),
                        Uri.fromFile(new File(pendingPhotoFile.getAbsolutePath()))).withAspectRatio(1.0F, 1.0F).withOptions(options).start(this);
            } else {
                // A cancelled or failed capture deletes the empty target file and keeps any photo
                // already attached.
                if (pendingPhotoFile != null) {
                    pendingPhotoFile.delete();
                    pendingPhotoFile = null;
                }
            }
        } else if (requestCode == RequestCodes.PICK_IMAGE) {
            // A cancelled pick, or one with no data, shows the failure toast; a cancelled capture,
            // by contrast, stays silent.
            if (resultCode == RESULT_OK && data != null) {
                try {
                    // A gallery image gets its own new file as the crop target. The crop reads
                    // straight from the picked Uri and writes into that file.
                    pendingPhotoFile = resetSections();
                } catch (IOException e) {
                    Toaster.show(this, strings.getString("global.message.image_setting_failure"));
                    return;
                }
                com.yalantis.ucrop.UCrop.of(data.getData(), Uri.fromFile(pendingPhotoFile)).withAspectRatio(1.0F, 1.0F).withOptions(options).start(this);
            } else {
                Toaster.show(this, strings.getString("global.message.image_setting_failure"));
            }
        } else {
            // Any request code other than camera or gallery lands here. Only REQUEST_CROP with
            // RESULT_OK attaches a photo, while any RESULT_ERROR shows the failure toast.
            if (resultCode == RESULT_OK && requestCode == com.yalantis.ucrop.UCrop.REQUEST_CROP) {
                // Shows the cropped image and attaches the file the crop wrote.
                final Uri resultUri = com.yalantis.ucrop.UCrop.getOutput(data);
                // The pending file becomes the attached photo, and the field is cleared so the
                // cleanup below cannot delete it.
                photoFile = pendingPhotoFile;
                pendingPhotoFile = null;
                photoPreview.setImageURI(resultUri);
                photoPreview.setVisibility(View.VISIBLE);
            } else if (resultCode == com.yalantis.ucrop.UCrop.RESULT_ERROR) {
                Toaster.show(this, strings.getString("global.message.image_setting_failure"));
            }
            // A crop that is cancelled or fails deletes its pending file, so failed attempts leave
            // no empty files. The earlier photoFile stays attached.
            if (requestCode == com.yalantis.ucrop.UCrop.REQUEST_CROP && resultCode != RESULT_OK && pendingPhotoFile != null) {
                pendingPhotoFile.delete();
                pendingPhotoFile = null;
            }
        }
    }

    /**
     * Returns a new, empty file named with a random UUID plus .png, for example <images
     * dir>/<uuid>.png, under FileUtils.getImagesDir. It creates the directory first, and an
     * IOException from createNewFile goes to the caller.
     */
    private File resetSections() throws IOException {
        File albumF = FileUtils.getImagesDir(this, level);
        File imageF = new File(albumF, UUID.randomUUID().toString() + ".png");
        imageF.getParentFile().mkdirs();
        imageF.createNewFile();
        return imageF;
    }
}
