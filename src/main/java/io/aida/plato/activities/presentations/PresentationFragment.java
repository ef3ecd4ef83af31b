/*
 * Shows one presentation: its cover, slide count, slide list, description, like and comment
 * counts, and an optional calendar schedule card. loadContent finds the item by itemId in either
 * the learning-module list or the presentation list, and falls back to retry, which fetches that
 * single item behind a loading or retry overlay. showPresentation fills the views from the
 * presentation field, which the click handlers, onEvent and showSchedule all read. Likes and
 * schedules are kept in local stores keyed by presentation identity. Like changes are also posted
 * as PostEvent on the default EventBus, which this fragment subscribes to between onViewCreated
 * and onDestroyView.
 */
package io.aida.plato.activities.presentations;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.aida.plato.PrefsStore;
import io.aida.plato.activities.base.LoadingFragment;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.activities.posts.CommentsModalActivity;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.components.slideDateTimePicker.DateTimeListener;
import io.aida.plato.components.slideDateTimePicker.SlideDateTimePicker;
import io.aida.plato.model.Announcement;
import io.aida.plato.model.AnnouncementList;
import io.aida.plato.model.Feature;
import io.aida.plato.model.ItemInteraction;
import io.aida.plato.model.ModuleList;
import io.aida.plato.model.Notifiable;
import io.aida.plato.model.ScheduledItem;
import io.aida.plato.model.Session3;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.LessonService;
import io.aida.plato.repository2.PresentationEngagementRepository;
import io.aida.plato.repository2.PresentationRepository;
import io.aida.plato.repository2.PresentationScheduleRepository;
import io.aida.plato.repository2.SafeCallback;
import io.aida.plato.util.ActionCallback;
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
import java.util.Date;

import org.json.JSONObject;

public class PresentationFragment extends LoadingFragment {

    private RecyclerView list;
    private SlidesAdapter slidesAdapter;

    /**
     * Set by loadContent, retry or onEvent. The click handlers dereference it, so they rely on a
     * presentation having been loaded.
     */
    public Announcement presentation;

    private CoverImageView coverImage;
    private TextView slideCount;
    private TextView startLabel;
    private TextView likeCount;
    private ImageView likeIcon;
    private TextView description;
    private RelativeLayout startContainer;
    /**
     * The like, liked and comment icons are tinted once with the theme's secondary colour in
     * onCreate. setLikedState and setUnlikedState then swap between the first two.
     */
    private Bitmap likeBitmap;
    private Bitmap likedBitmap;
    /**
     * Local record of the user's likes. findById on a presentation identity is non-null when the
     * item counts as liked.
     */
    private PresentationEngagementRepository likesStore;
    private FragmentActivity activity;
    private TextView scheduleText;
    private TextView commentsCount;
    private ImageView commentIcon;
    public View container;
    private View scheduleCard;
    private ImageView scheduleIcon;
    private View cardSeparator;
    private PresentationRepository presentationsRepository;
    private LinearLayoutManager layoutManager;
    private LessonService lessonService;
    private LinearLayout bottomBar;
    private View bottomBorder;
    private ThemeHelper styles;
    /**
     * Local record of the dates the user chose for presentations, also keyed by presentation
     * identity.
     */
    private PresentationScheduleRepository scheduleStore;
    private Bitmap commentBitmap;
    protected StringResolver labels;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presentationsRepository = new PresentationRepository(getActivity(), featureId, level);
        lessonService = new LessonService(getActivity(), featureId, level);
        layoutManager = new LinearLayoutManager(getActivity());
        activity = getActivity();
        styles = new ThemeHelper(activity, level);
        likeBitmap = ImageUtils.createTintedBitmap(activity, R.drawable.like, styles.getSecondaryColor());
        commentBitmap = ImageUtils.createTintedBitmap(activity, R.drawable.comments, styles.getSecondaryColor());
        likedBitmap = ImageUtils.createTintedBitmap(activity, R.drawable.like_filled, styles.getSecondaryColor());
        likesStore = new PresentationEngagementRepository(activity, level, featureId);
        scheduleStore = new PresentationScheduleRepository(activity, featureId, level);
        labels = new StringResolver(getActivity(), level);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration here is paired with unregister in onDestroyView, so events are delivered
        // only while the view exists.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }


