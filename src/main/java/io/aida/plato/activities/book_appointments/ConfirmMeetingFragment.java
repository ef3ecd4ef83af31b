/*
 * Shows one meeting with another attendee in one of two modes and sends the matching request to
 * the server. When the arguments carry a "slot", the screen offers that open slot, and its Request
 * button posts a new appointment. Otherwise it shows the existing appointment from "slot_request",
 * marked as requested or confirmed, with a Cancel button. onCreate parses the arguments and picks
 * the mode, loadSettings looks up the views, setupViews attaches the listeners, and loadContent
 * fills the views and, if the "reconfirm" or "cancel" flag is set, starts reconfirmation or the
 * cancel dialog at once. Each server call first goes through LoginGate.requireLogin, shows the
 * loading overlay and disables the Request or Cancel button, and its callback leaves the views
 * alone once the fragment is detached.
 */
package io.aida.plato.activities.book_appointments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pnikosis.materialishprogress.ProgressWheel;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.activities.connects.ShowImageModalActivity;
import io.aida.plato.model.Appointment;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.Schedule;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.MeetingSlotManager;
import io.aida.plato.repository2.UserManager;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.AppBarHelper;
import io.aida.plato.util.DateUtils;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.LoginGate;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.Toaster;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;

import org.json.JSONObject;

public class ConfirmMeetingFragment extends StarterFragment {

    /**
     * onCreate sets exactly one of slot and slotRequest: slot when the "slot" argument is present,
     * slotRequest otherwise. The request flow reads only slot, and the cancel and reconfirm flows
     * read only slotRequest.
     */
    private Schedule slot = null;
    private Appointment slotRequest =  null;
    /**
     * The attendee parsed from the "user" argument. Its id goes into a new request, and its name
     * and photo fill the profile card.
     */
    private Attendee user;

    private View container;
    private View loadingOverlay;
    private View loadingContainer;
    private TextView loadingText;
    private ProgressWheel progressWheel4;
    private ImageView profileImage;
    private TextView profileName;
    private TextView time;
    private ImageView timeIcon;
    private ImageView locationIcon;
    private TextView location;
    private Button requestButton;
    private Button cancelButton;
    protected StringResolver translator;
    private View profileCard;
    private View timeCard;
    private View locationCard;
    private View postConfirmContainer;
    /**
     * Both are read from the arguments, default to false when absent, and are checked only once,
     * in loadContent.
     */
    private boolean reconfirmFlag;
    private boolean cancelFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The "user" argument is read in both modes, so every caller has to supply it.
        this.user = new Attendee(JsonUtils.parse(bundle.getString("user")));

        String slotText = bundle.getString("slot");
        this.reconfirmFlag = bundle.getBoolean("reconfirm", false);
        this.cancelFlag = bundle.getBoolean("cancel", false);

        // A null "slot" selects appointment mode, which then parses "slot_request".
        // ConfirmMeetingModalActivity puts both keys, so either one may hold null.
        if (slotText != null) {
            this.slot = new Schedule(JsonUtils.parse(slotText));
        } else {
            this.slotRequest = new Appointment(JsonUtils.parse(bundle.getString("slot_request")));
        }

