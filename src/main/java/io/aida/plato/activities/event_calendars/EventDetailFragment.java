/*
 * Shows one calendar event in detail and lets the user RSVP, cancel an RSVP, rate the event and
 * open its Q&A, notes and attendee screens. onCreate builds the event, RSVP and rating stores and
 * reads the feature options. loadSettings binds the views and must run before setupViews and
 * refresh, which attach listeners to those views and theme and label them. loadContent looks the
 * event up in the loaded list and falls back to retry, which fetches it by id; both store it in
 * the shared event field and call populateEvent, which fills the views and leaves card visibility
 * to populateAttendees. Events with a max RSVP count of -1 go through the store's save call
 * without waiting for a reply, while capped events are submitted with a callback and then
 * refetched.
 */
package io.aida.plato.activities.event_calendars;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.flipboard.bottomsheet.BottomSheetLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import io.aida.plato.activities.base.LoadingFragment;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.activities.sponsors.UserThumbnailAdapter;
import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.components.observablescroll.ObservableScrollView;
import io.aida.plato.components.observablescroll.ScrollDirection;
import io.aida.plato.components.observablescroll.ScrollListener;
import io.aida.plato.model.AttendeeList;
import io.aida.plato.model.Category;
import io.aida.plato.model.Feature;
import io.aida.plato.model.Rating;
import io.aida.plato.model.RsvpStatus;
import io.aida.plato.model.Session;
import io.aida.plato.model.SessionList;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.EventRatingRepository;
import io.aida.plato.repository2.EventRepository;
import io.aida.plato.repository2.EventRsvpRepository;
import io.aida.plato.repository2.SafeCallback;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.LoginGate;
import io.aida.plato.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Every view is looked up once in loadSettings and reused by all later methods; event stays null
 * until loadContent or retry succeeds, and the click handlers read it without a null check.
 */
public class EventDetailFragment extends LoadingFragment {


    private View speakersCard;
    private View descriptionCard;

    private View qandaCard;


    private TextView qanda;
    private ImageView qandaIcon;


    private ImageView locationImage;
    private TextView locationTitle;

    private BottomSheetLayout bottomSheet;
    private View locationContainer;

    private View eventActions;

    private View rsvpsCard;

    private TextView descriptionText;

    private RatingBar ratingBar;
    private View ratingContainer;
    private EditText feedbackEdit;
    private Button ratingCancel;
    private Button ratingOk;
    private View ratingSubmitContainer;

    /**
     * Parsed in onCreate from the feature's config; populateAttendees uses it to hide the rating,
     * Q&A and notes cards and to decide whether attendee avatars appear.
     */
    private EventCalendarOptions featureFlags;
    private StringResolver translator;

    /**
     * Replaced on each successful fetch in retry, so handlers that run after a refetch read the
     * newly parsed copy.
     */
    private Session event;

    /**
     * Three avatar slots for the first three attendees; rsvpMoreCount beside them shows how many
     * RSVPs go beyond three.
     */
    private CircleImageView rsvpAvatar1;
    private CircleImageView rsvpAvatar2;
    private CircleImageView rsvpAvatar3;
    private TextView rsvpMoreCount;
    private View actionSeparator;

    private View notesCard;



    private ImageView notesIcon;
    private TextView notesText;

    private TextView rsvpsTitle;

    private View bottomBar;

    private Button rsvpButton;
    private TextView rsvpBadge;

    private TextView speakers;
    private RecyclerView speakersList;

    /**
     * Rebuilt on every populateEvent call from the event's speaker list.
     */
    private UserThumbnailAdapter sponsorsAdapter;

    private ObservableScrollView scrollView;

    private TextView title;
    private TextView time;

    private TextView categories;

    private CoverImageView coverImage;

    private View eventHeader;

    private EventRepository eventStore;
    private EventRsvpRepository rsvpStore;
    private EventRatingRepository ratingStore;