    /**
     * EventBus calls this for each posted PostEvent. The like handlers below post these too, so
     * this fragment also re-renders from its own like and unlike replies when their data parses to
     * the same identity.
     */
    public void onEvent(PostEvent e) {
        if (e.type.equals("Presentation")) {
            Announcement a = new Announcement(JsonUtils.parse(e.data));
            // presentation may still be null if an event arrives before loading ends, and then
            // the event is ignored.
            if (presentation != null && a.getIdentity().equals(presentation.getIdentity())) {
                presentation = a;
                showPresentation();
            }
        }
    }

    @Override
    public void onDestroyView() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void loadSettings() {
        container = getView().findViewById(R.id.container);
        coverImage = (CoverImageView) getView().findViewById(R.id.cover_image);
        slideCount = (TextView) getView().findViewById(R.id.slide_count);
        startLabel = (TextView) getView().findViewById(R.id.start_label);
        startContainer = (RelativeLayout) getView().findViewById(R.id.start_container);
        bottomBar = (LinearLayout) getView().findViewById(R.id.bottom_bar);
        bottomBorder = getView().findViewById(R.id.bottom_bar_border);
        list = (RecyclerView) getView().findViewById(R.id.list);
        likeIcon = (ImageView) getView().findViewById(R.id.like);
        likeCount = (TextView) getView().findViewById(R.id.like_count);
        description = (TextView) getView().findViewById(R.id.description);
        commentIcon = (ImageView) getView().findViewById(R.id.comment);
        commentsCount = (TextView) getView().findViewById(R.id.comments_count);
        // The icons get their tinted bitmaps as soon as the views are found, before any
        // presentation is shown.
        commentIcon.setImageBitmap(commentBitmap);
        scheduleCard = getView().findViewById(R.id.schedule_presentation_card);
        scheduleText = (TextView) getView().findViewById(R.id.schedule_presentation);
        scheduleIcon = (ImageView) getView().findViewById(R.id.schedule_presentation_icon);
        cardSeparator = getView().findViewById(R.id.card_separator_schedule_presentation);
        likeIcon.setImageBitmap(likeBitmap);
    }

