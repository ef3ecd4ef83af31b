/*
 * Renders one presentation card and handles taps on it. The constructor looks up the child views
 * once, sets listeners for opening the item, commenting, liking and opening the author, then
 * applies the theme. bind runs for each position and replaces item, which every listener reads at
 * tap time, so a recycled holder always acts on its current announcement. A successful like or
 * unlike posts a PostEvent that PresentationsFragment uses to refresh the matching row. Because
 * holders are reused, bind resets the visibility of the cover, header, heading, standing badge and
 * description every time.
 */
package io.aida.plato.activities.presentations;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;
import io.aida.plato.AppConstants;
import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.activities.connects.UserModalActivity;
import io.aida.plato.activities.posts.CommentsModalActivity;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.components.fragments.ItemFragmentFactory;
import io.aida.plato.model.Announcement;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.ItemInteraction;
import io.aida.plato.model.Notifiable;
import io.aida.plato.model.Session3;
import io.aida.plato.model.Category3;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.PresentationEngagementRepository;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.LoginGate;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.Toaster;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;

import org.json.JSONObject;

public class PresentationViewHolder extends BaseViewHolder {

    /**
     * Set by bind and read by the click listeners when they fire, not when they are created.
     */
    public Announcement item;
    private StringResolver strings;
    private final Context context;
    public View rootView;
    public View container;
    private final Bitmap likeBitmap;
    private final Bitmap likedBitmap;
    private final Level level;

    private final TextView authorName;
    public TextView time;
    private final TextView heading;
    private final ImageView authorImage;
    private final CoverImageView coverImage;
    private final RelativeLayout slideCountContainer;
    private final TextView slideCount;
    private final RelativeLayout titleCard;
    private final RelativeLayout header;
    public TextView title;
    public TextView description;
    private final ImageView likeButton;
    private final TextView likeCount;
    private final ImageView commentButton;
    private final TextView commentsCount;

    private final ThemeHelper theme;
    private final PresentationEngagementRepository likesStore;
    /**
     * Turns announcement times into relative text in the app locale.
     */
    private org.ocpsoft.prettytime.PrettyTime prettyTime;

    private View standingImageCard;
    private RelativeLayout standingContainer;
    private ImageView standingImage;
    private TextView standingTitle;