    /**
     * Location pin tinted with the theme text color, recreated on each refresh.
     */
    private Bitmap locationIconBitmap;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // featureId2 and level are inherited and must already be set here, because every store and
        // the feature lookup below are built from them.
        eventStore = new EventRepository(getActivity(), featureId2, level);
        rsvpStore = new EventRsvpRepository(getActivity(), featureId2, level);
        ratingStore = new EventRatingRepository(getActivity(), featureId2, level);
        // The looked-up feature is used without a null check, so the feature key must exist in the
        // level's config.
        Feature feature = level.getConfig(getActivity()).findFeatureByKey(featureId2);
        featureFlags = new EventCalendarOptions(feature.getConfig());
        translator = new StringResolver(getActivity(), level);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.event;
    }

    @Override
    public void loadSettings() {
        bottomSheet = (BottomSheetLayout) getView().findViewById(R.id.bottomsheet);
        scrollView = (ObservableScrollView) getView().findViewById(R.id.container);
        locationImage = (ImageView) getView().findViewById(R.id.location);
        locationContainer = getView().findViewById(R.id.location_container);
        locationTitle = (TextView) getView().findViewById(R.id.location_title);
        categories = (TextView) getView().findViewById(R.id.categories);
        title = (TextView) getView().findViewById(R.id.title);
        rsvpButton = (Button) getView().findViewById(R.id.rsvp);
        rsvpBadge = (TextView) getView().findViewById(R.id.rsvp_badge);
        eventHeader = getView().findViewById(R.id.event_header);
        eventHeader.setBackgroundColor(theme.getHeaderColor());
        time = (TextView) getView().findViewById(R.id.time);
        coverImage = (CoverImageView) getView().findViewById(R.id.cover);
        eventActions = getView().findViewById(R.id.event_actions);
        notesCard = getView().findViewById(R.id.notes_card);
        notesIcon = (ImageView) getView().findViewById(R.id.notes_icon);
        notesText = (TextView) getView().findViewById(R.id.notes);
        speakersCard = getView().findViewById(R.id.speakers_card);
        speakers = (TextView) getView().findViewById(R.id.speakers);
        speakersList = (RecyclerView) getView().findViewById(R.id.speakers_list);
        qandaCard = getView().findViewById(R.id.qanda_card);
        qandaIcon = (ImageView) getView().findViewById(R.id.qanda_icon);
        qanda = (TextView) getView().findViewById(R.id.qanda);
        rsvpsCard = getView().findViewById(R.id.rsvps_card);
        rsvpsTitle = (TextView) getView().findViewById(R.id.rsvps_title);
        rsvpAvatar1 = (CircleImageView) getView().findViewById(R.id.rsvp1);
        rsvpAvatar2 = (CircleImageView) getView().findViewById(R.id.rsvp2);
        rsvpAvatar3 = (CircleImageView) getView().findViewById(R.id.rsvp3);
        rsvpMoreCount = (TextView) getView().findViewById(R.id.rsvp4);
        descriptionCard = getView().findViewById(R.id.description_card);
        descriptionText = (TextView) getView().findViewById(R.id.description);
        bottomBar = getView().findViewById(R.id.bottom_bar);
        actionSeparator = getView().findViewById(R.id.action_seperator);
        ratingBar = (RatingBar) getView().findViewById(R.id.rating);
        ratingContainer = getView().findViewById(R.id.rating_container);
        ratingSubmitContainer = getView().findViewById(R.id.rating_submit_container);
        feedbackEdit = (EditText) getView().findViewById(R.id.feedback_edit);
        ratingCancel = (Button) getView().findViewById(R.id.rating_cancel);
        ratingOk = (Button) getView().findViewById(R.id.rating_ok);
    }

    @Override
    public void setupViews() {
        rsvpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole RSVP action runs inside the login gate, so nothing below is built
                // until LoginGate runs the callback.
                LoginGate.requireLogin(getActivity(), level, new ActionCallback() {
                    @Override
                    public void run() {
                        // Payload marks the user as attending this event; the badge's cancel flow
                        // sends the same shape with status no.
                        final JSONObject json = new JsonBuilder()
                                .put("status", "yes")
                                .put("event_id", event.getIdentity())
                                .build();
                        // -1 marks an uncapped event: the RSVP goes to the store's save call and
                        // the attending state appears at once, with no reply to wait for and no
                        // refetch.
                        if (event.getMaxRsvps() == -1) {
                        	rsvpStore.save(new RsvpStatus(json));
	                        Snackbar.make(getView(), translator.translate("event_calendar.message.rsvp_attending"), Snackbar.LENGTH_LONG).show();
	                        showAttending();
                            Bundle bundle = new Bundle();
                            bundle.putString("event", event.toString());
                            bundle.putString("feature_id", featureId2);
                            bundle.putParcelable("level", level);
                            // Posts the event's serialized form with type Event on the default
                            // EventBus, for any subscriber of PostEvent.
                            de.greenrobot.event.EventBus.getDefault().post(new PostEvent(event.toString(), "Event"));
                        }
                        else {
                        	// For capped events the button is dimmed and disabled while the
                        	// request is in flight, which stops a second tap from submitting the
                        	// RSVP twice.
                        	rsvpButton.setAlpha(0.5f);
	                        rsvpButton.setEnabled(false);
                        	rsvpStore.submit(new RsvpStatus(json), new Callback<String>() {
                        		@Override
                        		public void onResult(boolean success, String response) {
			                        // Restored before the attached check, so the button comes back
			                        // on success and failure alike.
			                        rsvpButton.setAlpha(1.0f);
			                        rsvpButton.setEnabled(true);
			                        // isAttached guards each view access, since the reply can
			                        // arrive after the fragment has been detached.
			                        if (success && isAttached()) {
				                        Snackbar.make(getView(), translator.translate("event_calendar.message.rsvp_attending"), Snackbar.LENGTH_LONG).show();
				                        showAttending();

				                        final Bundle bundle = new Bundle();
				                        bundle.putString("event", event.toString());
				                        bundle.putString("feature_id", featureId2);
				                        bundle.putParcelable("level", level);
				                        de.greenrobot.event.EventBus.getDefault().post(new PostEvent(event.toString(), "Event"));
				                        // Refetching without the loading overlay updates the
				                        // capacity count and attendee avatars with the new RSVP.
				                        retry(false);
			                        }
			                        else if (isAttached()) {
				                        // Failure still refetches, redrawing the views from the
				                        // server's copy of the event.
				                        Snackbar.make(getView(), "Unable to rsvp", Snackbar.LENGTH_LONG).show();
				                        if (isAttached()) {
					                        retry(false);
				                        }
			                        }
		                        }
	                        });
                        }
                    }
                });
            }
        });

        // Each card opens its modal activity with the same extras: level, a title, the event in
        // its toString form and the feature id.
        qandaCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getActivity(), EventQuestionsModalActivity.class);
                new IntentBuilder(intent)
                        .putParcelable("level", level)
                        .putString("title", translator.translate("event_calendar.labels.q_and_a"))
                        .putString("event", event.toString())
                        .putString("feature_id", featureId2)
                        .build();
                startActivity(intent);
            }
        });

        rsvpsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getActivity(), EventRsvpsModalActivity.class);
                // Unlike the Q&A and notes titles, this title is a fixed string and does not go
                // through the translator.
                new IntentBuilder(intent)
                        .putParcelable("level", level)
                        .putString("title", "Rsvps")
                        .putString("event", event.toString())
                        .putString("feature_id", featureId2)
                        .build();
                startActivity(intent);
            }
        });

        notesCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getActivity(), EventNotesModalActivity.class);
                new IntentBuilder(intent)
                        .putParcelable("level", level)
                        .putString("title", translator.translate("event_calendar.labels.notes"))
                        .putString("event", event.toString())
                        .putString("feature_id", featureId2)
                        .build();
                startActivity(intent);
            }
        });

        // Tapping the badge offers to cancel; the confirm action acts only when the store holds an
        // attending RSVP for this event.
        rsvpBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginGate.ifLoggedIn(getActivity(), new ActionCallback() {
                    @Override
                    public void run() {
                        final android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(getActivity());
                        dialog.setMessage(translator.translate("event_calendar.message.rsvp_cancel_confirm"));
                        dialog.setPositiveButton(translator.translate("event_calendar.labels.rsvp_cancel_ok"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Without an attending record for this event id, confirming does
                                // nothing, which also covers taps on a badge showing capacity.
                                final RsvpStatus rsvp = rsvpStore.findById(event.getIdentity());
                                if (rsvp != null && rsvp.isAttending()) {
                                    final JSONObject rsvpJson = new JsonBuilder()
                                            .put("status", "no")
                                            .put("event_id", event.getIdentity())
                                            .build();

                                    // Uncapped events save the cancellation and reset the views at
                                    // once; resetRsvpState then leaves the badge hidden because
                                    // showCapacity skips events with no limit.
                                    if (event.getMaxRsvps() == -1) {
                                        rsvpStore.save(new RsvpStatus(rsvpJson));
                                        Snackbar.make(getView(), translator.translate("event_calendar.message.rsvp_cancel"), Snackbar.LENGTH_LONG).show();
                                        de.greenrobot.event.EventBus.getDefault().post(new PostEvent(event.toString(), "Event"));
                                        resetRsvpState();
                                    }
                                    else {
                                        // The badge is dimmed but stays clickable while the
                                        // cancellation is submitted; its alpha is restored on
                                        // either result.
                                        rsvpBadge.setAlpha(0.7f);
                                        rsvpStore.submit(new RsvpStatus(rsvpJson), new Callback<String>() {
                                            @Override
                                            public void onResult(boolean success, String response) {
                                                rsvpBadge.setAlpha(1.0f);
                                                if (success && isAttached()) {
                                                    Snackbar.make(getView(), translator.translate("event_calendar.message.rsvp_cancel"), Snackbar.LENGTH_LONG).show();
                                                    resetRsvpState();

                                                    final Bundle bundle = new Bundle();
                                                    bundle.putString("event", event.toString());
                                                    bundle.putString("feature_id", featureId2);
                                                    bundle.putParcelable("level", level);
                                                    de.greenrobot.event.EventBus.getDefault().post(new PostEvent(event.toString(), "Event"));
                                                    // The refetch brings the lower RSVP total, so the
                                                    // capacity badge that resetRsvpState drew from the
                                                    // old event object is redrawn with current numbers.
                                                    retry(false);
                                                }
                                                else if (isAttached()) {
                                                    Snackbar.make(getView(), "Unable to change rsvp", Snackbar.LENGTH_LONG).show();
                                                    if (isAttached()) {
                                                        retry(false);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        });

                        // The handler is empty; the dialog's own button handling dismisses it.
                        dialog.setNegativeButton(translator.translate("event_calendar.labels.rsvp_cancel_cancel"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });

                        dialog.create().show();
                    }
                });
            }
        });

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, final boolean fromUser) {
                LoginGate.requireLogin(getActivity(), level, new ActionCallback() {
                    @Override
                    public void run() {
                        // fromUser filters out the setRating call in populateEvent, so restoring a
                        // stored rating neither saves it again nor reveals the submit row.
                        if (fromUser) {
                            // Each star change is saved at once, before OK is pressed, so
                            // cancelling the submit row later does not undo the new score.
                            saveRating();
                            // The row fades in over 300 ms only while it is GONE; once shown,
                            // further star changes just save again.
                            if (ratingSubmitContainer.getVisibility() == View.GONE) {
                                new com.easyandroidanimations.library.FadeInAnimation(ratingSubmitContainer).setDuration(300L).animate();
                            }
                        }
                    }
                });
            }
        });

        ratingOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving again stores feedback typed after the stars were set, since the star
                // handler saved whatever the text field held at that moment.
                saveRating();
                ratingSubmitContainer.setVisibility(View.GONE);
                ImageUtils.hideKeyboard(getActivity());
                Snackbar.make(getView(), translator.translate("event_calendar.message.rating_saved"), Snackbar.LENGTH_LONG).show();
            }
        });

        ratingCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the row and keyboard are hidden; the rating already saved by the star
                // handler stays in the store.
                ratingSubmitContainer.setVisibility(View.GONE);
                ImageUtils.hideKeyboard(getActivity());
            }
        });

        scrollView.setScrollListener(new ScrollListener() {
            @Override
            public void onScrollChanged(int i, boolean b, boolean b1) {

            }

            @Override
            public void onTouchDown() {

            }

            @Override
            public void onScrollFinished(ScrollDirection scrollDirection) {
                // After an upward scroll the bar fades out over 100 ms and is set GONE only when
                // the fade ends; a bar that is not VISIBLE is left alone.
                if (scrollDirection == ScrollDirection.UP) {
                    if (bottomBar.getVisibility() == View.VISIBLE) {
                        new com.easyandroidanimations.library.FadeOutAnimation(bottomBar).setDuration(100L).setListener(new com.easyandroidanimations.library.AnimationListener() {
                            @Override
                            public void onAnimationEnd(com.easyandroidanimations.library.Animation animator) {
                                bottomBar.setVisibility(View.GONE);
                            }
                        }).animate();
                    }
                }
                else if (scrollDirection == ScrollDirection.DOWN) {
                    // Checking for not VISIBLE covers both GONE and INVISIBLE; VISIBLE is set
                    // again when the fade-in ends.
                    if (bottomBar.getVisibility() != View.VISIBLE) {
                        new com.easyandroidanimations.library.FadeInAnimation(bottomBar).setDuration(100L).setListener(new com.easyandroidanimations.library.AnimationListener() {
                            @Override
                            public void onAnimationEnd(com.easyandroidanimations.library.Animation animator) {
                                bottomBar.setVisibility(View.VISIBLE);
                            }
                        }).animate();
                    }
                }
            }
        });
    }

    @Override
    public void refresh() {
        super.refresh();
        theme.styleContainer(scrollView);
        theme.styleCard(eventHeader, Arrays.asList(title, time, locationTitle));
        categories.setTextColor(theme.getAccentColor());
        // The tinted bitmap is kept in a field as well as set on the view.
        locationIconBitmap = ImageUtils.tintedBitmap(getActivity(), R.drawable.location_black_filled, theme.getTextColor());
        locationImage.setImageBitmap(locationIconBitmap);
        theme.styleButtons(Arrays.asList(rsvpButton));
        ((GradientDrawable) rsvpBadge.getBackground()).setColor(theme.getBadgeColor());
        // The casts of the badge and more-count backgrounds assume both are shape drawables in the
        // layout; any other background type throws ClassCastException during refresh.
        rsvpBadge.setTextColor(theme.getBadgeTextColor());
        // Avatar borders use the text color at half opacity, computed once and shared by all three
        // slots.
        int borderColor = ImageUtils.withAlpha(theme.getTextColor(), 0.5f);
        rsvpAvatar1.setBorderColor(borderColor);
        rsvpAvatar2.setBorderColor(borderColor);
        rsvpAvatar3.setBorderColor(borderColor);
        theme.styleCard(notesCard, Arrays.asList(notesText));
        notesIcon.setImageBitmap(ImageUtils.tintedBitmap(getContext(), R.drawable.documents, theme.getTextColor()));
        theme.styleCard(speakersCard, Arrays.asList(speakers));
        theme.styleCard(qandaCard, Arrays.asList(qanda));
        qandaIcon.setImageBitmap(ImageUtils.tintedBitmap(getContext(), R.drawable.faqs, theme.getTextColor()));
        theme.styleCard(descriptionCard, Arrays.asList(descriptionText));
        theme.styleCard(rsvpsCard, Arrays.asList(rsvpsTitle, rsvpMoreCount));
        theme.styleView(bottomBar);
        theme.styleTextFields(Arrays.asList(new TextView[]{feedbackEdit}));

        // Only the layer at index 2, the filled-star layer in the platform's rating drawable, is
        // tinted; the instanceof check skips tinting when the progress drawable is not layered.
        if (ratingBar.getProgressDrawable() instanceof LayerDrawable) {
            ((LayerDrawable) ratingBar.getProgressDrawable()).getDrawable(2).setColorFilter(theme.getRatingColor(), PorterDuff.Mode.SRC_ATOP);
        }

        actionSeparator.setBackgroundColor(theme.getTextColor());

        theme.styleView((View) ratingOk);
        theme.styleView((View) ratingCancel);
        ratingOk.setTextColor(theme.getAccentColor());

        ratingCancel.setTextColor(theme.getTextColor());

        ((GradientDrawable) rsvpMoreCount.getBackground()).setColor(theme.getAccentColor());
        rsvpMoreCount.setTextColor(theme.getAccentTextColor());

        // Labels are set here rather than in the layout so they come from the translator for this
        // level.
        feedbackEdit.setHint(translator.translate("event_calendar.labels.feedback_hint"));
        qanda.setText(translator.translate("event_calendar.labels.q_and_a"));
        notesText.setText(translator.translate("event_calendar.labels.notes"));
        speakers.setText(translator.translate("event_calendar.labels.speakers"));
        rsvpButton.setText(translator.translate("event_calendar.labels.rsvp"));
    }

    @Override
    public void onReady() {
        // Capped events are refetched once the fragment is ready so the count and attendees are
        // current; uncapped events keep what loadContent found, and a null event means nothing has
        // loaded yet.
        if (event != null && event.getMaxRsvps() != -1) {
            retry(false);
        }
    }

    /**
     * Fills every view from the current event; the event must already be set by loadContent or
     * retry.
     */
    private void populateEvent() {
        // The RSVP button is hidden once the created date has passed; this method never shows it
        // again, and only resetRsvpState sets it VISIBLE.
        if (event.getCreated().before(new Date())) {
            rsvpButton.setVisibility(View.GONE);
        }

        title.setText(event.getTitle());

        // A blank cover loads the bundled placeholder through Picasso; otherwise the cover value
        // goes to CoverImageView as is.
        if (event.getCover().isEmpty()) {
            Picasso.with(getActivity()).load(R.drawable.event_placeholder).into(coverImage);
        }
        else {
            coverImage.setCover(event.getCover());
        }

        // SimpleDateFormat uses the device's default locale and time zone; fresh instances are
        // made on each call.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, h:mm a");

        // The text starts with the start date, and its second half is the updated date, shortened
        // to time only when end equals created: start Mar 5 9:00 AM with updated 11:30 AM gives
        // "Mar 5, 9:00 AM - 11:30 AM", otherwise "Mar 5, 9:00 AM - Mar 6, 11:30 AM".
        if (event.getEnd().equals(event.getCreated())) {
            SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a");
            time.setText(String.format("%s - %s", dateFormat.format(event.getStart()), timeFormat.format(event.getUpdated())));
        }
        else {
            time.setText(String.format("%s - %s", dateFormat.format(event.getStart()), dateFormat.format(event.getUpdated())));
        }


        // Location and category rows are set back to VISIBLE when present, so a refetch that adds
        // them shows them again.
        if (event.getLocation() != null) {
            locationTitle.setText(event.getLocation().getName());
            locationContainer.setVisibility(View.VISIBLE);
        }
        else {
            locationContainer.setVisibility(View.GONE);
        }

        Category category = event.getCategory();
        if (category != null) {
            // The category label is shown as a hashtag: label Music becomes "#Music".
            categories.setText("#" + category.getLabel());
            categories.setVisibility(View.VISIBLE);
        }
        else {
            categories.setVisibility(View.GONE);
        }

        descriptionText.setText(event.getDescription());
        // Speakers scroll horizontally; the list gets the result of createAdapter applied to the
        // thumbnail adapter, not the thumbnail adapter itself.
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        sponsorsAdapter = new UserThumbnailAdapter(getActivity(), event.getSpeakers(), level);
        speakersList.setLayoutManager(layoutManager1);
        speakersList.setAdapter(createAdapter(sponsorsAdapter));

        rsvpsTitle.setText(translator.translate("event_calendar.labels.attending"));

        // RSVP state comes from the store: an attending record shows the attending state, while
        // any other case, including the second callback given to ifLoggedIn, shows the capacity
        // badge.
        LoginGate.ifLoggedIn(getActivity(), new ActionCallback() {
            @Override
            public void run() {
                RsvpStatus rsvp = rsvpStore.findById(event.getIdentity());
                if (rsvp != null && rsvp.isAttending()) {
                    showAttending();
                }
                else {
                    showCapacity(event);
                }
            }
        }, new ActionCallback() {
            @Override
            public void run() {
                showCapacity(event);
            }
        });

        // A stored rating restores the stars and feedback text; setRating fires the rating
        // listener with fromUser false.
        LoginGate.ifLoggedIn(getActivity(), new ActionCallback() {
            @Override
            public void run() {
                Rating rating = ratingStore.findById(event.getIdentity());
                if (rating != null) {
                    ratingBar.setRating(rating.getScore().floatValue());
                    feedbackEdit.setText(rating.getFeedback());
                }
            }
        });

        // Runs last, so its feature-flag and empty-content hiding overrides the rating container
        // that showAttending may have just shown.
        populateAttendees();
    }

    /**
     * For capped events the badge shows the total against the limit, from the event as last
     * fetched: total 12 with max 50 gives "12 / 50 Filled".
     */
    private void showCapacity(Session event) {
        // A capacity of -1 means the event has no RSVP limit
        if (event.getMaxRsvps() != -1) {
            int rsvpTotal = event.getRsvpTotal();
            rsvpBadge.setText(rsvpTotal + " / " + event.getMaxRsvps() + " Filled");
            rsvpBadge.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts the views back in the not-attending state: the badge is hidden, the RSVP button shows
     * only while the created date is still ahead, actions and rating are hidden, and showCapacity
     * may bring the badge back with a count.
     */
    private void resetRsvpState() {
        rsvpBadge.setVisibility(View.GONE);
        if (event.getCreated().after(new Date())) {
            rsvpButton.setVisibility(View.VISIBLE);
        }
        else {
            rsvpButton.setVisibility(View.GONE);
        }
        eventActions.setVisibility(View.GONE);
        ratingContainer.setVisibility(View.GONE);
        showCapacity(event);
    }

    /**
     * The reverse of resetRsvpState: the badge reads Attending, the RSVP button goes and the
     * action and rating areas appear.
     */
    private void showAttending() {
        rsvpBadge.setVisibility(View.VISIBLE);
        rsvpBadge.setText("Attending");
        rsvpButton.setVisibility(View.GONE);
        ratingContainer.setVisibility(View.VISIBLE);
        eventActions.setVisibility(View.VISIBLE);
        ratingBar.setVisibility(View.VISIBLE);
    }

	@Override
	protected void retry(final boolean showLoading) {
		// With showLoading true the content and retry overlay are hidden behind a spinning loading
		// overlay; with false the current content stays on screen during the fetch.
		if (showLoading) {
			scrollView.setVisibility(View.GONE);
			retryOverlay.setVisibility(View.GONE);
			loadingOverlay.setVisibility(View.VISIBLE);
			progressWheel2.spin();
		}
		// Fetches the single event by itemId2 and parses the raw JSON reply into a new Session.
		eventStore.fetch(itemId2, new Callback<String>() {
			@Override
			public void onResult(boolean success, String response) {
				if (success && isAttached()) {
					event = new Session(JsonUtils.parse(response));
					populateEvent();
					loadingOverlay.setVisibility(View.GONE);
					scrollView.setVisibility(View.VISIBLE);
				}
				else {
                    // Failure in either mode hides the loading overlay and shows the retry
                    // overlay; with showLoading false the content under it stays visible.
                    if (isAttached()) {
                        loadingOverlay.setVisibility(View.GONE);
                        retryOverlay.setVisibility(View.VISIBLE);
                    }
				}
			}
		});
	}

    /**
     * Besides attendees, decides which cards stay on screen: description when not blank, rating,
     * Q&A and notes by feature flags, speakers when the list is non-empty. Cards are only ever
     * hidden here, so one hidden on an earlier pass stays hidden after a refetch.
     */
    private void populateAttendees() {
        if (StringUtils.isBlank(event.getDescription())) {
            descriptionCard.setVisibility(View.GONE);
        }
        if (!featureFlags.isRatingsAllowed()) {
            ratingContainer.setVisibility(View.GONE);
        }
        if (!featureFlags.isQuestionsAllowed()) {
            qandaCard.setVisibility(View.GONE);
        }
        if (!featureFlags.isNotesAllowed()) {
            notesCard.setVisibility(View.GONE);
        }
        if (event.getSpeakers().isEmpty()) {
            speakersCard.setVisibility(View.GONE);
        }

        // Avatars appear only when the feature shows RSVPs and the total is non-zero; otherwise
        // the whole card is hidden.
        if (featureFlags.isRsvpsShown() && event.getRsvpTotal() != 0) {
            final AttendeeList attendees = event.getRsvps();


            // Every slot starts INVISIBLE, which keeps its space in the row, so a shorter list
            // after a refetch does not leave earlier avatars showing.
            rsvpAvatar1.setVisibility(View.INVISIBLE);
            rsvpAvatar2.setVisibility(View.INVISIBLE);
            rsvpAvatar3.setVisibility(View.INVISIBLE);
            rsvpMoreCount.setVisibility(View.INVISIBLE);

            // Slot n is shown only when the list holds at least n attendees; a blank photo URL
            // leaves the slot visible without loading an image.
            if (attendees.size() >= 1) {
                rsvpAvatar1.setVisibility(View.VISIBLE);
                String avatarUrl = attendees.get(0).getPhotoUrl();
                if (StringUtils.isNotBlank(avatarUrl)) {
                    // RGB_565 stores two bytes per pixel instead of four, halving memory for these
                    // small avatars at the cost of transparency.
                    Picasso.with(getActivity())
                            .load(avatarUrl)
                            .config(Bitmap.Config.RGB_565)
                            .into(rsvpAvatar1);
                }
            }

            if (attendees.size() >= 2) {
                rsvpAvatar2.setVisibility(View.VISIBLE);
                String avatarUrl = attendees.get(1).getPhotoUrl();
                if (StringUtils.isNotBlank(avatarUrl)) {
                    Picasso.with(getActivity())
                            .load(avatarUrl)
                            .config(Bitmap.Config.RGB_565)
                            .into(rsvpAvatar2);
                }
            }

            if (attendees.size() >= 3) {
                rsvpAvatar3.setVisibility(View.VISIBLE);
                String avatarUrl = attendees.get(2).getPhotoUrl();
                if (StringUtils.isNotBlank(avatarUrl)) {
                    Picasso.with(getActivity())
                            .load(avatarUrl)
                            .config(Bitmap.Config.RGB_565)
                            .into(rsvpAvatar3);
                }
            }

            // The extra count uses the event's RSVP total, not the list size: a total of 7 shows
            // three avatars and "+4".
            if (event.getRsvpTotal() >= 4){
                rsvpMoreCount.setVisibility(View.VISIBLE);
                rsvpMoreCount.setText("+" + String.valueOf(event.getRsvpTotal() - 3));
            }


        }
        else {
            rsvpsCard.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadContent() {
        // Looks the event up in the full list the store loads; if itemId2 is not in it,
        // retry(true) fetches it on its own behind the loading overlay.
        eventStore.load(new SafeCallback<SessionList>(this) {
            @Override
            public void onResult(boolean success, SessionList response) {
                event = response.findById(itemId2);
                if (event == null) {
                    retry(true);
                }
                else {
                    populateEvent();
                }
	            // animateIn runs whether or not the event was found, so with a fallback fetch the
	            // fragment animates in while retry's loading overlay is up.
	            animateIn();
            }
        });
    }

    /**
     * Sends the current stars and feedback text to the rating store's save; the rating goes in as
     * a string, so 3.5 stars becomes "3.5".
     */
    private void saveRating() {
        final float rating = ratingBar.getRating();
        final String feedback = feedbackEdit.getText().toString();
        final JSONObject json = new JsonBuilder()
                .put("event_id", event.getIdentity())
                .put("rating", String.valueOf(rating))
                .put("feedback", feedback)
                .build();
        Rating ratingObj = new Rating(json);
        ratingStore.save(ratingObj);
    }

    /**
     * Passes each activity result on to every child fragment; the null check covers the support
     * library's getFragments returning null when no child has been added.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