    @Override
    public void setupViews() {

        startContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The slides screen opens only when a slideshow exists with at least one slide.
                // Otherwise the tap does nothing.
                if (presentation.getSlideshow() != null && presentation.getSlideshow().getSlideCount() > 0) {

                    Intent intent = new Intent(getActivity(), SlidesModalActivity.class);
                    // The whole presentation travels as its JSON string under "presentation". No
                    // slide_position is put, so SlidesModalActivity reads 0 for it.
                    new IntentBuilder(intent)
                            .put("level", level)
                            .put("feature_id", featureId)
                            .put("presentation", presentation.toString())
                            .build();
                    getActivity().startActivity(intent);
                }
            }
        });

        commentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(activity, CommentsModalActivity.class);
                // CommentsModalActivity gets both the full data and the identity. Its type string
                // is the same one onEvent filters on.
                new IntentBuilder(i)
                        .put("level", level)
                        .put("data", presentation.toString())
                        .put("identity", presentation.getIdentity())
                        .put("feature_id", featureId)
                        .put("type", "Presentation")
                        .build();
                activity.startActivity(i);
            }
        });

        likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle body runs only through LoginGate.requireLogin. It reads the attendee
                // identity from PrefsStore for the interaction record.
                LoginGate.requireLogin(activity, level, new ActionCallback() {
                    @Override
                    public void run() {
                        final Notifiable n = presentation;
                        JSONObject o = new JsonBuilder()
                                .put("user_id", PrefsStore.getAttendeeIdentity(activity))
                                .put("item_id", n.getIdentity())
                                .build();

                        // The same interaction object is added to or removed from likesStore only
                        // after the server call succeeds, so the local record follows confirmed
                        // replies.
                        final ItemInteraction i = new ItemInteraction(o);
                        // if like doesn't exist - post data, else - delete it
                        if (likesStore.findById(n.getIdentity()) == null) {
                            // show the liked state before the request completes
                            setLikedState();
                            // Half opacity marks the request as pending. Each callback sets it
                            // back to 1.0 whatever the outcome.
                            likeIcon.setAlpha(0.5f);

                            likesStore.likeItem(n, new Callback<String>() {
                                @Override
                                public void onResult(boolean success, String data) {
                                    likeIcon.setAlpha(1.0f);
                                    if (success) {
                                        likesStore.addInteraction(i);
                                        setLikedState();
                                        de.greenrobot.event.EventBus.getDefault().post(new PostEvent(data, "Presentation"));
                                    } else {
                                        Toaster.show(activity, labels.getString("connection.message.error"));
                                        // A failed like rolls the icon back to the unliked image
                                        // and leaves likesStore unchanged.
                                        setUnlikedState();
                                    }
                                }
                            });

                        } else {
                            // Unlike shows no early change: the icon keeps the liked image until
                            // success, and a failure leaves it liked.
                            likeIcon.setAlpha(0.5f);

                            likesStore.unlikeItem(n, new Callback<String>() {
                                @Override
                                public void onResult(boolean success, String data) {
                                    likeIcon.setAlpha(1.0f);
                                    if (success) {
                                        likesStore.removeInteraction(i);
                                        setUnlikedState();
                                        de.greenrobot.event.EventBus.getDefault().post(new PostEvent(data, "Presentation"));
                                    } else {
                                        Toaster.show(activity, labels.getString("connection.message.error"));
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });

        scheduleCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginGate.requireLogin(getActivity(), level, new ActionCallback() {
                    @Override
                    public void run() {
                        // The picker opens on the current date and time.
                        new SlideDateTimePicker.Builder(getChildFragmentManager()).setListener(new DateTimeListener() {
                            @Override
                            public void onDateTimeSet(Date date) {

                                // The scheduled date is stored in whole seconds by integer
                                // division, so a Date of 90,500 ms gives 90.
                                JSONObject o = new JsonBuilder()
                                        .put("user_id", PrefsStore.getAttendeeIdentity(getActivity()))
                                        .put("feature_id", featureId)
                                        .put("item_id", presentation.getIdentity())
                                        .put("scheduled_date", date.getTime()/1000)
                                        .build();

                                ScheduledItem item = new ScheduledItem(o);

                                // The schedule is saved locally first, then showSchedule re-reads
                                // it from scheduleStore to update the card text.
                                scheduleStore.save(item);
                                showSchedule();
                            }
                        }).setInitialDate(new Date()).build().show();
                    }
                });
            }
        });

    }

    @Override
    protected void onShown() {

        // The card stays visible only if the feature config enables show_schedule_presentation. A
        // missing config or key reads as false and hides it.
        Feature feature = level.getStore(activity).getSite().getFeature(featureId);
        PresentationSettings settings = new PresentationSettings(feature.getConfig());

        if (settings.isSchedulePresentationEnabled() == false) {
            scheduleCard.setVisibility(View.GONE);
        }
    }

    @Override
    protected void retry(boolean animate) {

        // Content and the retry overlay are hidden while the loading overlay spins, so only one of
        // the three shows during the fetch.
        container.setVisibility(View.GONE);
        retryOverlay.setVisibility(View.GONE);
        loadingOverlay.setVisibility(View.VISIBLE);
        progressWheel2.spin();

        // Fetches the single item by itemId. On success the reply is parsed into presentation and
        // shown; on failure a toast is followed by the retry overlay. A reply after detaching
        // changes nothing.
        presentationsRepository.fetch(itemId, new Callback<String>() {
            @Override
            public void onResult(boolean success, String data) {
                if (success && isAttached()) {
                    presentation = new Announcement(JsonUtils.parse(data));
                    showPresentation();
                    loadingOverlay.setVisibility(View.GONE);
                    container.setVisibility(View.VISIBLE);
                } else if (isAttached()) {
                    Toaster.show(getActivity(), labels.getString("presentation.message.error"));
                    loadingOverlay.setVisibility(View.GONE);
                    retryOverlay.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void showPresentation() {

        // Every view update sits inside this check, so a render attempted while detached does
        // nothing.
        if (isAttached()) {
            Session3 slideshow = presentation.getSlideshow();
            if (slideshow.hasCover()) {
                coverImage.setVisibility(View.VISIBLE);
                coverImage.setCover(slideshow.getCover());
            } else {
                coverImage.setVisibility(View.GONE);
            }

            // A count of 12, for example, yields "12 " followed by the upper-cased
            // presentation.labels.slides string.
            slideCount.setText(slideshow.getSlideCount() + " " + labels.getString("presentation.labels.slides").toUpperCase());
            // A new SlidesAdapter is built on each call, so a re-render from onEvent replaces the
            // old slide list.
            slidesAdapter = new SlidesAdapter(getActivity(), level, featureId, presentation, slideshow);

            list.setVisibility(View.VISIBLE);
            list.setLayoutManager(layoutManager);
            list.setHasFixedSize(true);
            list.setAdapter(createAdapter(slidesAdapter));

            // formatCount turns a zero count into an empty string, leaving the label blank.
            commentsCount.setText(formatCount(presentation.getCommentCount()));
            likeCount.setText(formatCount(presentation.getLikeCount()));

            // Like state is read from likesStore only for a logged-in user. Otherwise the icon
            // keeps its current image.
            LoginGate.ifLoggedIn(activity, new ActionCallback() {
                @Override
                public void run() {
                    ItemInteraction i = (ItemInteraction) likesStore.findById(presentation.getIdentity());
                    if (i != null) {
                        setLikedState();
                    } else {
                        setUnlikedState();
                    }
                }
            });

            // When StringUtils.isNotEmpty rejects the description, the view is hidden instead of
            // shown blank.
            if (StringUtils.isNotEmpty(slideshow.getDescription()) == true) {
                description.setVisibility(View.VISIBLE);
                description.setText(slideshow.getDescription());
            } else {
                description.setVisibility(View.GONE);
            }

            showSchedule();
        }
    }

    private void showSchedule() {

        // This overwrites the card text only when a schedule exists for this identity. Otherwise
        // the add-to-calendar text set in refresh stays.
        LoginGate.ifLoggedIn(activity, new ActionCallback() {
            @Override
            public void run() {
                ScheduledItem schedule = (ScheduledItem) scheduleStore.findById(presentation.getIdentity());
                if (schedule != null) {
                    scheduleText.setText(labels.getString("presentation.labels.scheduled") + " "
                            + DateUtils.format(schedule.getScheduledDate()));
                }
            }
        });
    }

    @Override
    public void refresh() {
        super.refresh();
        styles.applyGradientBackground(getView());
        // Card style covers the main container and the schedule card. The bottom bar gets the
        // accent style with its three labels.
        styles.applyCardStyle(container, Arrays.asList(slideCount, description));
        styles.applyCardStyle(scheduleCard, Arrays.asList(scheduleText));
        scheduleIcon.setImageBitmap(ImageUtils.createTintedBitmap(getActivity(), R.drawable.clock, styles.getSecondaryColor()));
        cardSeparator.setBackgroundColor(styles.getCardTextColor());
        scheduleText.setTextColor(styles.getSecondaryColor());
        // Resets the schedule text to the add-to-calendar label. showSchedule replaces it when a
        // saved schedule exists.
        scheduleText.setText(labels.getString("presentation.labels.add_to_calendar"));
        slideCount.setAlpha(0.8f);
        startLabel.setText(labels.getString("presentation.labels.start"));
        styles.applyAccentStyleWithTexts(bottomBar, Arrays.asList(startLabel, likeCount, commentsCount));
        bottomBorder.setBackgroundColor(styles.getBackgroundTextColor());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.presentation;
    }

    @Override
    protected void loadContent() {
        Feature feature = level.getStore(getActivity()).getSite().getFeature(featureId);
        // LearningModule features look the item up among lesson modules, and all other features
        // use the presentation list. In both branches a missing item falls back to retry(true),
        // and animateIn runs either way.
        if (feature.isFeatureType("LearningModule")) {
            lessonService.load(new SafeCallback<ModuleList>(this) {
                @Override
                protected void onResult(boolean success, ModuleList data) {
                    presentation = data.findPresentation(itemId);
                    if (presentation == null) {
                        retry(true);
                    } else {
                        showPresentation();
                    }
                    animateIn();
                }
            });
        } else {
            presentationsRepository.load(new SafeCallback<AnnouncementList>(this) {
                @Override
                public void onResult(boolean success, AnnouncementList data) {
                    presentation = data.findByIdentity(itemId);
                    if (presentation == null) {
                        retry(true);
                    } else {
                        showPresentation();
                    }
                    animateIn();
                }
            });
        }
    }

    /**
     * A count of 0 gives "", so the label is blank, while 12 gives "12".
     */
    private String formatCount(Integer c) {

        if (c == 0) {
            return "";
        }
        return String.valueOf(c);
    }

    /**
     * Only the icon bitmap changes here. The liked record itself lives in likesStore.
     */
    public void setLikedState() {
        likeIcon.setImageBitmap(likedBitmap);
    }

    public void setUnlikedState() {
        likeIcon.setImageBitmap(likeBitmap);
    }
}
