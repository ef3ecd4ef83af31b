/*
 * Shows the detail screen for one agenda session and lets the user act on it. The session is first
 * looked up in the repository's loaded list by itemId2; if it is not there, a single fetch is made
 * instead. The session is then bound to the header, the speakers list and a set of cards that the
 * agenda settings can hide. A user can RSVP, which saves a yes or no response, schedules or
 * cancels a reminder and posts a PostEvent. A user can also rate and give feedback, open the
 * notes, Q&A or location modals, and download the first document to open as a PDF. View fields are
 * filled in loadSettings, listeners are wired in setupViews and styled in refresh, and every
 * listener reads the session field, which only loadContent and retry set.
 */
package io.aida.plato.activities.agenda;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;

import io.aida.plato.activities.base.LoadingFragment;
import io.aida.plato.activities.blog.LocationModalActivity;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.activities.sponsors.UserThumbnailAdapter;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.components.notifications.NotificationScheduler;
import io.aida.plato.components.observablescroll.ObservableScrollView;
import io.aida.plato.components.observablescroll.ScrollDirection;
import io.aida.plato.components.observablescroll.ScrollListener;
import io.aida.plato.model.Document;
import io.aida.plato.model.Feature;
import io.aida.plato.model.Location;
import io.aida.plato.model.Session2;
import io.aida.plato.model.SessionCategory;
import io.aida.plato.model.SessionFeedback;
import io.aida.plato.model.ConfirmationResponse;
import io.aida.plato.model.TopicList;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.SafeCallback;
import io.aida.plato.repository2.SessionRatingRepository;
import io.aida.plato.repository2.SessionRsvpRepository;
import io.aida.plato.repository2.SessionRepository;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.FileUtils;
import io.aida.plato.util.HttpRequestFactory;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.LoginGate;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.Toaster;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.json.JSONObject;

/**
 * Builds on LoadingFragment's inherited state: featureId2, level, itemId2, theme, strings, the
 * loading and retry overlays, and progressWheel2.
 */
