/*
 * Shows one feature's timeline as a paged list of cards and lets the user post from a floating
 * action menu. onCreate reads the feature and its posting settings, loadSettings finds the views,
 * and loadContent's repository load builds the adapter and paging loader. onRefreshEvent syncs the
 * repository and reloads it into that adapter, and EventBus events add or update single cards. The
 * imageFile field carries a photo path through the camera or gallery flow, the saved state and
 * onActivityResult, and refreshPending makes the next merge scroll to the top after a new post.
 */
package io.aida.plato.activities.timeline;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.MenuSheetView;
import com.karumi.dexter.PermissionToken;

import io.aida.plato.activities.admin.AdminModalActivity;
import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.activities.posts.NewPostActivity;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.activities.posts.PostPrivateMessageActivity;
import io.aida.plato.activities.posts.TimelineItemEvent;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.components.cards.ItemPagingLoader;
import io.aida.plato.components.floatingactionbutton.FloatingActionButton;
import io.aida.plato.components.floatingactionbutton.FloatingActionsMenu;
import io.aida.plato.components.messages.ComponentEvent;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.Feature;
import io.aida.plato.model.FeedEntryList;
import io.aida.plato.model.Notification2;
import io.aida.plato.model.Post2;
import io.aida.plato.model.ProfileItem;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.SafeCallback;
import io.aida.plato.repository2.TimelineItemsRepository;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.FileUtils;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.LoginGate;
import io.aida.plato.util.RequestCodes;
import io.aida.plato.util.Toaster;
import io.aida.plato.util.recycler.RecyclerViewHelper;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * Hooks such as onReady, onShown, refresh, loadSettings, setupViews and loadContent are overrides,
 * so their calling order comes from StarterFragment; the view fields they use are set in
 * loadSettings.
 */
public class TimelineFragment extends StarterFragment {

