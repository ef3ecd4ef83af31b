/*
 * Shows one presentation's slides one at a time, from the "presentation" JSON and the starting
 * "slide_position" passed in the fragment arguments. Next, previous and the end of a video all
 * move currentPosition and call showSlide, which updates the progress bar and buttons and has
 * bindSlide fill the title, text and either an image or an embedded YouTube player. Reaching the
 * last slide stores a finish record for the user. On the last slide, next then opens a follow-up
 * notification or closes the activity. An expand button switches between a portrait card layout
 * and a landscape fullscreen view.
 */
package io.aida.plato.activities.presentations;

import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import io.aida.plato.PrefsStore;
import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.components.aspectviews.ImageViewTarget;
import io.aida.plato.model.Announcement;
import io.aida.plato.model.Notification2;
import io.aida.plato.model.Slide;
import io.aida.plato.model.UserItem2;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.PresentationFinishRepository;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.LoginGate;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.Toaster;

import java.util.ArrayList;
import java.util.Arrays;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.json.JSONObject;

public class SlideFragment extends StarterFragment {

    private TextView description;
    private ImageView nextButton;
    private ImageView previousButton;
    private RelativeLayout slideFrame;
    /**
     * Built once in onCreate from the "presentation" argument; its slideshow gives both the slide
     * count and the slides that every navigation step indexes into.
     */
    private Announcement presentation;

    /**
     * Index of the slide on screen, changed only by the navigation handlers and nextSlide;
     * showSlide reads it to decide whether the finish record is written.
     */
    private int currentPosition;
    /**
     * Starting slide from the arguments; showCurrentSlide always returns to this index, not to
     * currentPosition.
     */
    private int initialPosition;

    private TextView titleView;
    private TextView subtextView;

    /**
     * Null until a player finishes initializing, and reset to null each time a new video slide is
     * bound, so showSlide only pauses a player that exists.
     */
    private YouTubePlayer youtubePlayer;

    protected StringResolver strings;
    private ImageView contentImage;
    private FrameLayout youtubeLayout;
    private String featureId;

    private ImageView expandButton;
    private LinearLayout bottomBar;
    private View bottomBarBorder;
    private ScrollView textContainer;
    private LinearLayout container;