    public PresentationViewHolder(View itemView, final Context context, final Level level, final String featureId,
                                  final PresentationEngagementRepository likesStore,
                                  ThemeHelper theme, StringResolver strings,
                                  Bitmap likeBitmap, Bitmap commentBitmap, Bitmap likedBitmap) {
        super(itemView);

        this.rootView = itemView;
        this.strings = strings;
        this.likeBitmap = likeBitmap;
        this.likedBitmap = likedBitmap;
        this.context = context;
        this.level = level;
        this.theme = theme;
        this.likesStore = likesStore;

        container = rootView.findViewById(R.id.container);
        authorName = (TextView) rootView.findViewById(R.id.author_name);
        time = (TextView) rootView.findViewById(io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.id.time);
        heading = (TextView) rootView.findViewById(R.id.heading);
        authorImage = (ImageView) rootView.findViewById(R.id.author_image);
        coverImage = (CoverImageView) rootView.findViewById(R.id.cover_image);
        slideCountContainer = (RelativeLayout) rootView.findViewById(R.id.slide_count_container);
        slideCount = (TextView) rootView.findViewById(R.id.slide_count);
        titleCard = (RelativeLayout) rootView.findViewById(R.id.title_card);
        header = (RelativeLayout) rootView.findViewById(R.id.header);
        title = (TextView) rootView.findViewById(io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.id.title);
        description = (TextView) rootView.findViewById(R.id.description);
        // Cover starts hidden; bind() shows it only for items that have a cover.
        coverImage.setVisibility(View.GONE);
        likeButton = (ImageView) rootView.findViewById(R.id.like);
        likeCount = (TextView) rootView.findViewById(R.id.like_count);
        commentButton = (ImageView) rootView.findViewById(R.id.comment);
        commentsCount = (TextView) rootView.findViewById(R.id.comments_count);
        // The comment icon never changes; the like icon is swapped between likeBitmap and
        // likedBitmap by showLikedState and showUnlikedState.
        commentButton.setImageBitmap(commentBitmap);
        likeButton.setImageBitmap(likeBitmap);

        standingImageCard = rootView.findViewById(R.id.standing_image_card);
        standingContainer = (RelativeLayout) rootView.findViewById(R.id.standing_container);
        standingImage = (ImageView) rootView.findViewById(R.id.standing_image);
        standingTitle = (TextView) rootView.findViewById(R.id.standing_title);
        // Stays hidden until bindStanding finds a standing to show.
        standingContainer.setVisibility(View.GONE);

        prettyTime = new org.ocpsoft.prettytime.PrettyTime();
        // setLocale returns the configured PrettyTime, which is kept.
        prettyTime = prettyTime.setLocale(AppConstants.getLocale(context));

        this.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the bound item as a forced modal, labelled "Presentations".
                Intent intent = ItemFragmentFactory.createForcedModalIntent(context, level, featureId,
                        item.getIdentity(), "Presentations");
                context.startActivity(intent);
            }

        });

        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, CommentsModalActivity.class);
                // The comments screen gets the level, the item as a string, its identity, the
                // feature and the type "Presentation".
                new IntentBuilder(intent)
                        .put("level", level)
                        .put("data", item.toString())
                        .put("identity", item.getIdentity())
                        .put("feature_id", featureId)
                        .put("type", "Presentation")
                        .apply();

                context.startActivity(intent);
            }
        });

        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The like or unlike logic runs inside the login gate's callback.
                LoginGate.requireLogin(context, level, new ActionCallback() {
                    @Override
                    public void run() {
                        final Notifiable announcement = item;
                        final String userId = PrefsStore.getAttendeeIdentity(context);
                        JSONObject postData = new JsonBuilder()
                                .put("user_id", userId)
                                .put("item_id", announcement.getIdentity()).build();

                        // The same interaction is added to or removed from the store after the
                        // server call succeeds.
                        final ItemInteraction interaction = new ItemInteraction(postData);

                        // No local record means the item is not liked yet, so this tap likes it;
                        // otherwise it unlikes it.
                        if (likesStore.findById(announcement.getIdentity()) == null) {
                            // Show the liked state right away; it is reverted if the request fails
                            showLikedState();
                            // Half alpha marks the button as busy while the request runs; both
                            // outcomes restore full alpha.
                            likeButton.setAlpha(0.5f);
                            likesStore.likeItem(announcement, new Callback<String>() {
                                @Override
                                public void onResult(boolean success, String id) {
                                    likeButton.setAlpha(1.0f);
                                    if (success) {
                                        // Recording the like locally makes later findById calls,
                                        // in bind and on the next tap, take the liked path.
                                        likesStore.addInteraction(interaction);
                                        showLikedState();
                                        // The "Presentation" type is what
                                        // PresentationsFragment.onEvent filters on to update the
                                        // row.
                                        EventBus.getDefault().post(new PostEvent(id, "Presentation"));
                                    } else {
                                        Toaster.show(context, strings.resolve("connection.message.error"));
                                        showUnlikedState();
                                    }
                                }
                            });
                        } else {
                            // Unlike is not shown ahead of time, so if it fails only a toast
                            // appears and the liked icon stays.
                            likeButton.setAlpha(0.5f);
                            likesStore.unlikeItem(announcement, new Callback<String>() {
                                @Override
                                public void onResult(boolean success, String id) {
                                    likeButton.setAlpha(1.0f);
                                    if (success) {
                                        likesStore.removeInteraction(interaction);
                                        showUnlikedState();
                                        EventBus.getDefault().post(new PostEvent(id, "Presentation"));
                                    } else {
                                        Toaster.show(context, strings.resolve("connection.message.error"));
                                    }
                                }
                            });

                        }
                    }
                });
            }
        });

        authorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Session3 presentation = item.getSlideshow();
                // Only opens the author screen when the slideshow has a user.
                if (!(presentation.getUser() == null)) {
                    openUserModal(presentation.getUser());
                }
            }
        });

        // Runs after all views are looked up, since it styles them.
        applyTheme();
    }

    public void applyTheme() {
        // The card style is applied first so that the white text colors set below for the slide
        // count and title override it.
        this.theme.applyCardStyle(container, Arrays.asList(new TextView[]{
                authorName, time, likeCount, commentsCount, slideCount, title, description, heading
        }));
        // Fades from the overlay color at the bottom to clear at the top, behind the title card.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{theme.getOverlayColor(), theme.getClearColor()});
        gd.setCornerRadius(0f);
        titleCard.setBackground(gd);

        // The slide count container's background must be a GradientDrawable in the layout, or this
        // cast throws; the same holds for standingImageCard below.
        GradientDrawable count = (GradientDrawable) slideCountContainer.getBackground();
        count.setColor(theme.getOverlayColor());
        slideCount.setTextColor(theme.getWhite());
        title.setTextColor(theme.getWhite());

        // Standing
        GradientDrawable standingcd = (GradientDrawable) standingImageCard.getBackground();
        standingcd.setColor(theme.getWhite());
        // The badge card is drawn white at 20% opacity.
        standingImageCard.setAlpha(0.2f);
        standingTitle.setTextColor(theme.getWhite());

        heading.setBackgroundColor(theme.getNoneColor());
    }

    public void bind(final Announcement announcement) {
        this.item = announcement;
        final Session3 s = announcement.getSlideshow();
        title.setText(s.getTitle());
        // Hidden on every bind; a caller that wants a heading calls setHeading after bind.
        heading.setVisibility(View.GONE);
        if (s.hasCover()) {
            coverImage.setVisibility(View.VISIBLE);
            coverImage.setCover(s.getCover());
        } else {
            coverImage.setVisibility(View.GONE);
        }

        Attendee user = s.getUser();
        if (user != null) {
            header.setVisibility(View.VISIBLE);
            // The default profile image is loaded when there is no photo URL, so a recycled row
            // never keeps the previous author's picture.
            if (StringUtils.isPresent(user.getPhotoUrl())) {
                Picasso.with(context).load(user.getPhotoUrl()).into(authorImage);
            } else {
                Picasso.with(context).load(R.drawable.profile_default).into(authorImage);
            }
            authorName.setText(user.getFullName());
        } else {
            // The header is hidden for authorless items and shown again for items with an author.
            header.setVisibility(View.GONE);
        }

        // For 12 slides and a label "slides" this yields "12 slides".
        slideCount.setText(String.format("%d " + strings.resolve("presentation.labels.slides"), s.getSlideCount()));
        time.setText(prettyTime.format(announcement.getTime()));
        // A count of 0 shows as blank, 5 shows as "5".
        commentsCount.setText(formatCount(announcement.getCommentCount()));
        likeCount.setText(formatCount(announcement.getLikeCount()));

        bindStanding(user);

        // The like icon is set from the local store only when someone is logged in.
        LoginGate.ifLoggedIn(context, new ActionCallback() {
            @Override
            public void run() {
                // A record in the store means liked, so the filled icon is shown.
                if (likesStore.findById(announcement.getIdentity()) != null) {
                    showLikedState();
                } else {
                    showUnlikedState();
                }
            }
        });

        // The description is hidden when it is absent or blank, so recycled rows do not keep old
        // text.
        if (StringUtils.isPresent(s.getDescription())) {
            description.setVisibility(View.VISIBLE);
            description.setText(s.getDescription());
        } else {
            description.setVisibility(View.GONE);
        }

    }

    public void hideTime() {
        // INVISIBLE keeps the time's space in the layout, unlike GONE.
        time.setVisibility(View.INVISIBLE);
    }

    public void setHeading(String category) {
        // Must follow bind, which hides the heading each time.
        heading.setVisibility(View.VISIBLE);
        heading.setText(category);
    }

    // The standing badge is shown only when enabled for this level and the author has one
    private void bindStanding(final Attendee user) {
        Category3 standing = user != null ? user.getStanding() : null;
        // The gamification flag is read from the level's site config on every bind.
        if (level.getStore(context).getSite().getAppConfig().getGamificationEnabled() && standing != null) {
            standingContainer.setVisibility(View.VISIBLE);
            Picasso.with(context)
                    .load(standing.getImageUrl())
                    .config(Bitmap.Config.RGB_565)
                    .into(standingImage);
            standingTitle.setText(standing.getTitle());
            GradientDrawable standingCD = (GradientDrawable) standingContainer.getBackground();
            // The standing's color string is parsed by the theme and used as the container
            // background, which must be a GradientDrawable.
            standingCD.setColor(theme.parseColor(standing.getColor()));

        } else {
            standingContainer.setVisibility(View.GONE);
        }
    }

    private void openUserModal(Attendee user) {
        Intent intent = new Intent(context, UserModalActivity.class);
        // The user screen receives the level and the user as a string under "user".
        new IntentBuilder(intent)
                .put("level", level)
                .put("user", user.toString())
                .apply();
        context.startActivity(intent);
    }

    private String formatCount(Integer count) {
        // Returns "" for 0 so empty counts take no space, otherwise the decimal number.
        return count == 0 ? "" : String.valueOf(count);
    }

    private void showLikedState() {
        likeButton.setImageBitmap(likedBitmap);
    }

    private void showUnlikedState() {
        likeButton.setImageBitmap(likeBitmap);
    }
}