public class SessionFragment extends LoadingFragment {
    /**
     * Shown while a presentation downloads, and also handed to the download request so that it can
     * report progress.
     */
    public ProgressBar presentationProgress;
    private TextView timeText;
    private View card;
    private ImageView imageView;
    private TextView titleText;
    private TextView locationText;
    private ImageView locationImage;
    private View locationContainer;
    /**
     * Pin icon tinted with the theme's secondary colour; refresh builds it again each time it
     * runs.
     */
    private Bitmap locationBitmap;
    private ObservableScrollView scrollView;
    /**
     * Null until loadContent or retry's callback sets it; bindSession, updateVisibility and every
     * click handler dereference it.
     */
    private Session2 session;
    private SessionRepository sessionLoader;
    private Button rsvpButton;
    private SessionRsvpRepository rsvpStore;
    private SessionRatingRepository ratingStore;
    private Button ratingOkButton;
    private Button ratingCancelButton;
    private MaterialRatingBar ratingBar;
    private EditText feedbackEdit;
    private NotificationScheduler reminderScheduler;
    /**
     * Built from the feature's config in onCreate; decides whether ratings, questions, notes and
     * RSVP are offered.
     */
    private io.aida.plato.activities.agenda.AgendaSettings agendaRules;
    private View cardContainer, notesCard, presentationCard, descriptionCard, speakersCard;
    private ImageView notesIcon, qandaIcon;
    private View qandaCard;
    private TextView notesText;
    private TextView speakersText;
    private ImageView presentationIcon;
    private TextView presentationText;
    private TextView descriptionText;
    private View ratingContainer, ratingSubmitContainer, sessionContents, bottomBar, topSeparator;
    private RecyclerView speakersList;
    private TextView qandaText, rsvpBadge;
    /**
     * Holds the session's speakers and is wrapped by createAdapter before it reaches speakersList;
     * bindSession replaces it each time it runs.
     */
    private UserThumbnailAdapter sponsorsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three repositories get the same featureId2 and level, so they read and write data
        // for the same feature.
        sessionLoader = new SessionRepository(getActivity(), featureId2, level);
        rsvpStore =  new SessionRsvpRepository(getActivity(), featureId2, level);
        reminderScheduler = new NotificationScheduler(getActivity());
        ratingStore = new SessionRatingRepository(getActivity(), featureId2, level);
        // The feature found for featureId2 is dereferenced at once, so it has to exist in the
        // level's config.
        Feature feature = level.getConfig(getActivity()).findFeatureByKey(featureId2);
        agendaRules = new io.aida.plato.activities.agenda.AgendaSettings(feature.getConfig());
    }

    /**
     * Nothing extra runs at this point; loading is driven by loadContent and retry.
     */
    @Override
    public void onReady() {

    }

    /**
     * Copies the current session into the views; called from loadContent and from retry's success
     * callback, always after session has been assigned.
     */
    private void bindSession() {
        titleText.setText(session.getTitle());

        // The range joins getStart() and getUpdated() in 12-hour form, for example "9:00 AM -
        // 10:30 AM".
        SimpleDateFormat sdf = new SimpleDateFormat( "h:mm a" );
        timeText.setText(sdf.format(session.getStart()) + " - " + sdf.format(session.getUpdated()));

        // With no location the whole container is hidden, so its click handler cannot be reached.
        if (session.getLocation() != null) {
            locationText.setText(session.getLocation().getTitle());
        } else {
            locationContainer.setVisibility(View.GONE);
        }

        SessionCategory category = session.getCategory();

        // Falls back to the launcher icon when there is no category or its image URL is empty;
        // RGB_565 stores two bytes per pixel instead of four.
        if (category != null && StringUtils.isNotEmpty(category.getImageUrl())) {
                Picasso.with(getActivity()).load(category.getImageUrl()).config(Bitmap.Config.RGB_565).into(imageView);
        } else {
            Picasso.with(getActivity()).load(R.mipmap.ic_launcher).config(Bitmap.Config.RGB_565).into(imageView);
        }

        String track = session.getFirstTrack();

        // The header card takes the session's first track colour, or the primary colour when the
        // session has no track.
        if (track == null) {
            card.setBackgroundColor(theme.getPrimaryColor());
        } else {
            card.setBackgroundColor(theme.getTrackColor(track));
        }

        // RSVP state is read only for a logged-in user; the stored response decides between the
        // badge (yes) and the button (no response, or anything but yes).
        LoginGate.ifLoggedIn(getActivity(), new ActionCallback() {
            @Override
            public void run() {
                ConfirmationResponse response = rsvpStore.findById(session.getIdentity());

                if (response != null && response.isYes()) {
                    showRsvpBadge();
                } else {
                    showRsvpButton();
                }
            }
        });

        // Restores the user's earlier rating and feedback text; a stored feedback has to carry a
        // non-null rating, because floatValue is called on it.
        LoginGate.ifLoggedIn(getActivity(), new ActionCallback() {
            @Override
            public void run() {
                SessionFeedback feedback = ratingStore.findById(session.getIdentity());

                // The rating listener ignores this setRating call, because its fromUser flag is
                // false, so restoring a rating does not save it again.
                if (feedback != null) {
                    ratingBar.setRating(feedback.getRating().floatValue());
                    feedbackEdit.setText(feedback.getFeedback());
                }
            }
        });


        // When ifLoggedIn runs its callbacks at once, this comes after them, so a disabled RSVP
        // still ends with both the button and the badge hidden.
        updateVisibility();

        descriptionText.setText(session.getDescription());

        // Speakers scroll sideways in one row; false keeps the normal left-to-right order.
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        sponsorsAdapter = new UserThumbnailAdapter(getActivity(), session.getSpeakers(), level);

        speakersList.setLayoutManager(layoutManager);

        // The adapter is wrapped by the inherited createAdapter rather than set directly.
        speakersList.setAdapter(createAdapter(sponsorsAdapter));
    }

    @Override
    public void loadSettings() {
        // Every view is looked up from getView(), so this needs the inflated layout, and it has to
        // run before setupViews, refresh or bindSession touch these fields.
        timeText = (TextView) getView().findViewById(R.id.time);
        card = getView().findViewById(R.id.card);
        cardContainer = getView().findViewById(R.id.card_container);
        scrollView = (ObservableScrollView) getView().findViewById(R.id.container);
        locationText = (TextView) getView().findViewById(R.id.location);
        locationImage = (ImageView) getView().findViewById(R.id.location_image);
        locationContainer = getView().findViewById(R.id.location_container);
        titleText = (TextView) getView().findViewById(R.id.title);
        imageView = (ImageView) getView().findViewById(R.id.image);
        rsvpButton = (Button) getView().findViewById(R.id.rsvp);
        rsvpBadge = (TextView) getView().findViewById(R.id.rsvp_badge);
        topSeparator = getView().findViewById(R.id.top_separator);
        notesCard = getView().findViewById(R.id.notes_card);
        notesIcon = (ImageView) getView().findViewById(R.id.notes_icon);
        notesText = (TextView) getView().findViewById(R.id.notes);
        speakersCard = getView().findViewById(R.id.speakers_card);
        speakersText = (TextView) getView().findViewById(R.id.speakers);
        speakersList = (RecyclerView) getView().findViewById(R.id.speakers_list);
        qandaCard = getView().findViewById(R.id.qanda_card);
        qandaIcon = (ImageView) getView().findViewById(R.id.qanda_icon);
        qandaText = (TextView) getView().findViewById(R.id.qanda);
        presentationCard = getView().findViewById(R.id.presentation_card);
        presentationIcon = (ImageView) getView().findViewById(R.id.presentation_icon);
        presentationText = (TextView) getView().findViewById(R.id.presentation);
        presentationProgress = (ProgressBar) getView().findViewById(R.id.presentation_progress);
        descriptionCard = getView().findViewById(R.id.description_card);
        descriptionText = (TextView) getView().findViewById(R.id.description);
        bottomBar = getView().findViewById(R.id.bottom_bar);
        sessionContents = getView().findViewById(R.id.session_contents);
        ratingBar = (MaterialRatingBar) getView().findViewById(R.id.rating);
        ratingContainer = getView().findViewById(R.id.rating_container);
        ratingSubmitContainer = getView().findViewById(R.id.rating_submit_container);
        feedbackEdit = (EditText) getView().findViewById(R.id.feedback_edit);
        ratingCancelButton = (Button) getView().findViewById(R.id.rating_cancel);
        ratingOkButton = (Button) getView().findViewById(R.id.rating_ok);
    }

    @Override
    public void setupViews() {
        // RSVP is saved only behind requireLogin; the callback writes a yes response, updates the
        // UI, schedules the reminder and notifies subscribers.
        rsvpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginGate.requireLogin(getActivity(), level, new ActionCallback() {
                    @Override
                    public void run() {
                        // The saved body has the form {"status":"yes","session_id":<id>};
                        // cancelling writes the same shape with "no".
                        JSONObject jsonObject = new JsonBuilder()
                                .put("status", "yes")
                                .put("session_id", session.getIdentity())
                                .build();

                        rsvpStore.save(new ConfirmationResponse(jsonObject));

                        Snackbar.make(getView(), strings.get("session.message.rsvp_update"), Snackbar.LENGTH_LONG).show();

                        // The badge appears straight after save, without checking any result from
                        // rsvpStore.
                        showRsvpBadge();

                        // The reminder bundle carries the session's string form, feature id and
                        // level, so the reminder can act without this fragment.
                        Bundle bundle = new Bundle();
                        bundle.putString("session", session.toString());
                        bundle.putString("feature_id", featureId2);
                        bundle.putParcelable("level", level);

                        // The reminder fires 900000 ms before start; a session starting at 10:00
                        // triggers it at 9:45. The tag, id and class here must match the cancel
                        // call below.
                        reminderScheduler.schedule(
                                new Date(session.getStart().getTime() - 15 * 60 * 1000), //15 minutes before session start
                                "AIDA_RSVP_NOTIFICATION",
                                session.getIdentity(),
                                SendSessionReminder.class,
                                bundle);

                        // Other subscribers learn that this session's RSVP changed.
                        de.greenrobot.event.EventBus.getDefault().post(new PostEvent(session.toString(), "Session"));
                    }
                });
            }
        });

        // Tapping the badge asks for confirmation before it withdraws the RSVP.
        rsvpBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                LoginGate.ifLoggedIn(getActivity(), new ActionCallback() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                        builder.setMessage(strings.get("session.message.rsvp_cancel"))
                                .setTitle(strings.get("session.labels.rsvp_cancel_title"));

                        builder.setPositiveButton(strings.get("session.labels.rsvp_cancel_ok"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The stored response is read again at confirm time, so the cancel
                                // steps run only if a yes is still stored; otherwise the confirm
                                // does nothing.
                                ConfirmationResponse response = rsvpStore.findById(session.getIdentity());

                                if (response != null && response.isYes()) {
                                    JSONObject jsonObject = new JsonBuilder()
                                            .put("status", "no")
                                            .put("session_id", session.getIdentity())
                                            .build();

                                    rsvpStore.save(new ConfirmationResponse(jsonObject));

                                    Snackbar.make(getView(), strings.get("session.message.rsvp_update"), Snackbar.LENGTH_LONG).show();

                                    // Uses the same tag, session id and class as schedule, so the
                                    // matching pending reminder is removed.
                                    reminderScheduler.cancel(
                                            "AIDA_RSVP_NOTIFICATION",
                                            session.getIdentity(),
                                            SendSessionReminder.class);

                                    de.greenrobot.event.EventBus.getDefault().post(new PostEvent(session.toString(), "Session"));

                                    // Swaps the badge back for the button, so the user can RSVP
                                    // again.
                                    showRsvpButton();
                                }
                            }
                        });

                        // The negative button only closes the dialog, which AlertDialog does by
                        // itself.
                        builder.setNegativeButton(strings.get("session.labels.rsvp_cancel_cancel"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                        builder.create().show();
                    }
                });
            }
        });

        // Opens the notes modal, passing the level, a translated title, the session's string form
        // and the feature id as extras.
        notesCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SessionNotesModalActivity.class);
                new IntentBuilder(intent).
                        put("level", level)
                        .put("title", strings.get("session.labels.notes"))
                        .put("session", session.toString())
                        .put("feature_id", featureId2)
                        .build();
                startActivity(intent);
            }
        });

        // Same extras as the notes card, for the Q&A modal.
        qandaCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SessionQuestionsModalActivity.class);
                new IntentBuilder(intent).
                        put("level", level)
                        .put("title", strings.get("session.labels.q_and_a"))
                        .put("session", session.toString())
                        .put("feature_id", featureId2)
                        .build();
                startActivity(intent);
            }
        });

        // When a scroll ends, the bottom bar is faded out if the scroll went up and faded in if it
        // went down; the visibility checks skip a fade the bar would not need.
        scrollView.setScrollListener(new ScrollListener() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
            }

            @Override
            public void onTouchDown() {

            }

            @Override
            public void onScrollFinished(ScrollDirection scrollDirection) {
                if (scrollDirection == ScrollDirection.UP) {
                    if (bottomBar.getVisibility() == View.VISIBLE) {
                        // hide
                        new com.easyandroidanimations.library.FadeOutAnimation(bottomBar)
                                .setDuration(100)
                                .setListener(new com.easyandroidanimations.library.AnimationListener() {
                                    @Override
                                    public void onAnimationEnd(com.easyandroidanimations.library.Animation animator) {
                                        // Visibility is set only once the 100 ms fade ends, so the
                                        // bar stops taking layout space after it has faded.
                                        bottomBar.setVisibility(View.GONE);
                                    }
                                })
                                .animate();
                    }
                } else if (scrollDirection == ScrollDirection.DOWN) {
                    if (bottomBar.getVisibility() != View.VISIBLE) {
                        // show
                        new com.easyandroidanimations.library.FadeInAnimation(bottomBar)
                                .setDuration(100)
                                .setListener(new com.easyandroidanimations.library.AnimationListener() {
                                    @Override
                                    public void onAnimationEnd(com.easyandroidanimations.library.Animation animator) {
                                        bottomBar.setVisibility(View.VISIBLE);
                                    }
                                })
                                .animate();
                    }
                }
            }
        });

        // Only changes made by the user (fromUser) are handled, so setRating calls from
        // bindSession or the reset below do not save anything.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(final RatingBar ratingBar, float rating, boolean fromUser) {
                if (fromUser) {
                    LoginGate.requireLogin(getActivity(), level, new ActionCallback() {

                        @Override
                        public void run() {
                            // A star change is saved at once, with whatever feedback text is
                            // present, and then the submit form fades in if it is hidden.
                            saveRating();

                            if (ratingSubmitContainer.getVisibility() == View.GONE) {
                                new com.easyandroidanimations.library.FadeInAnimation(ratingSubmitContainer)
                                        .setDuration(300)
                                        .animate();
                            }
                        }
                    }, new ActionCallback() {
                        // The second callback given to requireLogin clears the stars to 0; that
                        // change has fromUser false, so it does not come back into this listener.
                        @Override
                        public void run() {
                            ratingBar.setRating(0);
                        }
                    });
                }
            }
        });

        // Saves again so that typed feedback is stored together with the rating, then closes the
        // form and the keyboard and confirms with a snackbar.
        ratingOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRating();

                hideRatingForm();

                ImageUtils.hideKeyboard(getActivity());

                Snackbar.make(getView(), strings.get("session.message.feedback_success"), Snackbar.LENGTH_LONG).show();
            }
        });

        // Cancel only closes the form; the rating has already been saved by the star change, but
        // text typed since then is not saved.
        ratingCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideRatingForm();

                ImageUtils.hideKeyboard(getActivity());
            }
        });

        // The location modal opens only when the location has an address or coordinates; otherwise
        // the tap does nothing.
        locationContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Location location3 = session.getLocation();

                if (location3 != null) {
                    if (location3.hasAddress() || location3.hasLocation()) {
                        Intent intent = new Intent(getActivity(), LocationModalActivity.class);
                        new IntentBuilder(intent)
                                .put("level", level)
                                .put("location", location3.toString())
                                .build();
                        getActivity().startActivity(intent);
                    }
                }
            }
        });

        // Only the session's first document is offered; it is cached under the level's documents
        // directory by its file name.
        presentationCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final Document document = session.getFirstDocument();

                    File file = null;

                    try {
                        // If the documents directory cannot be obtained, the user sees a toast and
                        // nothing is downloaded.
                        file = new File(FileUtils.getDocumentsDir(getActivity(), level), document.getFileName());
                    } catch (IOException e) {
                        Toaster.show(getActivity(), strings.get("global.message.unable_to_allocate_space"));
                        return;
                    }

                    // A file already on disk is opened straight away. Otherwise it is downloaded
                    // into a part file and moved to the same path once complete, so later taps
                    // use the cached copy and an interrupted download is never opened.
                    if (file.exists()) {
                        openPdf(file);
                    } else {
                        // The spinner stays visible until the download callback hides it.
                        presentationProgress.setVisibility(View.VISIBLE);
                        final File target = file;

                        // The document URL is written to "<path>.part" while the spinner tracks
                        // progress; the callback receives either an exception or the written file.
                        HttpRequestFactory.create(getActivity())
                                .load(document.getDocumentUrl())
                                .progressBar(presentationProgress)
                                .progress(new com.koushikdutta.ion.ProgressCallback() {
                                    @Override
                                    public void onProgress(long downloaded, long total) {
                                        // Progress goes only to standard output, for example
                                        // "51200/204800".
                                        System.out.println(downloaded + "/" + total);
                                    }
                                })
                                .write(new File(file.getPath() + ".part"))
                                .setCallback(new com.koushikdutta.async.future.FutureCallback<File>() {
                                    @Override
                                    public void onCompleted(Exception e, File file) {
                                        // The spinner is hidden on either outcome. The PDF is
                                        // opened only if there was no error, the file exists and
                                        // the fragment is still attached. Any other outcome is
                                        // shown to an attached user and logged to Crashlytics.
                                        presentationProgress.setVisibility(View.GONE);
                                        // Because of short-circuiting, the rename runs before
                                        // isAttached is checked, so a finished download is moved
                                        // into place even if the fragment has since left, and the
                                        // next tap opens the cached copy.
                                        if (e == null && file.exists() && file.renameTo(target) && isAttached()) {
                                            openPdf(target);
                                        } else {
                                            if (isAttached()) {
                                                Toaster.show(getActivity(), strings.get("document.message.loading_failed"));
                                            }
                                            Crashlytics.logException(e);
                                        }
                                    }
                                });
                    }
                }
         });
    }


    /**
     * Nothing happens once the fragment is detached. NO_HISTORY keeps the viewer out of the back
     * stack after the user leaves it.
     */
    private void openPdf(File file) {
        if (isAttached()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(
                    Uri.fromFile(file),
                    "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            try {
                getActivity().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toaster.show(getActivity(), strings.get("document.message.install_pdf_viewer"));
                openPdfViewerInstall();
            }
        }
    }

    /**
     * Opens the store listing named in the market URI; if no app handles that scheme, the
     * exception is swallowed and nothing happens.
     */
    private void openPdfViewerInstall() {
        Intent launchIntent;

        launchIntent =
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.pdfviewer"));

        try {
            getActivity().startActivity(launchIntent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Fades the feedback form out over 300 ms and sets it to GONE only at the end, which the
     * rating listener later checks before it fades the form back in.
     */
    private void hideRatingForm() {
        new com.easyandroidanimations.library.FadeOutAnimation(ratingSubmitContainer)
                .setDuration(300)
                .setListener(new com.easyandroidanimations.library.AnimationListener() {
                    @Override
                    public void onAnimationEnd(com.easyandroidanimations.library.Animation animator) {
                        ratingSubmitContainer.setVisibility(View.GONE);
                    }
                }).animate();
    }

    /**
     * Applies the theme and translated strings to every view; the tinted icons are built again
     * each time it runs.
     */
    @Override
    public void refresh() {
        super.refresh();

        theme.styleBackground(scrollView);
        theme.styleHeader(card);

        locationBitmap = ImageUtils.tintedBitmap(
                getActivity(),
                R.drawable.location_black_filled,theme.getSecondaryColor());

        locationImage.setImageBitmap(locationBitmap);

        theme.styleCard(cardContainer, Arrays.asList(titleText, locationText, timeText));
        theme.styleSurface(ratingContainer);

        theme.styleButtons(Arrays.asList(rsvpButton));

        topSeparator.setBackgroundColor(theme.getSecondaryColor());
        rsvpButton.setText(strings.get("session.labels.rsvp"));

        // The badge's background has to be a GradientDrawable, because the cast has no guard.
        GradientDrawable badgeBackground = (GradientDrawable) rsvpBadge.getBackground();
        badgeBackground.setColor(theme.getAccentColor());
        rsvpBadge.setTextColor(theme.getAccentTextColor());
        rsvpBadge.setText(strings.get("session.labels.attending"));

        theme.styleCard(notesCard, Arrays.asList(notesText));
        notesIcon.setImageBitmap(ImageUtils.tintedBitmap(getContext(), R.drawable.documents, theme.getIconColor()));
        notesText.setText(strings.get("session.labels.notes"));

        theme.styleCard(presentationCard, Arrays.asList(presentationText));
        presentationIcon.setImageBitmap(ImageUtils.tintedBitmap(getContext(), R.drawable.presentations, theme.getIconColor()));
        presentationText.setText(strings.get("session.labels.presentation"));

        theme.styleCard(speakersCard, Arrays.asList(speakersText));
        speakersText.setText(strings.get("session.labels.speakers"));

        theme.styleCard(qandaCard, Arrays.asList(qandaText));
        qandaIcon.setImageBitmap(ImageUtils.tintedBitmap(getContext(), R.drawable.faqs, theme.getIconColor()));
        qandaText.setText(strings.get("session.labels.q_and_a"));

        theme.styleCard(descriptionCard, Arrays.asList(descriptionText));

        // Layer 2 of a standard rating bar's layered drawable is the filled-star layer, and only
        // it is tinted; the instanceof guard skips other drawables.
        if (ratingBar.getProgressDrawable() instanceof LayerDrawable) {
            ((LayerDrawable) ratingBar.getProgressDrawable()).getDrawable(2)
                    .setColorFilter(theme.getPrimaryColor(), PorterDuff.Mode.SRC_ATOP);

        }

        // Both form buttons get the surface style, told apart by text colour: the icon colour for
        // OK and the secondary colour for Cancel.
        theme.styleSurface((View) ratingOkButton);
        theme.styleSurface((View) ratingCancelButton);
        ratingOkButton.setTextColor(theme.getIconColor());
        ratingCancelButton.setTextColor(theme.getSecondaryColor());

        // The hint uses the same colour as the input text, so it stands out only by its wording.
        feedbackEdit.setBackgroundColor(theme.getSecondaryColor());
        feedbackEdit.setTextColor(theme.getInputTextColor());
        feedbackEdit.setHintTextColor(theme.getInputTextColor());
        feedbackEdit.setHint(strings.get("session.labels.feedback_hint"));
    }

    /**
     * Hides the content and the retry overlay, shows the spinner, and fetches the single session
     * by itemId2.
     */
    @Override
    protected void retry(boolean refresh) {
        //Show loading overlay.
        scrollView.setVisibility(View.GONE);
        retryOverlay.setVisibility(View.GONE);
        loadingOverlay.setVisibility(View.VISIBLE);
        progressWheel2.spin();
        sessionLoader.fetch(itemId2, new Callback<String>() {
            @Override
            public void onResult(boolean result, String item) {
                // If the fragment has detached, neither branch runs and the views are left as they
                // are.
                if (result && isAttached()) {
                    // The fetched string is parsed and replaces any session set earlier, and
                    // bindSession is then run on it.
                    session = new Session2(JsonUtils.parse(item));

                    bindSession();

                    loadingOverlay.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                } else if (isAttached()) {
                    Toaster.show(getActivity(), strings.get("session.message.error"));
                    loadingOverlay.setVisibility(View.GONE);
                    // The retry overlay takes the spinner's place, so the user can start another
                    // fetch.
                    retryOverlay.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Except for the presentation card, this method only ever hides views, so a card hidden for
     * one session stays hidden if bindSession runs again.
     */
    private void updateVisibility() {
        if (StringUtils.isEmpty(session.getDescription())) {
            descriptionCard.setVisibility(View.GONE);
        }

        if (!agendaRules.allowRatings()) {
            ratingContainer.setVisibility(View.GONE);
        }


        // With post-session ratings on, ratings stay hidden while session.getCreated() is still
        // later than the current time.
        if (agendaRules.allowRatingsPostSession()
                && session.getCreated().after(new Date())) {
            ratingContainer.setVisibility(View.GONE);
        }

        if (!agendaRules.allowQuestions()) {
            qandaCard.setVisibility(View.GONE);
        }

        if (!agendaRules.allowNotes()) {
            notesCard.setVisibility(View.GONE);
        }

        // showRsvpBadge hides the button and the next line hides the badge, so with RSVP disabled
        // neither one is shown.
        if (!agendaRules.allowRsvp()) {
            showRsvpBadge();
            rsvpBadge.setVisibility(View.GONE);
        }

        // getSpeakers() has to return a list, never null, because isEmpty is called on it
        // directly.
        if (session.getSpeakers().isEmpty()) {
            speakersCard.setVisibility(View.GONE);
        }

        // This is the only card whose visibility is set both ways, so it also follows a change in
        // the session's documents.
        if (session.hasDocuments()) {
            presentationCard.setVisibility(View.VISIBLE);
        } else {
            presentationCard.setVisibility(View.GONE);
        }
    }

    /**
     * The button and the badge are always swapped together, so at most one of them is visible.
     */
    private void showRsvpButton() {
        rsvpBadge.setVisibility(View.GONE);
        rsvpButton.setVisibility(View.VISIBLE);
    }

    private void showRsvpBadge() {
        rsvpBadge.setVisibility(View.VISIBLE);
        rsvpButton.setVisibility(View.GONE);
    }

    /**
     * The rating is stored as a string, so 3.5 stars becomes "3.5"; an untouched text box stores
     * "" as the feedback.
     */
    private void saveRating() {
        float rating = ratingBar.getRating();
        String feedback = feedbackEdit.getText().toString();

        JSONObject jsonObject = new JsonBuilder()
                .put("session_id", session.getIdentity())
                .put("rating", String.valueOf(rating))
                .put("feedback", feedback)
                .build();

        SessionFeedback sessionFeedback = new SessionFeedback(jsonObject);

        ratingStore.save(sessionFeedback);
    }

    /**
     * Each activity result is passed on to every child fragment; the null check covers the case
     * where getFragments() returns no list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<android.support.v4.app.Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (android.support.v4.app.Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.session;
    }

    /**
     * Loads the session list; SafeCallback is given this fragment.
     */
    @Override
    protected void loadContent() {
        sessionLoader.load(new SafeCallback<TopicList>(this) {
            @Override
            public void onResult(boolean result, TopicList topics) {
                // The list is searched by name with itemId2; a null result falls back to the
                // single fetch in retry.
                session = topics.findByName(itemId2);
                // Not in the loaded list: fetch the session on its own.
                if (session == null) {
                    retry(true);
                } else {
                    bindSession();
                }
                // animateIn runs in both branches, even while the separate fetch is still
                // pending.
                animateIn();
            }
        });
    }
}
