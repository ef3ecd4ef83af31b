/*
 * Lets a user attach notes to one event: typed text, a voice clip recorded with MediaRecorder, or
 * a photo taken by the camera app. Each note is saved as a Message through EventGuestRepository,
 * keyed by the event's identity, and then the list is reloaded from that repository. Text is sent
 * with the keyboard's Done action. Audio and camera taps first ask for the runtime permission
 * through Dexter. The audio and photo flows share mediaFile, the file being written until its note
 * is saved or discarded, and recorder, which is non-null from startRecording until stopRecording,
 * a failed prepare or onDestroy releases it.
 */
package io.aida.plato.activities.event_calendars;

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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import io.aida.plato.activities.agenda.NoteAdapter;
import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.activities.login.LoginDialog;
import io.aida.plato.model.Message;
import io.aida.plato.model.MessageList;
import io.aida.plato.model.Session;
import io.aida.plato.repository2.EventGuestRepository;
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

public class EventNotesFragment extends StarterFragment {

	/**
	 * Parsed from the "event" argument. Its identity is the item_id stored on every note and the
	 * key notes are loaded by.
	 */
	private Session event;

	private NoteAdapter adapter;
	private RecyclerView list;
	private EditText editText;
	private EventGuestRepository notesManager;
	private ImageView micButton;
	private ImageView cameraButton;
	/**
	 * Resolves the fragment's display texts by key for the current level: snackbar and toast
	 * messages, hints and permission prompts.
	 */
	protected StringResolver strings5;
	/**
	 * The file currently being recorded or awaiting the camera result. It is set to null after a
	 * save or cancel, so one pending media note exists at a time.
	 */
	private File mediaFile;
	private View recordingContainer;
	private View editContainer;
	private ImageView doneRecordingButton;
	private ImageView cancelRecordingButton;
	/**
	 * Starts as an empty list so it is never null before the first load. Each loadNotes replaces
	 * it with a fresh result from the repository.
	 */
	private MessageList notes = new MessageList();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created with arguments holding "feature_id" and the event as a JSON
		// string. The repository and string resolver are both built for the fragment's level.
		Bundle extras = getArguments();
		String feature_id = extras.getString("feature_id");
		event = new Session(JsonUtils.parse(extras.getString("event")));
		notesManager = new EventGuestRepository(getActivity(), feature_id,
				level);
		strings5 = new StringResolver(getActivity(), level);
	}

	@Override
	public void onDestroy() {
		// Releasing here frees the microphone if the fragment is destroyed while a recording is
		// still running.
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		super.onDestroy();
	}

	@Override
	public void onReady() {

	}

	@Override
	public void loadSettings() {
		list = (RecyclerView) getView().findViewById(R.id.list);
		editText = (EditText) getView().findViewById(R.id.text);
		micButton = (ImageView) getView().findViewById(R.id.mic);
		cameraButton = (ImageView) getView().findViewById(R.id.camera);
		doneRecordingButton = (ImageView) getView().findViewById(
				R.id.done_recording);
		cancelRecordingButton = (ImageView) getView().findViewById(
				R.id.cancel_recording);
		editContainer = getView().findViewById(R.id.edit_container);
		recordingContainer = getView().findViewById(R.id.recording_container);
	}

	@Override
	public void setupViews() {
		// The recording panel starts hidden; startRecording shows it and the done and cancel
		// handlers hide it again.
		recordingContainer.setVisibility(View.GONE);
		// The first callback wires the text, camera, mic and recording controls. The second
		// disables the text field and routes camera and mic taps to the login dialog.
		LoginGate.ifLoggedIn(getActivity(), new ActionCallback() {
			@Override
			public void run() {
				editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView textView,
							int actionId, KeyEvent keyEvent) {
						// An empty note returns true, so Done is swallowed and nothing is saved. A
						// saved note returns false, so the editor's default Done handling still
						// runs.
						boolean consumed = false;
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							String note = editText.getText().toString();
							if (StringUtils.isEmpty(note)) {
								consumed = true;
							} else {
								// Time is stored in whole seconds: for example 1,234,567 ms / 1000
								// gives 1,234, because integer division drops the remainder.
								JSONObject messageJson = new JsonBuilder()
										.put("text", note)
										.put("time",
												(new Date().getTime() / 1000))
										.put("item_id", event.getIdentity())
										.build();
								Message message = new Message(messageJson);
								// Saved with no callback. loadNotes then reads the repository
								// again so the new note shows in the list, and the text is cleared
								// only after the save.
								notesManager.save(message, null);
								Snackbar.make(getView(),
										strings5.getString("notes.message.note_saved"),
										Snackbar.LENGTH_LONG).show();
								loadNotes();
								editText.setText("");
							}
						}
						return consumed;
					}
				});

				cameraButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tap is ignored while Dexter already has a permission request open.
						if (!com.karumi.dexter.Dexter.isRequestOngoing()) {
							com.karumi.dexter.Dexter
									.checkPermission(new com.karumi.dexter.listener.single.PermissionListener() {
										@Override
										public void onPermissionGranted(com.karumi.dexter.listener.PermissionGrantedResponse response) {
											capturePhoto();
										}

										@Override
										public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse deniedResponse) {
											// Only a permanent denial shows a snackbar, whose
											// action opens the app's settings page. An ordinary
											// denial is silent, and the next tap asks again.
											if (deniedResponse
													.isPermanentlyDenied()) {
												Snackbar.make(
														getView(),
														strings5.getString("global.message.camera_permission"),
														Snackbar.LENGTH_LONG)
														.setAction("Settings", settingsListener).show();
											}
										}

										@Override
										public void onPermissionRationaleShouldBeShown(com.karumi.dexter.listener.PermissionRequest request,
												com.karumi.dexter.PermissionToken token) {
											// No custom rationale is shown; the request simply
											// goes on to the system permission dialog.
											token.continuePermissionRequest();
										}
									}, Manifest.permission.CAMERA);
						}
					}

					// Opens the system details page for this app, addressed by a "package:" URI
					// built from the app's package name.
					public View.OnClickListener settingsListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							Uri uri = Uri.parse("package:"
									+ getActivity()
											.getApplicationContext()
											.getPackageName());
							intent.setData(uri);
							startActivity(intent);
						}
					};

				});
				// Same permission flow as the camera button, but for RECORD_AUDIO; a grant starts
				// recording instead of the camera.
				micButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!com.karumi.dexter.Dexter.isRequestOngoing()) {
							com.karumi.dexter.Dexter
									.checkPermission(new com.karumi.dexter.listener.single.PermissionListener() {
										@Override
										public void onPermissionGranted(com.karumi.dexter.listener.PermissionGrantedResponse response) {
											startRecording();
										}

										@Override
										public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse deniedResponse) {
											if (deniedResponse
													.isPermanentlyDenied()) {
												Snackbar.make(
														getView(),
														strings5.getString("notes.message.audio_permission"),
														Snackbar.LENGTH_LONG)
														.setAction("Settings",
																settingsListener).show();
											}
										}

										@Override
										public void onPermissionRationaleShouldBeShown(com.karumi.dexter.listener.PermissionRequest request,
												com.karumi.dexter.PermissionToken token) {
											token.continuePermissionRequest();
										}
									}, Manifest.permission.RECORD_AUDIO);
						}
					}

					public View.OnClickListener settingsListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							Uri uri = Uri.parse("package:"
									+ getActivity()
											.getApplicationContext()
											.getPackageName());
							intent.setData(uri);
							startActivity(intent);
						}
					};

				});
				// Finishing restores the edit panel, stops the recorder and saves a note whose
				// text is empty and whose "audio" field holds the recorded file's path.
				doneRecordingButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						editContainer.setVisibility(View.VISIBLE);
						recordingContainer.setVisibility(View.GONE);
						stopRecording();
						JSONObject messageJson = new JsonBuilder()
								.put("text", "")
								.put("audio", mediaFile.getAbsolutePath())
								.put("time", (new Date().getTime() / 1000))
								.put("item_id", event.getIdentity())
								.build();
						Message message = new Message(messageJson);
						notesManager.save(message, null);
						Snackbar.make(getView(),
								strings5.getString("notes.message.note_saved"),
								Snackbar.LENGTH_LONG).show();
						loadNotes();
						// Cleared so the next recording or photo starts with no stale file.
						mediaFile = null;
					}
				});
				cancelRecordingButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						editContainer.setVisibility(View.VISIBLE);
						recordingContainer.setVisibility(View.GONE);
						stopRecording();
						// A cancelled recording's partial file is deleted, so no orphan .3gp stays
						// in the media directory.
						if (mediaFile != null && mediaFile.exists()) {
							mediaFile.delete();
						}
						Snackbar.make(getView(), strings5.getString("notes.message.record_cancel"),
								Snackbar.LENGTH_LONG).show();
						mediaFile = null;
					}
				});
			}
		}, new ActionCallback() {
			@Override
			public void run() {
				// Only the camera and mic get the login dialog; the text field is just disabled,
				// with a hint asking to log in.
				editText.setEnabled(false);
				cameraButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LoginDialog.showLoginDialog(getActivity(), level);
					}
				});
				editText.setHint(strings5.getString("notes.message.login_to_save"));
				micButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LoginDialog.showLoginDialog(getActivity(), level);
					}
				});
			}
		});
	}

	@Override
	public void refresh() {
		theme.applyCardBackground(editContainer);
		theme.applyCardBackground(recordingContainer);
		// The edit text gets the card style along with both panels.
		theme.applyCardBackgrounds(Arrays.asList((TextView)editText));
		// If refresh runs after setupViews, this hint replaces the login hint set for users who
		// are not logged in.
		editText.setHint(strings5.getString("notes.labels.notes_hint"));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.event_notes;
	}

	@Override
	protected void loadContent() {
		loadNotes();
		animateIn();
	}

	/**
	 * Only runs in the logged-in branch. Each call builds a new layout manager and adapter from
	 * the notes stored for this event, rather than updating the existing adapter.
	 */
	private void loadNotes() {
		LoginGate.ifLoggedIn(getActivity(), new ActionCallback() {
			@Override
			public void run() {
				LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
				notes = notesManager.load(event.getIdentity());
				adapter = new NoteAdapter(getActivity(), level, notes);
				list.setLayoutManager(layoutManager);
				// The list's own size does not depend on its contents, so RecyclerView can skip
				// relayout when items change.
				list.setHasFixedSize(true);
				list.setAdapter(createAdapter(adapter));
			}
		});
	}

	/**
	 * The recording panel is shown before the file is created; if creating the file fails, the
	 * panel is hidden again and no recorder exists.
	 */
	private void startRecording() {
		recordingContainer.setVisibility(View.VISIBLE);
		editContainer.setVisibility(View.GONE);
		try {
			mediaFile = create3gpFile(FileUtils.getMediaDirectory(getActivity(), level));
		} catch (IOException e) {
			recordingContainer.setVisibility(View.GONE);
			editContainer.setVisibility(View.VISIBLE);
			Toaster.show(getActivity(), strings5.getString("notes.message.note_save_error"));
			return;
		}
		// MediaRecorder needs this order: audio source, output format, then output file and
		// encoder, then prepare, then start. The encoder must be set after the output format, and
		// start is only valid after prepare.
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		recorder.setOutputFile(mediaFile.getAbsolutePath());
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		try {
			// A failed prepare is logged, the recorder released and the panel hidden again.
			recorder.prepare();
		} catch (IOException e) {
			Log.e(LOG_TAG, "prepare() failed");
			recorder.release();
			recorder = null;
			recordingContainer.setVisibility(View.GONE);
			editContainer.setVisibility(View.VISIBLE);
			return;
		}
		recorder.start();
	}

	private void stopRecording() {
		try {
			// stop() throws a RuntimeException when no valid audio was captured, for example when
			// the user finishes right after starting. The error is only logged, and release still
			// runs.
			recorder.stop();
		} catch (RuntimeException e) {
			Log.e(LOG_TAG, "stop() failed");
		}
		recorder.release();
		recorder = null;
	}

	/**
	 * Creates an empty .png first so the camera app has a file to write into. If it cannot be
	 * created, an error toast is shown and no camera is launched.
	 */
	private void capturePhoto() {
		try {
			mediaFile = createPngFile(FileUtils.getMediaDirectory(getActivity(), level));
		} catch (IOException e) {
			Toaster.show(getActivity(), strings5.getString("notes.message.note_save_error"));
			return;
		}

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		IntentBuilder intentBuilder = new IntentBuilder(intent);
		Uri photoURI = Uri.fromFile(mediaFile);
		// EXTRA_OUTPUT makes the camera app write the full-size photo into mediaFile rather than
		// returning a thumbnail in the result intent.
		intentBuilder.put(MediaStore.EXTRA_OUTPUT, photoURI)
				.build();
		// The intent is started from the parent fragment when there is one, otherwise from the
		// activity. Either way, onActivityResult matches it by RequestCodes.IMAGE_CAPTURE.
		android.support.v4.app.Fragment fragment = getParentFragment();
		if (fragment != null) {
			fragment.startActivityForResult(intent, RequestCodes.IMAGE_CAPTURE);
		} else {
			getActivity().startActivityForResult(intent, RequestCodes.IMAGE_CAPTURE);
		}

	}

	private static final String LOG_TAG = "EventNotesFragment";
	private MediaRecorder recorder = null;
	private MediaPlayer player = null;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that arrive after the fragment has detached are dropped, because the later steps
		// need its activity and view.
		if (!isAttached()) {
			return;
		}
		if (requestCode == RequestCodes.IMAGE_CAPTURE) {
			// A null data intent is accepted on RESULT_OK, since the photo itself is written to
			// the EXTRA_OUTPUT file. A fragment recreated meanwhile has no mediaFile and reports
			// the error.
			if (resultCode != Activity.RESULT_OK || mediaFile == null) {
				Toaster.show(getActivity(), strings5.getString("notes.message.note_save_error"));
				return;
			}
			try {
				// The photo the camera wrote is decoded and written back to the same file through
				// savePhoto. The note then stores that file's path under "photo", with empty text.
				final Bitmap photo = BitmapFactory.decodeFile(mediaFile.getAbsolutePath());
				savePhoto(photo);
				JSONObject messageJson = new JsonBuilder().put("text", "")
						.put("photo", mediaFile.getAbsolutePath())
						.put("time", (new Date().getTime() / 1000))
						.put("item_id", event.getIdentity()).build();
				Message message = new Message(messageJson);
				notesManager.save(message, null);
				Snackbar.make(getView(), strings5.getString("notes.message.note_saved"), Snackbar.LENGTH_LONG).show();
				loadNotes();
				mediaFile = null;
			} catch (IOException e) {
				Toaster.show(getActivity(), strings5.getString("notes.message.note_save_error"));
				e.printStackTrace();
			}
		}
	}

	/**
	 * Overwrites mediaFile with the bitmap and returns the same bitmap; a write failure surfaces
	 * as IOException to the caller.
	 */
	private Bitmap savePhoto(Bitmap bitmap) throws IOException {
		FileUtils.writeBitmap(bitmap, mediaFile.getAbsoluteFile());
		return bitmap;
	}

	/**
	 * A random UUID name keeps each photo in its own file. mkdirs makes sure the media directory
	 * exists before createNewFile, which throws IOException if the file cannot be made.
	 */
	private File createPngFile(File dir) throws IOException {
		File file = new File(dir, UUID.randomUUID().toString() + ".png");
		file.getParentFile().mkdirs();
		file.createNewFile();
		return file;
	}

	/**
	 * Same as createPngFile, but the name ends in .3gp to match the recorder's THREE_GPP output
	 * format.
	 */
	private File create3gpFile(File dir) throws IOException {
		File file = new File(dir, UUID.randomUUID().toString() + ".3gp");
		file.getParentFile().mkdirs();
		file.createNewFile();
		return file;
	}
}