    private RecyclerView recyclerView;
    /**
     * Stays null until the first repository load in loadContent returns, so event handlers check
     * it and skip events that arrive earlier.
     */
    private CardAdapter timelineAdapter;
    private String featureId40;
    private TimelineItemsRepository postRepository;
    private FloatingActionButton postButton;
    private FloatingActionButton cameraButton;
    private FloatingActionButton adminButton;
    private FloatingActionButton privateMessageButton;
    /**
     * Built from the feature's config in onCreate; onShown uses its can* flags to decide which
     * posting buttons a non-admin sees.
     */
    private PostSettings timelineModel;
    private FloatingActionsMenu actionsMenu;
    private View overlay;
    private LinearLayoutManager layoutManager;
    /**
     * Set when NewPostActivity returns RESULT_OK and cleared by the next merge in onRefreshEvent
     * after it scrolls the list to the top.
     */
    private boolean refreshPending = false;
    private View loadingContainer;
    private BottomSheetLayout bottomSheet;
    /**
     * Photo file shared by launchCamera, saveBitmapToCache and onActivityResult; it is saved and
     * restored by path so it survives the fragment being rebuilt while the camera app is open.
     */
    private File imageFile;
    private StringResolver labels;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the path written by onSaveInstanceState, so a camera result that arrives after
        // the fragment is recreated can still find its file.
        if (savedInstanceState != null && savedInstanceState.getString("image_file") != null) {
            imageFile = new File(savedInstanceState.getString("image_file"));
        }
        Bundle bundle = getArguments();
        // The arguments must hold a feature_id that the site in the data store can resolve,
        // because the returned feature's config is read at once.
        featureId40 = bundle.getString("feature_id");
        Feature featureItem = level.getDataStore(getActivity()).getSite().getFeature(featureId40);
        timelineModel = new PostSettings(featureItem.getConfig());
        postRepository = new TimelineItemsRepository(getActivity(), featureId40, this.level);
        this.labels = new StringResolver(getActivity(), level);
    }

    @Override
    public void onReady() {
        // A null event sends the refresh down the merge branch of onRefreshEvent rather than the
        // replace branch.
        onRefreshEvent(null);
    }

    @Override
    protected void onShown(){
        // Private messaging is governed only by the settings, so this button is shown or hidden
        // the same way for admins and everyone else.
        if(!timelineModel.canPostPrivately()){
            privateMessageButton.setVisibility(View.GONE);
        } else {
            privateMessageButton.setVisibility(View.VISIBLE);
        }
        Attendee attendee = dataManager.getCurrentUser();
        // Admins see the menu and every button. For others the branch only hides what the settings
        // forbid and never turns a view back to visible.
        if(attendee != null && attendee.isAdmin()){
            actionsMenu.setVisibility(View.VISIBLE);
            postButton.setVisibility(View.VISIBLE);
            cameraButton.setVisibility(View.VISIBLE);
            adminButton.setVisibility(View.VISIBLE);
        } else {
            if(!timelineModel.canPost()){
                // INVISIBLE keeps the menu's layout space, while the buttons below use GONE and
                // drop out of the layout.
                actionsMenu.setVisibility(View.INVISIBLE);
            }
            if(!timelineModel.canPostText()){
                postButton.setVisibility(View.GONE);
            }
            if(!timelineModel.canPostImage()){
                cameraButton.setVisibility(View.GONE);
            }
            adminButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void refresh() {
        theme.applyTo(getView());
        Context context = getActivity();
        actionsMenu.setmAddButtonColorNormal(theme.getAccentColor());
        postButton.setColorNormal(theme.getAccentColor());
        // Each icon is tinted with the accent text colour so it shows up against the
        // accent-coloured button background, and every button gets the same treatment.
        postButton.setIconDrawable(new BitmapDrawable(
                this.getActivity().getResources(),ImageUtils.getTintedBitmap(
                context,R.drawable.floating_post,theme.getAccentTextColor())));
        adminButton.setColorNormal(theme.getAccentColor());
        adminButton.setIconDrawable(new BitmapDrawable(
                this.getActivity().getResources(),ImageUtils.getTintedBitmap(
                context,R.drawable.floating_admin,theme.getAccentTextColor())));
        cameraButton.setColorNormal(theme.getAccentColor());
        cameraButton.setIconDrawable(new BitmapDrawable(
                this.getActivity().getResources(),ImageUtils.getTintedBitmap(
                context,R.drawable.floating_camera,theme.getAccentTextColor())));

        privateMessageButton.setColorNormal(theme.getAccentColor());
        privateMessageButton.setIconDrawable(new BitmapDrawable(
                this.getActivity().getResources(),ImageUtils.getTintedBitmap(
                context,R.drawable.floating_pvt_mg,theme.getAccentTextColor())));

        // Button titles come from labels keys, not Android string resources, so the site's
        // configuration controls the text.
        postButton.setTitle(labels.getString("timeline.labels.message"));
        cameraButton.setTitle(labels.getString("timeline.labels.photo"));
        adminButton.setTitle(labels.getString("timeline.labels.admin"));
        privateMessageButton.setTitle(labels.getString("timeline.labels.private_message"));
    }

    @Override
    public void loadSettings() {
        postButton = (FloatingActionButton) getView().findViewById(R.id.post_btn);
        cameraButton = (FloatingActionButton) getView().findViewById(R.id.camera_btn);
        adminButton = (FloatingActionButton) getView().findViewById(R.id.admin_btn);
        privateMessageButton = (FloatingActionButton) getView().findViewById(R.id.private_msg_btn);
        overlay = getView().findViewById(R.id.overlay);
        actionsMenu = (FloatingActionsMenu) getView().findViewById(R.id.timeline_posts);
        bottomSheet = (BottomSheetLayout) getView().findViewById(R.id.bottomsheet);
        loadingContainer = getView().findViewById(R.id.loading_container);
        // The loading container starts hidden, and this fragment never shows it again.
        loadingContainer.setVisibility(View.GONE);
        // Every view field is assigned here, and setupViews, refresh and onShown dereference these
        // fields.
        recyclerView = (RecyclerView) getView().findViewById(R.id.list);
    }

    @Override
    public void setupViews() {
        setupFabListeners();
        theme.apply(this);
    }

    @Override
    protected void loadContent() {

        // The adapter, layout manager and paging loader are built only inside this callback, so
        // they exist only after the first load returns.
        postRepository.load(new SafeCallback<FeedEntryList>(this) {
            @Override
            public void onResult(boolean cached, FeedEntryList postList) {
                layoutManager = new LinearLayoutManager(getActivity());
                // The paging loader is added below as a scroll listener, so scrolling through the
                // list lets it page more entries from the same repository.
                ItemPagingLoader pagingLoader = new ItemPagingLoader<>(postRepository, getView(), layoutManager, false);
                timelineAdapter = new CardAdapter(getActivity(), level, featureId40, postList, pagingLoader, getView(), bottomSheet);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setHasFixedSize(false);
                // The card adapter goes through createAdapter before it is attached; the fragment
                // keeps its own reference so later refreshes and events can change the card list.
                recyclerView.setAdapter(createAdapter(timelineAdapter));
                recyclerView.addOnScrollListener(pagingLoader);
                RecyclerViewHelper.configure(recyclerView);
                animateIn();
            }
        });


    }

    private void setupFabListeners() {
        // The overlay follows the menu state, shown while expanded and hidden again on collapse.
        actionsMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                overlay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMenuCollapsed() {
                overlay.setVisibility(View.GONE);
            }
        });

        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every button's action runs through LoginGate.requireLogin, so the menu collapses
                // and the next screen opens only when the gate runs the callback.
                LoginGate.requireLogin(getActivity(), level, new ActionCallback() {
                    @Override
                    public void run() {
                        actionsMenu.collapse();
                        Intent intent = new Intent(getActivity(), NewPostActivity.class);
                        // An empty path with post_Image false asks NewPostActivity for a text
                        // post; the camera and gallery paths send a real file path with post_Image
                        // true.
                        new IntentBuilder(intent).put("path", new String())
                                .put("level", level).put("post_Image", false).put("feature_id", featureId40).build();
                        // Started for a result so a successful post sets refreshPending in
                        // onActivityResult.
                        startActivityForResult(intent, RequestCodes.NEW_POST);
                    }
                });
            }
        });

        privateMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginGate.requireLogin(getActivity(), level, new ActionCallback() {
                    @Override
                    public void run() {
                        actionsMenu.collapse();
                        Intent intent = new Intent(getActivity(), PostPrivateMessageActivity.class);
                        new IntentBuilder(intent)
                                .put("level", level).build();
                        // Private messages and the admin screen use plain startActivity, so their
                        // results never reach onActivityResult and never set refreshPending.
                        startActivity(intent);
                    }
                });
            }
        });

        adminButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginGate.requireLogin(getActivity(), level, new ActionCallback() {
                    @Override
                    public void run() {
                        actionsMenu.collapse();
                        Intent intent = new Intent(getActivity(), AdminModalActivity.class);
                        new IntentBuilder(intent)
                                .put("level", level).build();
                        startActivity(intent);
                    }
                });
            }
        });

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginGate.requireLogin(getActivity(), level, new ActionCallback() {
                    @Override
                    public void run() {
                        actionsMenu.collapse();
                        showImagePicker();
                    }
                });
            }
        });
    }

    private void launchCamera() {
        try {
            File mediaStorageDir = FileUtils.getMediaDir(getActivity(), this.level);
            // The file is created before the camera starts so its Uri can go in EXTRA_OUTPUT; if
            // creation fails, the user gets a message and the camera is not launched.
            imageFile = createImageFile(mediaStorageDir);
        } catch (IOException e1) {
            Toaster.show(
                    this.getActivity(),labels.getString(
                            "global.message.image_setting_failure"));
            return;
        }
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        new IntentBuilder(takePictureIntent)
                .put(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile)).build();
        startActivityForResult(takePictureIntent, RequestCodes.TAKE_PHOTO);
    }

    private File createImageFile(File storageDir) throws IOException {
        // A random UUID name means each photo gets a new file in the media directory instead of
        // overwriting an older one.
        File image = new File(storageDir, UUID.randomUUID().toString() + ".png");
        // mkdirs makes sure the directory exists before createNewFile, which throws IOException if
        // the path can't be created; launchCamera catches that.
        image.getParentFile().mkdirs();
        image.createNewFile();
        return image;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a pending photo path is saved; with no file in flight nothing is written and
        // onCreate leaves imageFile null.
        if (imageFile != null) {
            outState.putString("image_file", imageFile.getAbsolutePath());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive while the fragment is detached are dropped, since the branches below
        // need getActivity and the view.
        if(isAttached()) {

            if (requestCode == RequestCodes.TAKE_PHOTO) {  //Camera activity
                Intent intent = null;
                // On RESULT_OK the camera has written to imageFile, whose path goes on to
                // NewPostActivity; on any other result the empty file is deleted.
                if (resultCode == Activity.RESULT_OK) {
                    intent = new Intent(getActivity(), NewPostActivity.class);
                    new IntentBuilder(intent).put("path", imageFile.getAbsolutePath())
                            .put("level", level).put("post_Image", true).put("feature_id", featureId40).build();
                    startActivityForResult(intent, RequestCodes.NEW_POST);
                } else if (imageFile != null) {
                    imageFile.delete();
                }
                // Cleared in both cases so a later flow starts without a stale path;
                // NewPostActivity already holds its own copy of the path string.
                imageFile = null;
            } else if (requestCode == RequestCodes.NEW_POST) {
                if (resultCode == Activity.RESULT_OK) {
                    refreshPending = true;
                }
            }

            // Kept as a separate if rather than another else-if, though the request codes are
            // compared one by one, so only the matching branch runs.
            if (requestCode == RequestCodes.PICK_IMAGE) {
                // Any result other than RESULT_OK with data, a cancel included, shows the image
                // failure message.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri selectedImage = data.getData();
                    try {
                        // The picked image is decoded and written to a cache file so
                        // NewPostActivity gets a local file path like in the camera flow.
                        saveBitmapToCache(MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImage));
                        Intent i = new Intent(getActivity(), NewPostActivity.class);
                        new IntentBuilder(i)
                                .put("path", imageFile.getAbsolutePath())
                                .put("level", level).put("post_Image", true)
                                .put("feature_id", featureId40).build();
                        startActivityForResult(i, RequestCodes.NEW_POST);
                        // Cleared only after the activity starts; if decoding or saving throws,
                        // the catch shows the failure message and no post screen opens.
                        imageFile = null;
                    } catch (IOException e) {
                        Toaster.show(
                                this.getActivity(),labels.getString("global.message.image_setting_failure"));
                        e.printStackTrace();
                    }
                } else {
                    Toaster.show(
                            this.getActivity(),labels.getString("global.message.image_setting_failure"));
                }
            }
        }
    }


    private Bitmap saveBitmapToCache(Bitmap bitmap) throws IOException{
        File cache =  getActivity().getCacheDir();
        // The local variable shadows the field; the field is set below from this temp file's path.
        File imageFile = File.createTempFile(UUID.randomUUID().toString(), "png", cache);

        FileUtils.saveBitmap(bitmap, imageFile);
        this.imageFile = new File(imageFile.getPath());

        // Returns the same bitmap it was given; callers use the side effect on the imageFile
        // field.
        return bitmap;
    }





    /**
     * Handles both user-triggered refreshes, which carry an event, and the initial call from
     * onReady, which passes null.
     */
    @Override
    public void onRefreshEvent(final ComponentEvent event) {
        postRepository.sync(new Callback<FeedEntryList>() {

            @Override
            public void onResult(boolean cached, FeedEntryList postList) {
                if(event != null) {
                    // The event is completed as soon as the sync returns, before any reload from
                    // the repository.
                    event.onComplete();
                }
                // The reload runs only when sync reports cached as true; otherwise the sync result
                // is left unused and the adapter is not touched.
                if(cached) {
                    postRepository.load(new SafeCallback<FeedEntryList>(TimelineFragment.this) {
                        @Override
                        public void onResult(boolean cached, FeedEntryList postList) {
                            if(event != null) {
                                // timelineAdapter is set only in loadContent's load callback, so
                                // this path needs that load to have finished first.
                                timelineAdapter.replaceItems(postList);
                            } else {
                                // The null-event path merges entries into the existing list rather
                                // than replacing it, and it also dereferences timelineAdapter, so
                                // it needs loadContent's load to have finished too.
                                timelineAdapter.mergeItems(postList);
                                // After a successful new post, refreshPending makes this merge
                                // bring the top of the list into view, and clearing it afterwards
                                // means only one merge scrolls.
                                if(refreshPending) {
                                    timelineAdapter.scrollToTop();
                                    refreshPending = false;
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return  R.layout.timeline;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered with the view and unregistered in onDestroyView, so onEvent handlers only run
        // while the view and adapter fields belong to a live view.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }


    /**
     * EventBus finds these handlers by the onEvent name and parameter type. A "Post" or
     * "Notification" event is parsed from its JSON data, while "Profile" adds an empty
     * ProfileItem.
     */
    public void onEvent(PostEvent event) {
        Comparable entry = null;
        if(event.type.equals("Post")) {
            entry = new Post2(JsonUtils.parse(event.data));
        } else if(event.type.equals("Notification")) {
            entry = new Notification2(JsonUtils.parse(event.data));
        } else if(event.type.equals("Profile")) {
            entry = new ProfileItem();
        }

        // Unknown types leave entry null and are ignored, as are events that arrive before the
        // adapter exists.
        if(timelineAdapter != null && entry!= null) {
            timelineAdapter.addItem(entry);
        }
    }

    /**
     * Only "Post" updates are handled; an existing card is updated with the parsed post through
     * the adapter.
     */
    public void onEvent(TimelineItemEvent event) {
        Post2 timelineItem = null;
        if(event.type.equals("Post")) {
            timelineItem = new Post2(JsonUtils.parse(event.data));
        }

        if(timelineAdapter != null && timelineItem !=  null) {
            timelineAdapter.updateItem(timelineItem);
        }
    }

    @Override
    public void onDestroyView() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void showImagePicker() {

        MenuSheetView sheet = new MenuSheetView(this.getActivity(), MenuSheetView.MenuType.LIST,
                labels.getString("timeline.labels.upload_photo"), new MenuSheetView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // The sheet is dismissed first so the permission dialog or next screen isn't drawn
                // over it.
                if(bottomSheet.isSheetShowing()) {
                    bottomSheet.dismissSheet();
                }
                if (menuItem.getItemId() == R.id.from_gallery) {
                    // While a Dexter request is already in progress the tap is ignored, and no new
                    // permission check is started.
                    if (!com.karumi.dexter.Dexter.isRequestOngoing()) {
                        com.karumi.dexter.Dexter.checkPermission(new com.karumi.dexter.listener.single.PermissionListener() {
                            // Opens this app's system settings page through a package: Uri, the
                            // only way back once the permission is permanently denied.
                            View.OnClickListener settingsListener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.parse("package:" + getActivity().getApplicationContext().getPackageName());
                                        intent.setData(uri);
                                        startActivity(intent);
                                    }
                              };

                            @Override
                            public void onPermissionGranted(com.karumi.dexter.listener.PermissionGrantedResponse response) {
                                Intent intent = new Intent();
                                intent.setType("image/*");
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                startActivityForResult(Intent.createChooser(intent, "Select Picture"), RequestCodes.PICK_IMAGE);
                            }

                            @Override
                            public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse response) {
                                // A denial that is not permanent shows nothing, so the user can
                                // simply tap the menu item again.
                                if (response.isPermanentlyDenied()) {
                                    Snackbar
                                            .make(getView(), labels.getString("global.message.storage_permission"), Snackbar.LENGTH_LONG)
                                            .setAction("Settings", this.settingsListener)
                                            .show();
                                }
                            }


                            @Override
                            public void onPermissionRationaleShouldBeShown(com.karumi.dexter.listener.PermissionRequest permissionRequest, PermissionToken permissionToken) {
                                // The request goes on without showing a rationale, so the system
                                // dialog appears right away.
                                permissionToken.continuePermissionRequest();
                            }
                        }, Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                } else if (menuItem.getItemId() == R.id.take_photo) {
                    if (!com.karumi.dexter.Dexter.isRequestOngoing()) {
                        com.karumi.dexter.Dexter.checkPermission(new com.karumi.dexter.listener.single.PermissionListener() {
                            View.OnClickListener settingsListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.parse("package:" + getActivity().getApplicationContext().getPackageName());
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            };

                            @Override
                            public void onPermissionGranted(com.karumi.dexter.listener.PermissionGrantedResponse response) {
                                // launchCamera creates the output file and starts the capture
                                // under TAKE_PHOTO.
                                launchCamera();
                            }

                            @Override
                            public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse response) {
                                if (response.isPermanentlyDenied()) {
                                    Snackbar
                                            .make(getView(), labels.getString("global.message.camera_permission"), Snackbar.LENGTH_LONG)
                                            .setAction("Settings", this.settingsListener)
                                            .show();
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(com.karumi.dexter.listener.PermissionRequest permissionRequest, PermissionToken permissionToken) {
                                permissionToken.continuePermissionRequest();
                            }
                        }, Manifest.permission.CAMERA);
                    }
                }
                // Returning true marks the click as handled for every menu item, including ids
                // this listener does not check.
                return true;
            }
        });
        // The menu is inflated after the listener is set, and its titles are then replaced with
        // the labels strings before the sheet is shown.
        sheet.inflateMenu(R.menu.pick_image);
        Menu menu = sheet.getMenu();

        MenuItem gallery = menu.findItem(R.id.from_gallery);
        MenuItem camera = menu.findItem(R.id.take_photo);

        gallery.setTitle(labels.getString("timeline.labels.from_gallery"));
        camera.setTitle(labels.getString("timeline.labels.take_photo"));

        bottomSheet.showWithSheetView(sheet);
    }

}