    private MaterialProgressBar progressBar;
    /**
     * Tracks which of the two expand-button layouts is active; the slide-frame tap handler also
     * reads it to decide whether to auto-hide the bottom bar.
     */
    private boolean fullscreen = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        featureId = extras.getString("feature_id");
        presentation = new Announcement(JsonUtils.parseJson(extras.getString("presentation")));
        // Missing "slide_position" starts at slide 0; both indices start equal, which showSlide
        // relies on for the first showing.
        currentPosition = initialPosition = extras.getInt("slide_position", 0);
        strings = new StringResolver(getActivity(), level);
    }

    @Override
    public void onReady() {
    }

    @Override
    public void loadSettings() {

        nextButton = (ImageView) getView().findViewById(R.id.next);
        previousButton = (ImageView) getView().findViewById(R.id.previous);
        expandButton = (ImageView) getView().findViewById(R.id.expand);
        container = (LinearLayout) getView().findViewById(R.id.container);
        bottomBar = (LinearLayout) getView().findViewById(R.id.bottom_bar);
        bottomBarBorder = getView().findViewById(R.id.bottom_bar_border);
        slideFrame = (RelativeLayout) getView().findViewById(R.id.frame);
        description = (TextView) getView().findViewById(R.id.description);
        titleView = (TextView) getView().findViewById(io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.id.title);
        subtextView = (TextView) getView().findViewById(R.id.subtext);
        contentImage = (ImageView) getView().findViewById(R.id.content_image);
        youtubeLayout = (FrameLayout) getView().findViewById(R.id.youtube_layout);
        textContainer = (ScrollView) getView().findViewById(R.id.text_container);
        progressBar = (MaterialProgressBar) getView().findViewById(R.id.progress);
        // Image mode is the starting state; bindSlide switches to the video frame only after a
        // YouTube player has initialized.
        contentImage.setVisibility(View.VISIBLE);
        youtubeLayout.setVisibility(View.GONE);
    }

    @Override
    public void setupViews() {
        final SlidesModalActivity activity = (SlidesModalActivity) getActivity();
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextSlide();
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Already on the first slide, so the tap does nothing rather than going to index
                // -1.
                if (currentPosition != 0) {
                    currentPosition--;
                    showSlide(currentPosition);
                }
            }
        });

        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering fullscreen hides the toolbar, progress bar, text and bottom bar, locks
                // landscape and swaps the icon to collapse; the else branch undoes each of these
                // and locks portrait.
                if (!fullscreen) {
                    activity.requestHideToolbar();
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    progressBar.setVisibility(View.GONE);
                    textContainer.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                    expandButton.setImageBitmap(ImageUtils.tintedBitmap(getActivity(), R.drawable.collapse, theme.getSecondaryColor()));
                    fullscreen = true;
                } else {
                    activity.requestShowToolbar();
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    progressBar.setVisibility(View.VISIBLE);
                    textContainer.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.VISIBLE);
                    expandButton.setImageBitmap(ImageUtils.tintedBitmap(getActivity(), R.drawable.expand, theme.getSecondaryColor()));
                    fullscreen = false;
                }
            }
        });

        // In fullscreen, a tap shows the bottom bar briefly
        slideFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside fullscreen the bar is already visible, so this only matters in
                // fullscreen. Each tap posts its own hide, so the bar disappears 3000 ms after the
                // earliest of several quick taps.
                bottomBar.setVisibility(View.VISIBLE);
                if (fullscreen) {
                    bottomBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bottomBar.setVisibility(View.GONE);
                        }
                    }, 3000);
                }
            }
        });
    }

    // On the last slide, opens the follow-up notification if there is one, else closes the screen
    private void nextSlide() {
        // Slides are indexed from 0, so with 5 slides the last one is index 4.
        boolean lastSlide = currentPosition == presentation.getSlideshow().getSlideCount() - 1;
        if (lastSlide) {
            Notification2 notification = presentation.getLocalNotification();
            if (notification != null) {
                // The trailing null is passed as the final argument of openNotification; the
                // current screen stays open underneath.
                Notification2.openNotification(getActivity(), level, notification.getTitle2(), notification.getMessage(), notification.getImageUrl(), notification.getLinkUrl(), notification.getActionText(), null);
            } else {
                getActivity().finish();
            }
        } else {
            // No upper bound check is needed here because the last index was handled above.
            currentPosition++;
            showSlide(currentPosition);
        }
    }

    private void showSlide(int position) {
        // Percent of slides reached, counting the current one. The division is integer division,
        // so with 3 slides position 0 gives 100/3 = 33, position 1 gives 66 and position 2 gives
        // 100.
        int progress = (int) Math.ceil((position + 1) * 100 / presentation.getSlideshow().getSlideCount());
        progressBar.setProgress(progress);
        // Stops a playing video from the previous slide before the new slide replaces the content.
        if (youtubePlayer != null) {
            youtubePlayer.pause();
        }
        int lastSlideIndex = presentation.getSlideshow().getSlideCount() - 1;
        // Both buttons are reset to full opacity first, so a dim left from slide 0 clears once the
        // user moves on.
        nextButton.setAlpha(1.0f);
        previousButton.setAlpha(1.0f);
        if (position == 0) {
            previousButton.setAlpha(0.5f);
        }
        if (position == lastSlideIndex) {
            // On the last slide the next icon becomes a finish flag, since next then ends the
            // presentation instead of advancing.
            nextButton.setImageBitmap(ImageUtils.tintedBitmap(getActivity(), R.drawable.finish_flag_filled, theme.getSecondaryColor()));
        } else {
            nextButton.setImageBitmap(ImageUtils.tintedBitmap(getActivity(), R.drawable.forward, theme.getSecondaryColor()));
        }
        bindSlide(presentation.getSlideshow().getSlides().get(position));
        // This reads currentPosition, not the position argument. On the first showing from
        // loadContent the two are equal, because onCreate sets both from "slide_position".
        boolean lastSlide = currentPosition == lastSlideIndex;
        if (lastSlide) {
            // Each showing of the last slide calls markViewed; the lookup inside keeps this from
            // writing more than one record per presentation.
            markViewed();
        }
    }

    // Stores a finish record for the current user unless one exists already
    private void markViewed() {
        // The save runs inside the login gate's callback, because the record needs the attendee
        // identity stored in preferences.
        LoginGate.requireLogin(getActivity(), new ActionCallback() {
            @Override
            public void run() {
                PresentationFinishRepository repository = new PresentationFinishRepository(getActivity(), featureId, level);
                // Records are keyed by the presentation id, and an existing record is left
                // unchanged.
                UserItem2 item = repository.findById(presentation.getId2());
                if (item == null) {
                    JSONObject attrs = new JsonBuilder()
                            .add("user_id", PrefsStore.getAttendeeIdentity(getActivity()))
                            .add("item_id", presentation.getId2())
                            .build();
                    repository.save(new UserItem2(attrs));
                }
            }
        });
    }

    private void bindSlide(Slide slide) {
        description.setText(slide.getDescription());
        // An empty subtext hides the view entirely, so it takes no space in the card.
        if (StringUtils.hasText(slide.getSubtext())) {
            subtextView.setVisibility(View.VISIBLE);
            subtextView.setText(slide.getSubtext());
        } else {
            subtextView.setVisibility(View.GONE);
        }
        titleView.setText(slide.getTitle());
        if (slide.isTypeZero()) {
            contentImage.setVisibility(View.VISIBLE);
            youtubeLayout.setVisibility(View.GONE);
            if (StringUtils.hasText(slide.getImageUrl())) {
                // Loads asynchronously into the shared image view; without a URL no load is
                // started here.
                Picasso.with(getActivity()).load(slide.getImageUrl()).into(new ImageViewTarget(getActivity(), contentImage, false));
            }
        } else if (slide.isTypeOne()) {
            final String videoId = slide.getVideoId();
            if (StringUtils.hasText(videoId)) {
                // Each video slide gets a fresh player fragment that replaces whatever is in
                // youtube_layout, so only one embedded player exists at a time.
                YouTubePlayerSupportFragment fragment = YouTubePlayerSupportFragment.newInstance();
                getChildFragmentManager().beginTransaction().replace(R.id.youtube_layout, fragment).commit();
                youtubePlayer = null;
                // The placeholder fills the still-visible image view until initialization succeeds
                // and swaps it for the video frame.
                contentImage.setImageResource(R.drawable.image_loading_placeholder);
                fragment.initialize(getActivity().getString(R.string.youtube_api_key), new YouTubePlayer.OnInitializedListener() {

                    private boolean wasInterrupted;

                    @Override
                    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                        youtubePlayer = player;
                        contentImage.setVisibility(View.GONE);
                        youtubeLayout.setVisibility(View.VISIBLE);
                        player.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
                        // When the player was restored, the video is not loaded or started again
                        // here.
                        if (!wasRestored) {
                            player.loadVideo(videoId);
                            player.play();
                        }
                        player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                            @Override
                            public void onLoading() {

                            }

                            @Override
                            public void onAdStarted() {

                            }

                            @Override
                            public void onVideoStarted() {

                            }

                            @Override
                            public void onVideoEnded() {
                                // A finished video advances the presentation exactly as the next
                                // button would, including the finish behaviour on the last slide.
                                if (!wasInterrupted) {
                                    nextSlide();
                                }
                            }

                            @Override
                            public void onError(YouTubePlayer.ErrorReason error) {

                            }

                            @Override
                            public void onLoaded(String s) {

                            }
                        });
                    }

                    @Override
                    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
                        // The failure result's text is shown to the user as is; the slide keeps
                        // showing the placeholder image.
                        String error = errorReason.toString();
                        Toaster.show(getActivity(), error);
                    }
                });
            } else {
                // A video slide with no video id shows an error message, and the previous content
                // stays in place.
                Toaster.show(getActivity(), strings.getString("presentation.message.error"));
            }

        }
    }

    @Override
    public void refresh() {
        // Colors the background, card texts, bottom bar and border from the theme, and re-tints
        // all three buttons and the progress bar in theme colors.
        theme.applyGradientBackground(getView());
        theme.applyCardStyle(container, Arrays.asList(description, titleView, subtextView));
        theme.applyAccentStyleWithTexts(bottomBar, new ArrayList<TextView>());
        bottomBarBorder.setBackgroundColor(theme.getBackgroundTextColor());
        nextButton.setImageBitmap(ImageUtils.tintedBitmap(getActivity(), R.drawable.forward, theme.getSecondaryColor()));
        previousButton.setImageBitmap(ImageUtils.tintedBitmap(getActivity(), R.drawable.back_ios, theme.getSecondaryColor()));
        expandButton.setImageBitmap(ImageUtils.tintedBitmap(getActivity(), R.drawable.expand, theme.getSecondaryColor()));
        progressBar.getProgressDrawable().setColorFilter(theme.getPrimaryColor(), PorterDuff.Mode.SRC_IN);
    }

    private void showCurrentSlide() {
        // Shows the slide the fragment was opened at; together with onCreate this makes position
        // and currentPosition match on the first showing.
        showSlide(initialPosition);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.slides;
    }

    @Override
    protected void loadContent() {
        // The slide is bound before the entry animation starts, so content is already in place
        // when it plays.
        showCurrentSlide();
        animateIn();
    }
}
