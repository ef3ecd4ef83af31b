/*
 * Runs a spin-the-wheel game with an optional lead form. An int state (idle, active, spinning,
 * finished) decides through updateButtons which of the play, replay and done controls show. The
 * wheel configuration comes from SpinwheelsRepository: loadContent loads it and draws the wheel
 * and arrow images, while onReady syncs it and reloads when it changed. A swipe on the wheel in
 * the active state picks a random landing angle, runs a five-second decelerating rotation and then
 * moves to finished. The form opens before play or after done, depending on two configuration
 * flags. Submitting it requires login and a first name and email, saves a Contact through
 * SpinwheelLeadsRepository, and then either returns to the game or resets it.
 */
package io.aida.plato.activities.spinwheel;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.components.direction.Rotation;
import io.aida.plato.components.messages.ComponentEvent;
import io.aida.plato.model.Contact;
import io.aida.plato.model.WheelConfig;
import io.aida.plato.model.WheelConfigList;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.SafeCallback;
import io.aida.plato.repository2.SpinwheelLeadsRepository;
import io.aida.plato.repository2.SpinwheelsRepository;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.LoginGate;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.Toaster;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;
import java.util.Random;

import org.json.JSONObject;

public class SpinWheelFragment extends StarterFragment {

    private String featureId;

    private View replayView;

    private View playView;

    private View doneView;

    private View submitView;

    private View cancelView;

    private View gameView;

    private View formView;

    private EditText firstNameEdit;

    private EditText lastNameEdit;

    private EditText emailEdit;

    private EditText phoneEdit;

    private TextView firstNameLabel;

    private TextView lastNameLabel;

    private TextView emailLabel;

    private TextView phoneLabel;

    private ImageView cancelButton;

    private ImageView submitButton;

    private ImageView replayButton;

    private ImageView playButton;

    private ImageView proceedButton;

    // views
    private ImageView wheelView;

    private ImageView arrowView;

    /**
     * Created again in loadSettings and released in onDestroy, so the fragment holds at most one
     * player at a time.
     */
    private MediaPlayer spinSound;

    /**
     * Starts at 0, the same value as STATE_IDLE. The constants are declared below, so the literal
     * is used here.
     */
    private int state = 0;

    private GestureDetectorCompat gestureDetector;

    /**
     * Null until the first load result; play clicks are ignored until then.
     */
    private WheelConfigList wheel;

    private SpinwheelsRepository wheelLoader;

    private SpinwheelLeadsRepository entrySaver;

    private StringResolver labels;

    private final int STATE_IDLE = 0;

    private final int STATE_ACTIVE = 1;

    private final int STATE_SPINNING = 2;

    private final int STATE_FINISHED = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // load arguments
        featureId = getArguments().getString("feature_id");

        // load repository
        wheelLoader = new SpinwheelsRepository(getActivity(), featureId, level);
        entrySaver = new SpinwheelLeadsRepository(getActivity(), featureId, level);

