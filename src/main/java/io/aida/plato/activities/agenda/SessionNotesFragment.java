/*
 * Lets a logged-in user attach notes to one session: typed text, an audio clip recorded with
 * MediaRecorder, or a photo taken by the camera app. Each note is saved through a
 * SlotRequestRepository as a Message JSON holding the session identity, a time in seconds, and
 * either text or a local file path; loadNotes then rebuilds the list. mediaFile is the shared
 * state for the file being recorded or photographed: it is created before capture, kept across
 * instance-state saves, and cleared after a save or a cancel. setupViews, refresh and loadNotes
 * use the views found in loadSettings, so it must run before them. Logged-out users get a disabled
 * input, and both capture buttons open the login dialog instead.
 */
package io.aida.plato.activities.agenda;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.activities.login.LoginDialog;
import io.aida.plato.components.transforms.AspectFitTransform;
import io.aida.plato.model.Message;
import io.aida.plato.model.MessageList;
import io.aida.plato.model.Session2;
import io.aida.plato.repository2.SlotRequestRepository;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.FileUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.LoginGate;
import io.aida.plato.util.RequestCodes;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.Toaster;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

public class SessionNotesFragment extends StarterFragment {

    protected StringResolver localizer;
    private EditText textInput;
    private Session2 session;
    private SlotRequestRepository notesRepository;
    private RecyclerView notesList;
    private NoteAdapter notesAdapter;
    private ImageView micButton;
    private ImageView cameraButton;
    /**
     * Starts as an empty list and is replaced by the repository's result on each loadNotes.
     */
    private MessageList items = new MessageList();
    /**
     * The file being recorded into, or awaited from the camera. It is set to null after a note is
     * saved or a recording is cancelled.
     */
    private File mediaFile;
    /**
     * Non-null from the setup in startRecording until stopRecording or onDestroy releases it; a
     * failed prepare also resets it to null.
     */
    private MediaRecorder recorder = null;
    private MediaPlayer player = null;
    private View editContainer;
    private View recordingContainer;
    private ImageView doneButton;
    private ImageView cancelButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        String featureId = bundle.getString("feature_id");
        // The session arrives as a JSON string argument and is parsed here; its identity keys
        // every note that is saved and loaded.
        this.session = new Session2(JsonUtils.parseObject(bundle.getString("session")));
        this.notesRepository = new SlotRequestRepository(getActivity(), featureId, this.level);
        this.localizer = new StringResolver(getActivity(), this.level);
        // Restores the path written in onSaveInstanceState, so a photo taken while the fragment
        // was recreated can still be found in onActivityResult.
        if (savedInstanceState != null && savedInstanceState.getString("media_file") != null) {
            this.mediaFile = new File(savedInstanceState.getString("media_file"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a capture that is in progress is saved; when mediaFile is null nothing is written,
        // and onCreate leaves it null.
        if (mediaFile != null) {
            outState.putString("media_file", mediaFile.getAbsolutePath());
        }
    }

    @Override
    public void onReady() {

    }

    private void loadNotes() {
        // The list is filled only inside the logged-in callback of LoginGate.
        LoginGate.ifLoggedIn(getActivity(), new ActionCallback() {
            @Override
            public void run() {
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                // Loaded from the repository by session identity. A new adapter is built on every
                // call rather than notifying the old one, so each call redraws the whole list.
                items = (MessageList) notesRepository.load(session.getIdentity());
                notesAdapter = new NoteAdapter(getActivity(), level, items);
                notesList.setLayoutManager(mLayoutManager);
                notesList.setHasFixedSize(true);
                notesList.setAdapter(createAdapter(notesAdapter));
            }
        });
    }

    @Override
    public void loadSettings() {
        notesList = (RecyclerView) getView().findViewById(R.id.list);
        textInput = (EditText) getView().findViewById(R.id.text);
        micButton = (ImageView) getView().findViewById(R.id.mic);
        cameraButton = (ImageView) getView().findViewById(R.id.camera);
        doneButton = (ImageView) getView().findViewById(R.id.done_recording);
        cancelButton = (ImageView) getView().findViewById(R.id.cancel_recording);
        editContainer = getView().findViewById(R.id.edit_container);
        recordingContainer = getView().findViewById(R.id.recording_container);
    }

    @Override
    public void setupViews() {
        // The recording panel starts hidden. Only startRecording shows it, and done, cancel or a
        // failed start hide it again.
        recordingContainer.setVisibility(View.GONE);
        LoginGate.ifLoggedIn(getActivity(), new ActionCallback() {
            @Override
            public void run() {
                textInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Only the Done IME action saves; any other action falls through to return
                        // false.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            String text = textInput.getText().toString();
                            if (StringUtils.isBlank(text)) {
                                Toaster.show(getActivity(), localizer.getString("notes.message.text_empty"));
                                // Returning true consumes the action, so the keyboard stays open
                                // for the user to type something.
                                return true;
                            } else {
                                JSONObject json = new JsonBuilder()
                                        .put("text", text)
                                        .put("time", new Date().getTime() / 1000)
                                        .put("item_id", session.getIdentity())
                                        .build();
                                // Saved with a null callback, so the loadNotes call below does not
                                // wait for any result from save.
                                notesRepository.save(new Message(json), null);
                                Snackbar.make(getView(), localizer.getString("notes.message.note_saved"), Snackbar.LENGTH_LONG).show();
                                loadNotes();
                                textInput.setText("");
                            }
                        }
                        // Returning false after a save lets the default handling of the action
                        // run.
                        return false;
                    }
                });

                cameraButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap while a Dexter permission request is still pending is ignored.
                        if (!Dexter.isRequestOngoing()) {
                            Dexter.checkPermission(new PermissionListener() {
                                @Override
                                public void onPermissionGranted(PermissionGrantedResponse report) {
                                    capturePhoto();
                                }

                                @Override
                                public void onPermissionDenied(PermissionDeniedResponse response) {
                                    // A plain denial shows nothing. Only a permanent denial offers
                                    // a Settings shortcut, because the system dialog will no
                                    // longer appear.
                                    if (response.isPermanentlyDenied()) {
                                        Snackbar.make(getView(), localizer.getString("global.message.camera_permission"), Snackbar.LENGTH_LONG)
                                                .setAction("Settings", settingsListener)
                                                .show();
                                    }
                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                    // The request goes straight on to the system dialog without
                                    // showing a custom rationale.
                                    token.continuePermissionRequest();
                                }

                                // A field of the anonymous listener, set when the listener is
                                // created, so it is ready before any denial arrives.
                                View.OnClickListener settingsListener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        // The package: URI makes the settings intent open this
                                        // app's own details page, where the permission can be
                                        // granted.
                                        Uri uri = Uri.parse("package:" + getActivity().getApplicationContext().getPackageName());
                                        intent.setData(uri);
                                        startActivity(intent);
                                    }
                                };
                            }, Manifest.permission.CAMERA);
                        }
                    }
                });

                micButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same permission flow as the camera button, but for RECORD_AUDIO, and it
                        // starts a recording when the permission is granted.
                        if (!Dexter.isRequestOngoing()) {
                            Dexter.checkPermission(new PermissionListener() {
                                @Override
                                public void onPermissionGranted(PermissionGrantedResponse report) {
                                    startRecording();
                                }

                                @Override
                                public void onPermissionDenied(PermissionDeniedResponse response) {
                                    if (response.isPermanentlyDenied()) {
                                        Snackbar.make(getView(), localizer.getString("notes.message.audio_permission"), Snackbar.LENGTH_LONG)
                                                .setAction("Settings", settingsListener)
                                                .show();
                                    }
                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                    token.continuePermissionRequest();
                                }

                                View.OnClickListener settingsListener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.parse("package:" + getActivity().getApplicationContext().getPackageName());
                                        intent.setData(uri);
                                        startActivity(intent);
                                    }
                                };
                            }, Manifest.permission.RECORD_AUDIO);
                        }
                    }
                });

                doneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The panels are swapped back first. The recorder is then stopped so the
                        // file is finished before its path goes into the note.
                        editContainer.setVisibility(View.VISIBLE);
                        recordingContainer.setVisibility(View.GONE);
                        stopRecording();
                        JSONObject json = new JsonBuilder()
                                .put("text", "")
                                .put("audio", mediaFile.getAbsolutePath())
                                .put("time", new Date().getTime() / 1000)
                                .put("item_id", session.getIdentity())
                                .build();
                        notesRepository.save(new Message(json), null);
                        Snackbar.make(getView(), localizer.getString("notes.message.note_saved"), Snackbar.LENGTH_LONG).show();
                        loadNotes();
                        // Cleared so that a later onSaveInstanceState no longer stores the already
                        // saved file as an in-progress capture.
                        mediaFile = null;
                    }
                });

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editContainer.setVisibility(View.VISIBLE);
                        recordingContainer.setVisibility(View.GONE);
                        stopRecording();
                        // Unlike done, cancel deletes the partial recording, so the file does not
                        // stay in the media directory.
                        if (mediaFile != null && mediaFile.exists()) {
                            mediaFile.delete();
                        }
                        Snackbar.make(getView(), localizer.getString("notes.message.record_cancel"), Snackbar.LENGTH_LONG).show();
                        mediaFile = null;
                    }
                });
            }
        }, new ActionCallback() {
            @Override

            public void run() {
                // Logged-out branch: typing is disabled and both capture buttons open the login
                // dialog. Done and cancel get no listeners here, because the recording panel stays
                // hidden.
                textInput.setEnabled(false);
                textInput.setHint(localizer.getString("notes.message.login_to_save"));
                cameraButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginDialog.showLoginDialog(getActivity(), level);
                    }
                });
                micButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginDialog.showLoginDialog(getActivity(), level);
                    }
                });
            }
        });
    }

    /**
     * The containers are switched before the file is created, so if allocation fails they are
     * switched back and no recorder is started.
     */
    private void startRecording() {
        editContainer.setVisibility(View.GONE);
        recordingContainer.setVisibility(View.VISIBLE);

        try {
            mediaFile = createAudioFile(FileUtils.getMediaDir(getActivity(), level));
        } catch (IOException ex) {
            Toaster.show(getActivity(), localizer.getString("global.message.unable_to_allocate_space"));
            editContainer.setVisibility(View.VISIBLE);
            recordingContainer.setVisibility(View.GONE);
            return;
        }

        // Configured in the order MediaRecorder requires: audio source, then output format, then
        // output file and encoder, and only then prepare and start.
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setOutputFile(mediaFile.getAbsolutePath());
        // AMR_NB audio in a THREE_GPP container, matching the .3gp extension given by
        // createAudioFile.
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        try {
            recorder.prepare();
        } catch (IOException e) {
            Log.e("SessionNotesFragment", "prepare() failed");
            recorder.release();
            recorder = null;
            editContainer.setVisibility(View.VISIBLE);
            recordingContainer.setVisibility(View.GONE);
            return;
        }

        // start() is reached only when prepare() succeeded.
        recorder.start();
    }

    private void stopRecording() {
        // stop() throws a RuntimeException when no valid audio was captured, for example when it
        // is called right after start. The exception is logged, and the recorder is still released
        // below.
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            Log.e("SessionNotesFragment", "stop() failed");
        }
        recorder.release();
        recorder = null;
    }

    @Override
    public void onDestroy() {
        // A recorder that is still present means a recording was in progress. It is released and
        // its unfinished file is removed; a mediaFile with no recorder, such as a pending photo,
        // is left alone.
        if (recorder != null) {
            recorder.release();
            recorder = null;
            if (mediaFile != null && mediaFile.exists()) {
                mediaFile.delete();
            }
            mediaFile = null;
        }
        super.onDestroy();
    }

    private void capturePhoto() {
        try {
            // An empty .png is created first so that the camera app has a target to write to
            // through EXTRA_OUTPUT.
            mediaFile = createImageFile(FileUtils.getMediaDir(getActivity(), level));
        } catch (IOException ex) {
            Toaster.show(getActivity(), localizer.getString("notes.message.create_image_space_failed"));
            return;
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        new IntentBuilder(intent)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mediaFile))
                .apply();

        // When this fragment is nested in another fragment, the request is started from the
        // parent; otherwise it is started from the activity. The result arrives in that host's
        // onActivityResult with RequestCodes.CAPTURE_PHOTO.
        Fragment fragment = getParentFragment();
        if (fragment != null) {
            fragment.startActivityForResult(intent, RequestCodes.CAPTURE_PHOTO);
        } else {
            getActivity().startActivityForResult(intent, RequestCodes.CAPTURE_PHOTO);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Results that arrive after the fragment has detached are dropped, because the code below
        // uses getView and the localizer.
        if (!isAttached()) {
            return;
        }

        if (requestCode != RequestCodes.CAPTURE_PHOTO) {
            return;
        }

        // On success, the captured file is resized in place and then saved as a photo note with
        // empty text. Any other result only shows the failure toast and leaves mediaFile set.
        if (resultCode == Activity.RESULT_OK) {
            try {
                // Relies on mediaFile still holding the target from capturePhoto, which may have
                // been restored in onCreate after recreation.
                saveImage(BitmapFactory.decodeFile(mediaFile.getAbsolutePath()));
                JSONObject json = new JsonBuilder()
                        .put("text", "")
                        .put("photo", mediaFile.getAbsolutePath())
                        .put("time", new Date().getTime() / 1000)
                        .put("item_id", session.getIdentity())
                        .build();
                notesRepository.save(new Message(json), null);
                Snackbar.make(getView(), localizer.getString("notes.message.note_saved"), Snackbar.LENGTH_LONG).show();
                loadNotes();
                mediaFile = null;
            } catch (IOException e) {
                Toaster.show(getActivity(), localizer.getString("global.message.image_setting_failure"));
                e.printStackTrace();
            }
        } else {
            Toaster.show(getActivity(), localizer.getString("global.message.image_setting_failure"));
        }

    }

    private Bitmap saveImage(Bitmap bitmap) throws IOException {
        // Scale the captured photo down and write it back over the original file.
        Bitmap resizedBitmap = new AspectFitTransform(640).transform(bitmap);
        FileUtils.saveBitmap(resizedBitmap, mediaFile.getAbsoluteFile());
        return resizedBitmap;
    }

    private File createImageFile(File rootDirectory) throws IOException {
        // A random UUID name keeps captures from overwriting each other, and the file is created
        // empty before use.
        File imageFile = new File(rootDirectory, UUID.randomUUID().toString() + ".png");
        imageFile.getParentFile().mkdirs(); // Make sure that all parent directories exists.
        imageFile.createNewFile();
        return imageFile;
    }

    private File createAudioFile(File rootDirectory) throws IOException {
        // Same steps as createImageFile, but with the .3gp extension that matches the recorder's
        // THREE_GPP output.
        File imageFile = new File(rootDirectory, UUID.randomUUID().toString() + ".3gp");
        imageFile.getParentFile().mkdirs(); // Make sure that all parent directories exists.
        imageFile.createNewFile();
        return imageFile;
    }


    @Override
    public void refresh() {
        // Applies the current theme to both panels and the text input and sets the hint, so it
        // needs the views found in loadSettings.
        theme.applyBackground(editContainer);
        theme.applyBackground(recordingContainer);
        theme.applyTextStyle(Arrays.asList(new TextView[]{textInput}));
        textInput.setHint(localizer.getString("notes.labels.notes_hint"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.session_notes;
    }

    @Override
    protected void loadContent() {
        // Loading the notes comes before the entry animation, so the list is in place when the
        // fragment animates in.
        loadNotes();
        animateIn();
    }
}