        // level is inherited from StarterFragment and scopes both managers. translator supplies
        // the labels and messages this fragment sets.
        dataManager = new UserManager(getActivity(), level);
        translator = new StringResolver(getActivity(), level);
    }

    @Override
    public void loadSettings() {
        // setupViews, refresh and bindData dereference the view fields found here, so they only
        // work after this lookup has run on the inflated layout.
        container = getView().findViewById(R.id.container);
        profileCard = getView().findViewById(R.id.profile_card);
        profileName = (TextView) getView().findViewById(R.id.profile_name);
        profileImage = (ImageView) getView().findViewById(R.id.profile_image);

        requestButton = (Button) getView().findViewById(R.id.request);
        cancelButton = (Button) getView().findViewById(R.id.cancel);

        timeCard = getView().findViewById(R.id.time_card);
        this.time = (TextView) getView().findViewById(R.id.time);
        this.timeIcon = (ImageView) getView().findViewById(R.id.time_icon);

        locationCard = getView().findViewById(R.id.location_card);
        postConfirmContainer = getView().findViewById(R.id.post_confirm_container);
        this.location = (TextView) getView().findViewById(R.id.location);
        this.locationIcon = (ImageView) getView().findViewById(R.id.location_icon);

        loadingOverlay = getView().findViewById(R.id.loading_overlay);
        loadingContainer = getView().findViewById(R.id.loading_container);
        loadingText = (TextView) getView().findViewById(R.id.loading_text);
        progressWheel4 = (ProgressWheel) getView().findViewById(R.id.progress_wheel);

        AppBarHelper.setup((ViewGroup) getView().findViewById(R.id.appbarlayout));
        // The overlay starts hidden and is shown only while a server call is pending.
        loadingOverlay.setVisibility(View.GONE);
    }

    @Override
    public void setupViews() {
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-empty photo URL opens the full-size image. With no photo, bindData
                // shows the default picture and a tap does nothing.
                if (StringUtils.isNotEmpty(user.getPhotoUrl())) {
                    Intent intent = new Intent(getActivity(), ShowImageModalActivity.class);
                    new IntentBuilder(intent)
                            .put("level", level)
                            .put("url", user.getPhotoUrl())
                            .apply();
                    startActivity(intent);
                }
            }
        });


        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LoginGate.requireLogin(getActivity(), level, new ActionCallback() {
                    @Override
                    public void run() {

                        MeetingSlotManager slotManager = new MeetingSlotManager(getActivity(), level);
                        // The Request button is visible only in slot mode (see bindData), so slot
                        // is set whenever this runs. start and end go out in whole seconds: a
                        // start of 1,500,000,999 ms since the epoch is sent as 1,500,000 after
                        // integer division by 1000.
                        JSONObject meetingObj = new JsonBuilder()
                                .put("user_id", user.getId())
                                .put("slot_id", slot.getId())
                                .put("start", slot.getStartTime().getTime() / 1000)
                                .put("end", slot.getEndTime().getTime() / 1000)
                                .build();

                        loadingOverlay.setVisibility(View.VISIBLE);
                        progressWheel4.spin();
                        // Disabling the button stops a second tap from sending a duplicate while
                        // this request is pending. Only a failure turns it back on, because
                        // success closes the screen.
                        requestButton.setEnabled(false);

                        slotManager.requestSlot(new Appointment(meetingObj), new Callback<Appointment>() {
                            @Override
                            public void onResult(boolean success, Appointment data) {
                                // Nothing is touched once the fragment is detached.
                                if (!isAttached()) {
                                    return;
                                }
                                loadingOverlay.setVisibility(View.GONE);
                                // On success the hosting activity closes and a toast confirms it.
                                // On failure the overlay is already hidden and the button works
                                // again, so the user can retry.
                                if (success) {
                                    getActivity().finish();
                                    Toaster.show(getActivity(), translator.getString("appointment.message.success"));
                                } else {
                                    requestButton.setEnabled(true);
                                    Toaster.show(getActivity(), translator.getString("appointment.message.error"));
                                }
                            }
                        });
                    }
                });
            }
        });

        // Cancelling always goes through the confirmation dialog. cancelAppointment is called only
        // from that dialog's positive button.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDialog();
            }
        });

        timeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });
    }

    /**
     * Sends the cancellation of slotRequest. It is reached only after the user accepts
     * showCancelDialog, and like the other flows it runs inside the login gate's callback.
     */
    private void cancelAppointment() {

        LoginGate.requireLogin(getActivity(), level, new ActionCallback() {
            @Override
            public void run() {
                MeetingSlotManager slotManager = new MeetingSlotManager(getActivity(), level);

                loadingOverlay.setVisibility(View.VISIBLE);
                progressWheel4.spin();
                cancelButton.setEnabled(false);
                // The same overlay serves both cancelling and confirming, so each action sets its
                // own label.
                loadingText.setText(translator.getString("appointment.labels.cancelling"));

                slotManager.cancelSlotRequest(slotRequest, new Callback<Appointment>() {
                    @Override
                    public void onResult(boolean success, Appointment data) {
                        if (isAttached()) {
                            loadingOverlay.setVisibility(View.GONE);

                            if (success) {
                                Snackbar.make(container, translator.getString("appointment.message.cancel_success"), Snackbar.LENGTH_LONG).show();
                                // The 2000 ms delay keeps the snackbar on screen for two seconds
                                // before the activity closes. The attachment check is repeated
                                // because the fragment can be detached during that wait.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isAttached()) {
                                            getActivity().finish();
                                        }
                                    }
                                }, 2000);
                            } else {
                                // Re-enabling Cancel lets the user try again after a failed
                                // cancellation.
                                cancelButton.setEnabled(true);
                                Toaster.show(getActivity(), translator.getString("appointment.message.cancel_error"));
                            }

                        }

                    }
                });
            }
        });

    }

    /**
     * Builds the cancel confirmation behind the login gate. It opens from the Cancel button and,
     * when the "cancel" flag is set, straight from loadContent.
     */
    private void showCancelDialog() {

        LoginGate.requireLogin(getActivity(), level, new ActionCallback() {
            @Override
            public void run() {
                android.support.v7.app.AlertDialog.Builder
                        dialog = new android.support.v7.app.AlertDialog.Builder(
                        getActivity());
                dialog
                        .setMessage(translator.getString("appointment.message.confirm_cancel"))
                        .setTitle(translator.getString("appointment.labels.cancel_appointment"));

                dialog.setPositiveButton(translator.getString("appointment.labels.cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelAppointment();
                    }
                });

                // Dismiss only closes the dialog: nothing is sent and the appointment stays as it
                // was.
                dialog.setNegativeButton(translator.getString("appointment.labels.dismiss"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                });

                dialog.create().show();
            }
        });

    }

    /**
     * Reconfirms slotRequest without any dialog. Only loadContent starts it, when the "reconfirm"
     * flag is set, so opening the screen with that flag sends the request at once.
     */
    private void confirmAppointment() {

        LoginGate.requireLogin(getActivity(), level, new ActionCallback() {
            @Override
            public void run() {

                MeetingSlotManager slotManager = new MeetingSlotManager(getActivity(), level);

                loadingOverlay.setVisibility(View.VISIBLE);
                progressWheel4.spin();
                loadingText.setText(translator.getString("appointment.labels.confirming"));
                // Cancel is disabled while reconfirming, so a cancellation for the same
                // appointment cannot start during this request.
                cancelButton.setEnabled(false);

                slotManager.reconfirmSlotRequest(slotRequest, new Callback<Appointment>() {
                    @Override
                    public void onResult(boolean success, Appointment data) {
                        // Like cancelAppointment, this callback checks isAttached() before
                        // touching views.
                        if (!isAttached()) {
                            return;
                        }
                        loadingOverlay.setVisibility(View.GONE);
                        if (success) {
                            Snackbar.make(container, translator.getString("appointment.message.confirm_success"), Snackbar.LENGTH_LONG).show();
                            // The same two-second wait as after a cancel, so the confirmation
                            // snackbar can be read before the screen closes.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isAttached()) {
                                        getActivity().finish();
                                    }
                                }
                            }, 2000);
                        } else {
                            // After a failed reconfirmation the Cancel button is usable again.
                            cancelButton.setEnabled(true);
                            Toaster.show(getActivity(), translator.getString("appointment.message.confirm_error"));
                        }
                    }
                });
            }
        });

    }


    @Override
    public void refresh() {
        // Applies the theme to the cards, buttons and overlay. The location icon is tinted here,
        // while bindData sets the time icon because its picture and tint depend on the mode.
        theme.applyRootStyle(getView());

        theme.styleProfileCard(profileCard, Arrays.asList(profileName));
        theme.styleCard(timeCard, Arrays.asList(time));
        theme.styleCard(locationCard, Arrays.asList(location));
        theme.styleButtons(Arrays.asList(requestButton, cancelButton));
        theme.styleCard(loadingContainer, Arrays.asList(loadingText));

        progressWheel4.setBarColor(theme.getPrimaryColor());

        Bitmap ic = ImageUtils.tint(getActivity(), R.drawable.location_black_filled, theme.getIconColor());
        locationIcon.setImageBitmap(ic);
    }

    @Override
    public void onReady() {

    }

    /**
     * Fills the screen according to the mode chosen in onCreate. Slot mode shows the slot's time
     * range and the Request button. Appointment mode shows the start time with a status line and
     * reveals the post-confirmation area instead.
     */
    private void bindData() {
        profileName.setText(user.getFullName());
        requestButton.setText(translator.getString("appointment.labels.request"));

        if (StringUtils.isNotEmpty(user.getPhotoUrl())) {
            // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, which halves the
            // image's memory but drops transparency.
            Picasso.with(getActivity()).load(user.getPhotoUrl()).config(Bitmap.Config.RGB_565).into(profileImage);
        } else {
            Picasso.with(getActivity()).load(R.drawable.profile_default).config(Bitmap.Config.RGB_565).into(profileImage);
        }

        if (slot != null) {
            time.setText(slot.getTimeRange());
            Bitmap ic = ImageUtils.tint(getActivity(), R.drawable.time_black_filled, theme.getIconColor());
            timeIcon.setImageBitmap(ic);
            if (slot.getLocation() != null) {
                location.setText(slot.getLocation().getName());
            } else {
                // A slot without a location hides the whole location card rather than showing an
                // empty row.
                locationCard.setVisibility(View.GONE);
            }
            requestButton.setVisibility(View.VISIBLE);
            postConfirmContainer.setVisibility(View.GONE);
        } else {

            Bitmap ic;
            // Status 0 is shown as requested, with the pending icon. Any other status value is
            // shown as confirmed, with the OK icon.
            if (slotRequest.getStatus() == 0) {
                // "\r\n" puts the status label on a second line under the formatted start time.
                time.setText(DateUtils.format(slotRequest.getStart()) + "\r\n" + translator.getString("appointment.labels.appointment_requested"));
                ic = ImageUtils.tint(getActivity(), R.drawable.pending_black, theme.getPrimaryColor());
            } else {
                time.setText(DateUtils.format(slotRequest.getStart()) + "\r\n" + translator.getString("appointment.labels.appointment_confirmed"));
                ic = ImageUtils.tint(getActivity(), R.drawable.modal_ok, theme.getPrimaryColor());
            }

            timeIcon.setImageBitmap(ic);

            if (slotRequest.getLocation() != null) {
                location.setText(slotRequest.getLocation().getName());
            } else {
                locationCard.setVisibility(View.GONE);
            }
            postConfirmContainer.setVisibility(View.VISIBLE);
            requestButton.setVisibility(View.GONE);

        }


    }

    @Override
    protected int getLayoutId() {
        return R.layout.confirm_meeting_slot;
    }

    /**
     * Data binding and the entry animation run before any automatic action, so the dialog or
     * overlay appears over a filled screen.
     */
    @Override
    protected void loadContent() {
        bindData();
        animateIn();

        // reconfirm is checked first, so when both flags are set only the reconfirmation runs and
        // the cancel dialog never opens.
        if (reconfirmFlag) {
            confirmAppointment();
        } else {
            if (cancelFlag) {
                showCancelDialog();
            }
        }

    }


}