        // load labels
        labels = new StringResolver(getActivity(), level);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.spin_wheel;
    }

    @Override
    public void loadSettings() {

        // retrieve all components
        wheelView = (ImageView) getView().findViewById(R.id.wheel);
        arrowView = (ImageView) getView().findViewById(R.id.arrow);
        cancelButton = (ImageView) getView().findViewById(R.id.cancel_button);
        submitButton = (ImageView) getView().findViewById(R.id.submit_button);
        replayButton = (ImageView) getView().findViewById(R.id.replay_button);
        playButton = (ImageView) getView().findViewById(R.id.play_button);
        proceedButton = (ImageView) getView().findViewById(R.id.proceed_button);
        arrowView = (ImageView) getView().findViewById(R.id.arrow);
        replayView = (View) getView().findViewById(R.id.replay);
        playView = (View) getView().findViewById(R.id.play);
        doneView = (View) getView().findViewById(R.id.done);
        submitView = (View) getView().findViewById(R.id.submit);
        cancelView = (View) getView().findViewById(R.id.cancel);
        gameView = (View) getView().findViewById(R.id.game);
        formView = (View) getView().findViewById(R.id.form);

        // load spin sound
        if (spinSound != null) {
            // A player from an earlier call is released before the new one is created.
            spinSound.release();
        }
        spinSound = MediaPlayer.create(getActivity(), R.raw.spinwheel);

        // edit lead
        firstNameEdit = (EditText) getView().findViewById(R.id.first_name_edit);
        lastNameEdit = (EditText) getView().findViewById(R.id.last_name_edit);
        emailEdit = (EditText) getView().findViewById(R.id.email_edit);
        phoneEdit = (EditText) getView().findViewById(R.id.phone_edit);

        // labels
        firstNameLabel = (TextView) getView().findViewById(R.id.first_name_label);
        lastNameLabel = (TextView) getView().findViewById(R.id.last_name_label);
        emailLabel = (TextView) getView().findViewById(R.id.email_label);
        phoneLabel = (TextView) getView().findViewById(R.id.phone_label);

    }

    @Override
    public void setupViews() {

        // create a gesture detector for the view
        gestureDetector = new GestureDetectorCompat(getActivity(), new GestureDetector.OnGestureListener() {

            // Replaced on every spin, so only the latest rotation is held.
            private RotateAnimation rotateAnimation;

            @Override
            public boolean onDown(MotionEvent motionEvent) {
                return true;
            }

            @Override
            public void onShowPress(MotionEvent motionEvent) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {

                // Only the active state starts a spin. Scrolls in any other state, including
                // during a spin, are consumed and do nothing.
                if (state == STATE_ACTIVE) {

                    WheelConfig wheel = SpinWheelFragment.this.wheel.getSingle();

                    // Spinning is set at once, so the rest of this swipe's scroll events cannot
                    // start a second spin.
                    spinSound.start();
                    state = STATE_SPINNING;

                    // pick a random landing angle
                    Random random = new Random();
                    // The segment count must be positive, because Random.nextInt throws for zero.
                    int segments = wheel.getNumberOfSegments();
                    // pick the segment where the wheel will stop
                    int indexSelected = random.nextInt(segments);

                    Log.d("SpinWheelFragment", String.valueOf(indexSelected));

                    // 360 / segments is integer division: 8 segments give 45, and 7 give 51, not
                    // 51.43.
                    float randomFactor = 360 / segments;
                    int finalPos = random.nextInt((int) randomFactor);
                    // The cast makes this a float division. With 8 segments, index 3 and an offset
                    // of 20, the angle is 3/8*360 + 20 = 155.
                    float finalAngle = (float) indexSelected / segments * 360 + finalPos;

                    // guess rotation based on direction of the swipe
                    if (Rotation.fromSwipe(motionEvent.getX(), motionEvent.getY(), motionEvent2.getX(), motionEvent2.getY(), wheelView.getWidth(), wheelView.getRight()).equals(Rotation.clockwise)) {
                        // Clockwise turns four full circles (1440) minus the landing angle: an
                        // angle of 155 ends at 1285 degrees. Rotation.fromSwipe gets the start and
                        // end points of the swipe plus the wheel's width and right edge.
                        rotateAnimation = new RotateAnimation(0, 1440 - finalAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    } else {
                        // Counter-clockwise mirrors it: -1440 + 155 ends at -1285 degrees.
                        rotateAnimation = new RotateAnimation(0, -1440 + finalAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    }

                    rotateAnimation.setInterpolator(new DecelerateInterpolator());
                    rotateAnimation.setDuration(5000);
                    // Keeping the end rotation leaves the wheel at its landing angle until
                    // resetWheelRotation replaces the animation.
                    rotateAnimation.setFillAfter(true);
                    wheelView.startAnimation(rotateAnimation);

                    // The finished state comes 200 ms after the 5000 ms animation ends, so replay
                    // and done appear only once the wheel has stopped.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            state = STATE_FINISHED;
                            updateButtons();
                        }
                    }, 5200);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {
            }

            @Override
            public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
                return false;
            }
        });

        // add listener to the wheel
        wheelView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                gestureDetector.onTouchEvent(motionEvent);
                // Every touch on the wheel is consumed and passed to the gesture detector.
                return true;
            }
        });

        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens until a configuration with a single wheel has loaded.
                if (wheel == null || wheel.getSingle() == null) {
                    return;
                }
                // Leads at registration show the form before any spin; the state stays idle until
                // the form is submitted.
                if (wheel.getSingle().isLeadsAtRegistration()) {
                    // show form if it is enabled
                    gameView.setVisibility(View.GONE);
                    formView.setVisibility(View.VISIBLE);
                } else {
                    // or just start the game
                    state = STATE_ACTIVE;
                    updateButtons();
                }
            }
        });

        replayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replay returns straight to active without the form, clearing the previous
                // landing angle first.
                state = STATE_ACTIVE;
                resetWheelRotation();
                updateButtons();
            }
        });

        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After a spin, done opens the form when leads are taken after registration;
                // otherwise the game goes back to idle.
                if (wheel.getSingle().isLeadsAfterRegistration()) {
                    // show form if it is enabled
                    gameView.setVisibility(View.GONE);
                    formView.setVisibility(View.VISIBLE);
                } else {
                    resetForm();
                }
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetForm();
            }
        });

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The inputs are read inside the login callback, so they hold whatever was typed
                // when that callback runs.
                LoginGate.requireLogin(getActivity(), level, new ActionCallback() {
                    @Override
                    public void run() {
                        // retrieve inputs
                        String firstName = firstNameEdit.getText().toString();
                        String lastName = lastNameEdit.getText().toString();
                        String email = emailEdit.getText().toString();
                        String phone = phoneEdit.getText().toString();

                        // verify that first name and email are filled
                        if (!StringUtils.isEmpty(firstName) && !StringUtils.isEmpty(email)) {

                            // build contact object
                            JSONObject jData = new JsonBuilder()
                                    .put("first_name", firstName)
                                    .put("last_name", lastName)
                                    .put("email", email)
                                    .put("phone", phone)
                                    .put("item_id", SpinWheelFragment.this.featureId)
                                    .build();

                            // save contact
                            entrySaver.save(new Contact(jData), null);

                            // The save is started with no callback, so this message is shown
                            // without waiting for the save or checking its outcome.
                            Toaster.show(getActivity(), labels.resolve("spinwheel.message.saved"));

                            // go back to the game or reset, depending on the wheel settings
                            if (wheel.getSingle().isLeadsAtRegistration()) {
                                // let the user spin
                                state = STATE_ACTIVE;

                                // show the game
                                gameView.setVisibility(View.VISIBLE);
                                formView.setVisibility(View.GONE);
                                // This runs when leads are taken at registration, even if done
                                // opened the form, so the player goes on to spin.
                                updateButtons();
                            } else {
                                // Without registration leads, the game returns to the idle first
                                // screen and the inputs are cleared.
                                resetForm();
                            }
                        } else {
                            // display validation error
                            Toaster.show(getActivity(), labels.resolve("spinwheel.message.mandatory_empty"));
                        }
                    }
                });
            }
        });

        // With the state still idle, only play is shown at first.
        updateButtons();

        // The form starts hidden whatever the layout declares.
        formView.setVisibility(View.GONE);
    }

    /**
     * A 1 ms rotation from 0 to 0 replaces the spin animation that kept its end angle, so the
     * wheel shows unrotated again.
     */
    private void resetWheelRotation() {
        // reset animation values so it appears as an idle state
        RotateAnimation rotateAnimation = new RotateAnimation(0, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1);
        wheelView.startAnimation(rotateAnimation);
    }

    /**
     * Shared by cancel, by done without after-registration leads, and by a submit without
     * registration leads.
     */
    private void resetForm() {
        // reset everything to the first screen
        state = STATE_IDLE;
        updateButtons();

        // show the game
        gameView.setVisibility(View.VISIBLE);
        formView.setVisibility(View.GONE);

        // reset inputs
        firstNameEdit.setText("");
        lastNameEdit.setText("");
        phoneEdit.setText("");
        emailEdit.setText("");

        // reset wheel rotation
        resetWheelRotation();
    }

    /**
     * Idle shows only play, active and spinning show none of the three, and finished (or any other
     * value) shows replay and done.
     */
    private void updateButtons() {
        if (state == STATE_IDLE) {
            playView.setVisibility(View.VISIBLE);
            replayView.setVisibility(View.GONE);
            doneView.setVisibility(View.GONE);
        } else if (state == STATE_ACTIVE || state == STATE_SPINNING) {
            playView.setVisibility(View.GONE);
            replayView.setVisibility(View.GONE);
            doneView.setVisibility(View.GONE);
        } else {
            playView.setVisibility(View.GONE);
            replayView.setVisibility(View.VISIBLE);
            doneView.setVisibility(View.VISIBLE);
        }
    }

    private void loadWheel() {
        wheelLoader.load(new SafeCallback<WheelConfigList>(this) {
            @Override
            public void onResult(boolean success, WheelConfigList result) {
                // The result is stored before the images are drawn, so play and the sync
                // comparison see the newest configuration.
                SpinWheelFragment.this.wheel = result;
                WheelConfig wheel = SpinWheelFragment.this.wheel.getSingle();
                if (wheel != null) {

                    // load image
                    Picasso.with(getActivity()).load(wheel.getWheelImageUrl()).into(wheelView);

                    // load arrow
                    if (StringUtils.isEmpty(wheel.getArrowImageUrl())) {
                        // When the configuration has no arrow image, the bundled default arrow is
                        // used.
                        Picasso.with(getActivity()).load(R.drawable.spinwheel_default_arrow).into(arrowView);
                    } else {
                        Picasso.with(getActivity()).load(wheel.getArrowImageUrl()).into(arrowView);
                    }
                }

                // Runs whether or not the configuration held a single wheel.
                animateIn();
            }
        });
    }

    @Override
    public void refresh() {

        // refresh theme
        theme.styleRootWithLabels(getView(),
                Arrays.asList(firstNameLabel, lastNameLabel, emailLabel, phoneLabel));

        // Inputs are styled on their own, while their labels are styled together with the root
        // view.
        theme.styleInputs(Arrays.<TextView>asList(firstNameEdit, lastNameEdit, emailEdit, phoneEdit));

        // prepare images for the buttons
        Bitmap okBitmap = ImageUtils.getTintedBitmap(getActivity(), R.drawable.modal_ok, theme.getIconColor());
        Bitmap closeBitmap = ImageUtils.getTintedBitmap(getActivity(), R.drawable.modal_close, theme.getIconColor());
        Bitmap playBitmap = ImageUtils.getTintedBitmap(getActivity(), R.drawable.spinwheel_play_now, theme.getIconColor());
        Bitmap restartBitmap = ImageUtils.getTintedBitmap(getActivity(), R.drawable.spinwheel_restart, theme.getIconColor());
        // Proceed uses the same ok drawable as submit, tinted with the same icon color.
        Bitmap proceedBitmap = ImageUtils.getTintedBitmap(getActivity(), R.drawable.modal_ok, theme.getIconColor());

        // set button images
        cancelButton.setImageBitmap(closeBitmap);
        submitButton.setImageBitmap(okBitmap);
        replayButton.setImageBitmap(restartBitmap);
        playButton.setImageBitmap(playBitmap);
        proceedButton.setImageBitmap(proceedBitmap);

    }

    @Override
    public void onRefreshEvent(ComponentEvent event) {
        // A refresh event syncs the configuration through onReady.
        onReady();
    }

    @Override
    public void onReady() {
        wheelLoader.sync(new Callback<WheelConfigList>() {
            @Override
            public void onResult(boolean success, WheelConfigList result) {
                if (success && isAttached()) {
                    // A changed configuration replaces the current wheel and sends the game back
                    // to IDLE, dropping any spin in progress; buttons are only updated by the next
                    // state change. Before the first load has set the wheel the views are not
                    // built yet; that load reads the synced list itself.
                    if (wheel != null && !wheel.equals(result)) {
                        // loadWheel fetches again through load and overwrites this value with its
                        // own result.
                        SpinWheelFragment.this.wheel = result;
                        loadWheel();

                        // reset state
                        state = STATE_IDLE;

                    }
                }
            }
        });
    }

    @Override
    protected void loadContent() {
        // The first load of the configuration; onReady only reloads after this has set the wheel.
        loadWheel();
    }

    @Override
    public void onDestroy() {
        if (spinSound != null) {
            spinSound.release();
            // The field is cleared after release, so the check in loadSettings never releases the
            // same player twice.
            spinSound = null;
        }
        super.onDestroy();
    }
}
