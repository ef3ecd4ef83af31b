/*
 * Binds one feed entry of any supported kind to a single recycled card layout and wires the card's
 * buttons to likes, comments, sharing, profiles and moderation. The value returned by the item's
 * getSubtitle acts as a type tag: bind and onClick compare it against fixed strings and cast the
 * item to the matching model class before filling in type-specific views. resetView hides almost
 * every optional view, and each bind method turns back on only what its item type needs, so the
 * two are meant to run as a pair for every reuse. Click listeners are installed once in the
 * constructor and read the mutable item field when they fire, so they always act on whatever item
 * was bound last. Network results come back through Callback objects, and successful changes are
 * broadcast on the default EventBus as PostEvent or TimelineItemEvent.
 */
package io.aida.plato.components.cards;

import agency.tango.android.avatarview.views.AvatarView;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.Layout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.flipboard.bottomsheet.BottomSheetLayout;

import io.aida.plato.AppConstants;
import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.activities.connects.ShowImageModalActivity;
import io.aida.plato.activities.connects.UserModalActivity;
import io.aida.plato.activities.navigation.FeatureItemModalActivity;
import io.aida.plato.activities.navigation.FeatureModalActivity;
import io.aida.plato.activities.posts.CommentsModalActivity;
import io.aida.plato.activities.posts.EditPostModalActivity;
import io.aida.plato.activities.posts.LikesModalActivity;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.activities.posts.TimelineItemEvent;
import io.aida.plato.activities.posts.TimelineItemModalActivity;
import io.aida.plato.activities.timeline.PostSettings;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.components.aspectviews.AspectImageView;
import io.aida.plato.components.aspectviews.ImageViewTarget;
import io.aida.plato.components.transforms.ColorTransform;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.Card;
import io.aida.plato.model.Category3;
import io.aida.plato.model.Comment;
import io.aida.plato.model.Feature;
import io.aida.plato.model.InstagramPost;
import io.aida.plato.model.ItemInteraction;
import io.aida.plato.model.LocalUserImage;
import io.aida.plato.model.Notifiable;
import io.aida.plato.model.Notification2;
import io.aida.plato.model.Poll;
import io.aida.plato.model.PollVote;
import io.aida.plato.model.Post2;
import io.aida.plato.model.PrivateMessage;
import io.aida.plato.model.Quiz;
import io.aida.plato.model.ResourceUri;
import io.aida.plato.model.Site;
import io.aida.plato.model.SocialPost;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.NotificationService;
import io.aida.plato.repository2.PollAnswerService;
import io.aida.plato.repository2.PostRepository;
import io.aida.plato.repository2.PostService;
import io.aida.plato.repository2.PrivateMessageEngagementRepository;
import io.aida.plato.repository2.SocialRepository;
import io.aida.plato.repository2.SocialService;
import io.aida.plato.repository2.UserManager;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.FileUtils;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.LoginGate;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.Toaster;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

import org.json.JSONObject;

/**
 * A view holder whose listeners are created once and shared across every item it is rebound to.
 * The type parameter only bounds what bind accepts; the code still casts item to concrete classes
 * such as Post2, Poll or Notification2 based on its subtitle string, and to Notifiable for likes
 * and comments.
 */
public class FeedItemViewHolder<T extends ListItem> extends BaseViewHolder implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Set by bind and read by every listener at click time; it stays null until the first bind, so
     * the listeners assume bind has already run.
     */
    public T item;
    public final TextView sourceName;
    public final TextView createdTime;
    public final TextView tag;
    public final TextView topDescription;
    public final TextView readMore;
    public final Button actionButton;
    public final Button publishButton;
    public final ImageView sourceImage;
    public final AvatarView sourceImageProfile;
    public final ImageView sourceBadgeImage;
    public final AspectImageView contentImage;
    public final ImageView likeIcon;
    public final ImageView shareIcon;
    public final ImageView deleteIcon;
    public final TextView likeCount;
    public final ImageView commentIcon;
    public final TextView commentsCount;
    public final AvatarView profileImage;

    public final View rootView;
    public final View card;
    public final View profileCard;
    public final View publishSeparator;
    public final TextView profileName;
    public final TextView profilePoints;
    public final TextView profileStatus;
    public final View bottomBar;
    public final TextView likersText;
    public final View bottomSeparator;

    private final Context context;

    private final RelativeLayout tagCard;
    private final RelativeLayout logoContainer;

    private final ImageView badgeImage;
    private final ImageView pinImage;

    private final View standingImageCard;
    private final RelativeLayout standingContainerProfileCard;
    private final ImageView standingImageProfileCard;
    private final TextView standingTitleProfileCard;
    private final View standingImageCardProfileCard;

    private final RelativeLayout standingContainer;
    private final ImageView standingImage;
    private final TextView standingTitle;

    /**
     * Tinted icon bitmaps built once per holder in the constructor, so binding only swaps
     * references and never re-tints per item.
     */
    private final Bitmap likeBitmap;
    private final Bitmap shareBitmap;
    private final Bitmap commentBitmap;
    private final Bitmap pinBitmap;

    private Bitmap deleteBitmap;

    private Bitmap checkedFilledBitmap;
    private Bitmap checkedBitmap;

    /**
     * likeIcon switches between likeBitmap and this filled variant through showLiked and
     * showUnliked.
     */
    private final Bitmap likedBitmap;

    private Bitmap pollsBitmap;
    private final Bitmap quizBitmap;

    private final org.ocpsoft.prettytime.PrettyTime prettyTime;
    /**
     * Records the position passed to the latest bind; loadSourceImage compares it against the
     * position captured when its request started to detect that the holder was reused before the
     * image arrived.
     */
    public int boundPosition = 0;
    private final Level level;

    private final NotificationService notificationService;
    private final PrivateMessageEngagementRepository privateMessageRepo;
    private Site site;
    /**
     * Cleared by resetView.
     */
    public boolean bound = false;
    private final StringResolver stringResolver;
    private final ThemeHelper themeHelper;
    /**
     * True while the description is cut short and the read more label is showing; the delayed
     * check in bind sets it, and the read more click clears it once the full text has been
     * revealed.
     */
    private boolean readMoreExpanded = false;
    private final BottomSheetLayout bottomSheet;
    private final boolean expandable;
    /**
     * Stays false until setPublishListener runs; resetView reads it, so the publish button appears
     * from the next reset onward.
     */
    private boolean publishEnabled;
    private final boolean showShare;
    /**
     * Replaced with a fresh loader on every profile or author avatar load.
     */
    private agency.tango.android.avatarview.loader.PicassoLoader avatarHelper;

    public FeedItemViewHolder(View itemView, Level level, Context context, ThemeHelper themeHelper, boolean clickable, boolean expandable, boolean showShare, BottomSheetLayout bottomSheet) {
        super(itemView);

        rootView = itemView;
        this.level = level;
        this.bottomSheet = bottomSheet;
        // The site is read once here, so feature lookups and the gamification flag reflect the
        // store at the time this holder was built.
        this.site = level.getStore(context).getSite();

        this.themeHelper = themeHelper;

        this.expandable = expandable;
        this.showShare = showShare;

        card = rootView.findViewById(R.id.card);
        sourceName = (TextView) rootView.findViewById(R.id.source_name);
        createdTime = (TextView) rootView.findViewById(R.id.created_time);
        tag = (TextView) rootView.findViewById(R.id.tag);
        topDescription = (TextView) rootView.findViewById(R.id.top_description);
        readMore = (TextView) rootView.findViewById(R.id.read_more);
        actionButton = (Button) rootView.findViewById(R.id.action_button);
        publishButton = (Button) rootView.findViewById(R.id.publish_button);
        sourceImage = (ImageView) rootView.findViewById(R.id.source_image);
        sourceImageProfile = (AvatarView) rootView.findViewById(R.id.source_image_profile);
        // Hidden from the start; loadAuthorAvatar shows it and hides sourceImage instead when an
        // item has a user avatar.
        sourceImageProfile.setVisibility(View.GONE);
        sourceBadgeImage = (ImageView) rootView.findViewById(R.id.source_badge_image);
        sourceBadgeImage.setVisibility(View.GONE);
        logoContainer = (RelativeLayout) rootView.findViewById(R.id.logo_container);
        contentImage = (AspectImageView) rootView.findViewById(R.id.content_image);
        likeIcon = (ImageView) rootView.findViewById(R.id.like);
        shareIcon = (ImageView) rootView.findViewById(R.id.share);
        deleteIcon = (ImageView) rootView.findViewById(R.id.delete);
        likeCount = (TextView) rootView.findViewById(R.id.like_count);
        commentIcon = (AspectImageView) rootView.findViewById(R.id.comment);
        commentsCount = (TextView) rootView.findViewById(R.id.comments_count);
        tagCard = (RelativeLayout) rootView.findViewById(R.id.tag_card);
        profileCard = rootView.findViewById(R.id.profile_card);
        bottomSeparator = rootView.findViewById(R.id.bottom_separator);
        publishSeparator = rootView.findViewById(R.id.publish_separator);


        bottomBar = rootView.findViewById(R.id.bottom_bar);
        profileName = (TextView) rootView.findViewById(R.id.profile_name);
        profilePoints = (TextView) rootView.findViewById(R.id.profile_points);
        profilePoints.setVisibility(View.GONE);

        profileStatus = (TextView) rootView.findViewById(R.id.profile_status);
        likersText = (TextView) rootView.findViewById(R.id.likers_text);
        profileImage = (AvatarView) rootView.findViewById(R.id.profile_image);
        badgeImage = (ImageView) rootView.findViewById(R.id.badge_image);
        badgeImage.setVisibility(View.GONE);

        pinImage = (ImageView) rootView.findViewById(R.id.pin_image);

        standingImageCard = rootView.findViewById(R.id.standing_image_card);
        standingContainerProfileCard = (RelativeLayout) rootView.findViewById(R.id.standing_container_profile_card);
        standingImageProfileCard = (ImageView) rootView.findViewById(R.id.standing_image_profile_card);
        standingTitleProfileCard = (TextView) rootView.findViewById(R.id.standing_title_profile_card);
        standingImageCardProfileCard = rootView.findViewById(R.id.standing_image_card_profile_card);

        standingContainer = (RelativeLayout) rootView.findViewById(R.id.standing_container);
        standingImage = (ImageView) rootView.findViewById(R.id.standing_image);
        standingTitle = (TextView) rootView.findViewById(R.id.standing_title);


        this.context = context;
        // Action icons take the theme's secondary color, the pin takes the secondary text color,
        // and the poll and quiz icons take the card text color.
        likeBitmap = ImageUtils.tintedBitmap(context, R.drawable.like, themeHelper.getSecondaryColor());
        shareBitmap = ImageUtils.tintedBitmap(context, R.drawable.share, themeHelper.getSecondaryColor());
        commentBitmap = ImageUtils.tintedBitmap(context, R.drawable.comments, themeHelper.getSecondaryColor());
        deleteBitmap = ImageUtils.tintedBitmap(context, R.drawable.delete_black_filled, themeHelper.getSecondaryColor());
        checkedFilledBitmap = ImageUtils.tintedBitmap(context, R.drawable.checked_balck_filled, themeHelper.getSecondaryColor());
        checkedBitmap = ImageUtils.tintedBitmap(context, R.drawable.checked_black, themeHelper.getSecondaryColor());
        pinBitmap = ImageUtils.tintedBitmap(context, R.drawable.pin_selected, themeHelper.getSecondaryTextColor());



        likeIcon.setImageBitmap(likeBitmap);
        shareIcon.setImageBitmap(shareBitmap);
        commentIcon.setImageBitmap(commentBitmap);
        pinImage.setImageBitmap(pinBitmap);

        deleteIcon.setImageBitmap(deleteBitmap);

        // Built after the icons are first set because it is only shown once a like is confirmed or
        // found in the local store.
        likedBitmap = ImageUtils.tintedBitmap(context, R.drawable.like_filled, themeHelper.getSecondaryColor());

        pollsBitmap = ImageUtils.tintedBitmap(context, R.drawable.polls, themeHelper.getCardTextColor());
        quizBitmap = ImageUtils.tintedBitmap(context, R.drawable.quiz, themeHelper.getCardTextColor());

        // These two stores answer findById lookups for notification likes and private message
        // likes; post likes use a PostService created per lookup because it needs the post's
        // feature id.
        notificationService = new NotificationService(context, level);
        privateMessageRepo = new PrivateMessageEngagementRepository(context, level);

        // Relative timestamps use the app's configured locale rather than the device default.
        prettyTime = new org.ocpsoft.prettytime.PrettyTime().setLocale(AppConstants.getLocale(context));
        stringResolver = new StringResolver(context, level);

        // A clickable holder routes taps on the whole card to onClick and long presses to
        // onLongClick; otherwise only the content image reacts, opening it full screen.
        if(clickable) {
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        } else {
            contentImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Items without an image URL ignore the tap, so no empty viewer is opened.
                    if(StringUtils.isNotEmpty(item.getImageUrl())) {
                        Intent intent = new Intent(context, ShowImageModalActivity.class);
                        new IntentBuilder(intent)
                                .put("level", level)
                                .put("url", item.getImageUrl())
                                .apply();
                        context.startActivity(intent);
                    }
                }
            });
        }


        likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The like action only runs for a logged-in user; LoginGate decides what happens
                // for anyone else.
                LoginGate.requireLogin(context, level, new ActionCallback() {
                    @Override
                    public void run() {
                        // Only posts and notifications can be liked from here; this check keeps
                        // likeStoreFor from reaching its exception branch for any other type.
                        if(item.getSubtitle().equals("Post") || item.getSubtitle().equals("Notification")) {
                            final Notifiable notifiable = (Notifiable) item;
                            JSONObject interactionData = new JsonBuilder()
                                    .put("user_id", PrefsStore.getAttendeeIdentity(context))
                                    .put("item_id", notifiable.getId2())
                                    .build();

                            // Built before the request so the same record can be added to or
                            // removed from the local store once the server answers.
                            final ItemInteraction interaction = new ItemInteraction(interactionData);
                            final SocialService service = likeStoreFor(item.getSubtitle());
                            // The local store decides the direction: no stored interaction for the
                            // item's getId2 means this tap likes it, otherwise it unlikes it.
                            Object existingLike = service.findById(notifiable.getId2());
                            if (existingLike == null) {
                                // Shows the filled icon right away and dims it to half opacity
                                // while the request is pending, so the user sees a response before
                                // the server answers.
                                showLiked();
                                likeIcon.setAlpha(0.5f);

                                // The callback restores full opacity first, so the icon is never
                                // left dimmed whatever the outcome.
                                service.likeItem(notifiable, new Callback<String>() {
                                    @Override
                                    public void onResult(boolean success, String message) {
                                        likeIcon.setAlpha(1.0f);
                                        if (success) {
                                            // Storing the interaction locally makes the next tap
                                            // and the next bind see this item as liked without
                                            // asking the server.
                                            service.addInteraction(interaction);
                                            showLiked();
                                            de.greenrobot.event.EventBus.getDefault().post(new PostEvent(message, item.getSubtitle()));
                                        } else {
                                            Toaster.show(context, "Like failed");
                                            // Reverts the optimistic filled icon because the like
                                            // never happened.
                                            showUnliked();
                                        }
                                    }
                                });
                            } else {
                                // Unlike gives no optimistic change; the icon is only dimmed, and
                                // on failure it keeps showing liked because nothing was changed.
                                likeIcon.setAlpha(0.5f);
                                service.unlikeItem(notifiable, new Callback<String>() {
                                    @Override
                                    public void onResult(boolean success, String message) {
                                        likeIcon.setAlpha(1.0f);
                                        if (success) {
                                            service.removeInteraction(interaction);
                                            showUnliked();
                                            de.greenrobot.event.EventBus.getDefault().post(new PostEvent(message, item.getSubtitle()));
                                        } else {
                                            Toaster.show(context, "Post unlike failed");
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
            }
        });

        // Shares the item as text, or as text plus an image when the content image has been
        // loaded; the item's getId value goes into the subject and its title into the body.
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);

                    if(StringUtils.isNotEmpty(item.getId())) {
                        intent.putExtra(Intent.EXTRA_SUBJECT, item.getId());
                    }

                    if(StringUtils.isNotEmpty(item.getTitle())) {
                        intent.putExtra(Intent.EXTRA_TEXT, item.getTitle());
                    }

                    // Throws ClassCastException if the content image holds a drawable other than a
                    // BitmapDrawable; only IOException is caught below. A post without an image
                    // holds none and is shared as text.
                    BitmapDrawable contentDrawable = (BitmapDrawable) contentImage.getDrawable();
                    // A null drawable gives a null bitmap, which routes the share to the text-only
                    // branch below.
                    Bitmap contentBitmap = contentDrawable == null ? null : contentDrawable.getBitmap();

                    // The image is attached only when the item has an image URL and its bitmap is
                    // already on screen; otherwise the share sends text alone.
                    if(StringUtils.isNotEmpty(item.getImageUrl()) && contentBitmap != null) {
                        // A random UUID name keeps repeated shares from overwriting each other's
                        // files in the share directory.
                        File tempFile = File.createTempFile(UUID.randomUUID().toString(), ".png", FileUtils.getShareDir(context, level));
                        FileUtils.saveBitmap(contentBitmap, tempFile);

                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(tempFile));
                    } else {
                        intent.setType("text/plain");
                    }

                    // Started from the holder's context; the system picks the target app for the
                    // ACTION_SEND intent.
                    context.startActivity(intent);

                } catch(IOException e) {
                    // If the temporary file cannot be created or written, the share is dropped and
                    // only a stack trace is printed.
                    e.printStackTrace();
                }
            }
        });

        likersText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the list of likers for the bound item; it passes getId2 from the
                // Notifiable cast plus the subtitle as the type, and posts also carry their
                // feature id.
                Intent intent = new Intent(context, LikesModalActivity.class);
                IntentBuilder builder = new IntentBuilder(intent);
                builder.put("level", level)
                        .put("identity", ((Notifiable) item).getId2())
                        .put("type", item.getSubtitle());

                if(item.getSubtitle().equals("Post")) {
                    builder.put("feature_id", ((Post2) item).getFeatureSelectionId());
                }

                builder.apply();
                context.startActivity(intent);
            }
        });

        // Same extras as the likers list, so the comments screen can resolve the item by identity,
        // type and, for posts, feature id.
        commentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CommentsModalActivity.class);

                IntentBuilder builder = new IntentBuilder(intent);
                builder.put("level", level)
                        .put("identity", ((Notifiable) item).getId2())
                        .put("type", item.getSubtitle());

                if(item.getSubtitle().equals("Post")) {
                    builder.put("feature_id", ((Post2) item).getFeatureSelectionId());
                }

                builder.apply();
                context.startActivity(intent);
            }
        });

        // Tapping the author logo opens that author for posts and comments; every other subtitle
        // ignores the tap.
        logoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(item.getSubtitle().equals("Post")){
                    Attendee user = ((Post2) item).getUser();
                    openUser(user, context, level);
                } else if(item.getSubtitle().equals("Comment")) {
                    Attendee user = ((Comment) item).getAuthor();
                    openUser(user, context, level);
                }
            }
        });

        readMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Non-expandable holders never truncate the text, so the tap does nothing there.
                if(expandable) {
                    // While the text is cut short, lifting the line limit and forcing a new layout
                    // reveals the full description, and the label hides because nothing is left to
                    // expand.
                    if(readMoreExpanded) {
                        topDescription.setMaxLines(Integer.MAX_VALUE);
                        readMoreExpanded = !readMoreExpanded;
                        topDescription.requestLayout();
                        topDescription.invalidate();
                        readMore.setVisibility(View.GONE);
                    } else {
                        // Once expanded, the label forwards the tap to the card itself, which goes
                        // to onClick when the holder is clickable.
                        rootView.performClick();
                    }
                }

            }
        });

        // The delete icon is a moderation toggle for the "instagram" and "twitter" subtitles only;
        // bindInstagramPost and bindTwitterPost show it to admins, with the checked icon for a
        // hidden item and the delete icon for a visible one.
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(item.getSubtitle().equals("instagram")) {
                    final InstagramPost instagram = (InstagramPost) item;

                    // A repository is created per tap, scoped to the post's feature id.
                    SocialRepository repo = new SocialRepository(context, instagram.getFeatureSelectionId(), level);

                    deleteIcon.setAlpha(0.5f);
                    // An unpublished post is published again; a published one is tagged as hidden.
                    // Either way the icon is dimmed until the server answers.
                    if(instagram.isUnpublished()) {
                        repo.publishInstagramPost(instagram, new Callback<Void>() {
                            @Override
                            public void onResult(boolean success, Void result) {
                                deleteIcon.setAlpha(1f);
                                if(success) {
                                    instagram.onHidden();
                                    de.greenrobot.event.EventBus.getDefault().post(new TimelineItemEvent(instagram.toString(), instagram.getSubtitle()));
                                    Toaster.show(context, "Showing post");
                                } else {
                                    // On failure the icon returns to the bitmap that matches the
                                    // unchanged state; on success it stays as it was and the
                                    // posted TimelineItemEvent is left to refresh the timeline.
                                    deleteIcon.setImageBitmap(checkedBitmap);
                                    Toaster.show(context, "Showing post failed.");
                                }
                            }
                        });
                    } else {
                        repo.tagInstagramPost(instagram, new Callback<Void>() {
                            @Override
                            public void onResult(boolean success, Void result) {
                                deleteIcon.setAlpha(1f);
                                if(success) {
                                    instagram.onShown();
                                    de.greenrobot.event.EventBus.getDefault().post(new TimelineItemEvent(instagram.toString(), instagram.getSubtitle()));
                                    Toaster.show(context, "Post hidden");
                                } else {
                                    deleteIcon.setImageBitmap(deleteBitmap);
                                    Toaster.show(context, "Hiding post failed");
                                }
                            }
                        });
                    }
                } else if(item.getSubtitle().equals("twitter")) {
                    final SocialPost twitter = (SocialPost) item;
                    SocialRepository repo = new SocialRepository(context, twitter.getFeatureSelectionId(), level);

                    deleteIcon.setAlpha(0.5f);

                    // Same pattern as the previous branch, keyed on isDraft: a draft tweet is
                    // published, anything else is tagged as hidden.
                    if(twitter.isDraft()) {
                        repo.publishTweet(twitter, new Callback<Void>() {
                            @Override
                            public void onResult(boolean success, Void result) {
                                deleteIcon.setAlpha(1f);
                                if(success) {
                                    de.greenrobot.event.EventBus.getDefault().post(new TimelineItemEvent(twitter.toString(), twitter.getSubtitle()));
                                    Toaster.show(context, "Showing post");
                                } else {
                                    deleteIcon.setImageBitmap(checkedBitmap);
                                    Toaster.show(context, "Showing post Failed");
                                }
                            }
                        });
                    } else {
                        repo.tagTweet(twitter, new Callback<Void>() {
                            @Override
                            public void onResult(boolean success, Void result) {
                                deleteIcon.setAlpha(1f);
                                if (success) {
                                    de.greenrobot.event.EventBus.getDefault().post(new TimelineItemEvent(twitter.toString(), twitter.getSubtitle()));
                                    Toaster.show(context, "Post hidden");
                                } else {
                                    deleteIcon.setImageBitmap(deleteBitmap);
                                    Toaster.show(context, "Hiding post failed");
                                }
                            }
                        });
                    }
                } else if(item.getSubtitle().equals("Post")) {

                }
            }
        });

        applyTheme();
    }

    /**
     * The current user's own avatar opens the Profile feature instead of the generic user screen;
     * matching uses the attendee identity stored in preferences.
     */
    private void openUser(Attendee user, Context context, Level level) {
        if(user.getId().equals(PrefsStore.getAttendeeIdentity(context))) {
            openProfileFeature();
        } else {
            Intent intent = new Intent(context, UserModalActivity.class);
            new IntentBuilder(intent)
                    .put("level", level)
                    .put("user", user.toString())
                    .apply();
            context.startActivity(intent);
        }
    }

    /**
     * Picks the like store for a subtitle: posts get a PostService bound to the post's feature id,
     * notifications share the holder's NotificationService, and any other subtitle throws.
     */
    private SocialService likeStoreFor(String type) {
        if("Post".equals(type)) {
            return postLikeStore();
        } else if("Notification".equals(type)) {
            return notificationService;
        } else {
            throw new RuntimeException("What ??");
        }
    }

    /**
     * A new service is built on every call because the feature id comes from whichever post is
     * currently bound.
     */
    private PostService postLikeStore() {
        return new PostService(context, level, ((Post2) item).getFeatureSelectionId());
    }

    /**
     * Only swaps the bitmap; like counts are not changed here.
     */
    public void showLiked() {
        likeIcon.setImageBitmap(likedBitmap);
    }

    public void showUnliked() {
        likeIcon.setImageBitmap(likeBitmap);
    }

    /**
     * Runs only for clickable holders. Each recognised subtitle opens its own screen, and any
     * other subtitle does nothing.
     */
    @Override
    public void onClick(View v) {
        // The profile card needs a login first; after the gate passes it opens the Profile
        // feature.
        if(item.getSubtitle().equals("Profile")) {
            LoginGate.requireLogin(context, level, new ActionCallback() {
                @Override
                public void run() {
                    openProfileFeature();
                }
            });
        } else if(item.getSubtitle().equals("Poll")) {
            Poll poll = (Poll) item;
            Intent intent = new Intent(context, FeatureItemModalActivity.class);
            new IntentBuilder(intent).put("level", level)
                            .put("feature_id", poll.getFeatureSelectionId())
                            .put("item_id", poll.getIdentity2())
                            .apply();
            context.startActivity(intent);
        } else if(item.getSubtitle().equals("Quiz")) {
            Quiz quiz = (Quiz) item;
            Intent intent = new Intent(context, FeatureItemModalActivity.class);
            new IntentBuilder(intent).put("level", level)
                    .put("feature_id", quiz.getFeatureSelectionId())
                    .put("item_id", quiz.getIdentity3())
                    .apply();
            context.startActivity(intent);
        } else if (item.getSubtitle().equals("Post")) {
            openTimelineItem();
        } else if (item.getSubtitle().equals("Notification")) {
            // A notification opens its own link when it has one and buildIntent can turn it into
            // an intent; in every other case it falls back to the generic timeline item screen.
            ResourceUri link = ((Notification2) item).getLink();
            if(link != null) {
                Intent intent = Notification2.buildIntent(context, link, level);
                if(intent != null) {
                    context.startActivity(intent);
                } else {
                    openTimelineItem();
                }
            } else {
                openTimelineItem();
            }
        }
    }

    /**
     * Hands the whole item over as its toString form together with its subtitle, so the modal can
     * rebuild it without reading a store.
     */
    private void openTimelineItem() {
        Intent intent = new Intent(context, TimelineItemModalActivity.class);
        IntentBuilder builder = new IntentBuilder(intent);
        builder.put("level", level)
                .put("data", item.toString())
                .put("type", item.getSubtitle());

        if(item.getSubtitle().equals("Post")) {
            builder.put("feature_id", ((Post2) item).getFeatureSelectionId());
        }

        builder.apply();
        context.startActivity(intent);
    }

    /**
     * If the site has no feature named Profile, the tap silently does nothing.
     */
    private void openProfileFeature() {
        Feature feature = site.findFeature("Profile");
        if (feature != null) {
            Intent intent = new Intent(context, FeatureModalActivity.class);
            new IntentBuilder(intent).put("level", level)
                    .put("feature_id", feature.getId())
                    .apply();
            context.startActivity(intent);
        }
    }

    /**
     * Colors come only from the theme, so this runs once in the constructor rather than per bind;
     * per-item colors such as tag and standing backgrounds are applied later in the bind methods.
     */
    public void applyTheme() {
        bottomSeparator.setBackgroundColor(themeHelper.getCardTextColor());
        publishSeparator.setBackgroundColor(themeHelper.getCardTextColor());

        // Only the views listed here take the card text style; the profile card views are styled
        // separately with the primary style just below.
        themeHelper.applyCardStyle(card, Arrays.asList(new TextView[]{sourceName, createdTime, topDescription, likeCount, readMore, commentsCount, likersText}));
        themeHelper.applyAccentStyle(tagCard, Arrays.asList(new TextView[]{tag}));
        themeHelper.applySecondaryButtonStyle(Arrays.asList(new Button[]{actionButton, publishButton}));

        themeHelper.applyPrimaryStyle(profileCard, Arrays.asList(new TextView[]{profileStatus, profileName, profilePoints}));
        // The profile card uses the primary color at 90 percent opacity rather than the fully
        // opaque primary background.
        profileCard.setBackgroundColor(ImageUtils.withAlpha(themeHelper.getPrimaryColor(), 0.9f));

        // Both standing image cards must have a GradientDrawable background in the layout, because
        // the casts below would throw for any other drawable type.
        standingTitle.setTextColor(themeHelper.getWhite());
        standingTitleProfileCard.setTextColor(themeHelper.getWhite());
        ((GradientDrawable) standingImageCard.getBackground()).setColor(themeHelper.getWhite());
        standingImageCard.setAlpha(0.2f);

        ((GradientDrawable) standingImageCardProfileCard.getBackground()).setColor(themeHelper.getWhite());
        standingImageCardProfileCard.setAlpha(0.2f);
    }


    /**
     * Returns the layout to a neutral state: every optional view hidden, the plain card shown and
     * the profile card hidden. bind only switches views on, so without this call views from a
     * previously bound item would stay visible.
     */
    public void resetView() {
        bound = false;

        badgeImage.setVisibility(View.GONE);

        sourceImage.setVisibility(View.GONE);
        sourceImageProfile.setVisibility(View.GONE);
        sourceBadgeImage.setVisibility(View.GONE);

        profileCard.setVisibility(View.GONE);
        card.setVisibility(View.VISIBLE);
        contentImage.setVisibility(View.GONE);
        bottomSeparator.setVisibility(View.GONE);
        tagCard.setVisibility(View.GONE);
        actionButton.setVisibility(View.GONE);

        readMore.setVisibility(View.GONE);
        topDescription.setVisibility(View.VISIBLE);

        pinImage.setVisibility(View.GONE);

        // Hides the whole bottom bar, including the delete icon; post, notification and private
        // message binds show it again through showActions.
        hideActions();
        standingContainerProfileCard.setVisibility(View.GONE);
        standingContainer.setVisibility(View.GONE);

        likersText.setVisibility(View.GONE);

        // Expandable holders cap the description at five lines so the delayed check in bind can
        // detect ellipsizing; the flag is cleared so a previous item's state does not carry over.
        if(expandable) {
            topDescription.setMaxLines(5);
            readMoreExpanded = false;
        } else {
            topDescription.setMaxLines(Integer.MAX_VALUE);
        }

        // The publish controls follow publishEnabled, which only setPublishListener turns on.
        if(publishEnabled) {
            publishSeparator.setVisibility(View.VISIBLE);
            publishButton.setVisibility(View.VISIBLE);
        } else {
            publishSeparator.setVisibility(View.GONE);
            publishButton.setVisibility(View.GONE);
        }

        // The default share visibility; later bind steps can override it per item type.
        if(showShare) {
            shareIcon.setVisibility(View.VISIBLE);
        } else {
            shareIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the fields every item has, then dispatches on the subtitle to a type-specific method.
     * The checks are independent ifs, but each compares against a different string, so at most one
     * of them runs.
     */
    public void bind(final int position, T newItem) {
        this.boundPosition = position;

        // Relative text from the item's timestamp, for example a few minutes ago, in the locale
        // chosen in the constructor.
        createdTime.setText(prettyTime.format(newItem.getTimestamp()));
        if(StringUtils.isNotEmpty(newItem.getTitle())) {
            topDescription.setVisibility(View.VISIBLE);
            topDescription.setText(newItem.getTitle());

            // Ellipsizing is only known after the TextView has been laid out, so the check runs on
            // a handler after a 10 ms delay; by then getLayout can give the line count.
            if(expandable) {
                // THIS ALLOWS US TO CHECK FOR THE ELLIPSIZE VALUE
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Layout readMoreLayout = topDescription.getLayout();
                        if(readMoreLayout != null) {
                            int lines = readMoreLayout.getLineCount();
                            if(lines > 0) {
                                // If the last visible line of the five-line capped text has
                                // ellipsized characters, the text was truncated; for example,
                                // eight lines of text capped at five ellipsize line index 4, so
                                // read more is shown.
                                if(readMoreLayout.getEllipsisCount(lines - 1) > 0) {
                                    readMore.setVisibility(View.VISIBLE);
                                    readMoreExpanded = true;
                                }
                            }
                        }
                    }
                }, 10);
            }

        } else {
            topDescription.setVisibility(View.GONE);
        }

        // The source label shows the item's getId value, the same value the share action puts in
        // the subject.
        sourceName.setText(newItem.getId());

        sourceImage.setVisibility(View.VISIBLE);

        // A default source image from the item's getPosition value; type-specific binds may
        // replace it or hide it in favour of an avatar.
        Picasso.with(context).load(newItem.getPosition())
                .config(Bitmap.Config.RGB_565)
                .into(sourceImage);

        // Assigned before dispatch so the bind methods that read the field, such as bindPoll and
        // bindQuiz, see the new item.
        this.item = newItem;

        if (newItem.getSubtitle().equals("Profile")) {
            bindProfile();
        }

        if (newItem.getSubtitle().equals("Post")) {
            bindPost(position, (Post2) newItem);
        }

        if (newItem.getSubtitle().equals("PrivateMessage")) {
            bindPrivateMessage(position, (PrivateMessage) newItem);
        }

        if (newItem.getSubtitle().equals("LocalUserImage")) {
            bindLocalUserImage(position, (LocalUserImage) newItem);
        }

        if (newItem.getSubtitle().equals("Notification")) {
            bindNotification(position, (Notification2) newItem);
        }

        if (newItem.getSubtitle().equals("Poll")) {
            bindPoll();
        }

        if (newItem.getSubtitle().equals("Quiz")) {
            bindQuiz();
        }

        if (newItem.getSubtitle().equals("instagram")) {
            bindInstagramPost(position, (InstagramPost) newItem);
        }

        if (newItem.getSubtitle().equals("twitter")) {
            bindTwitterPost(position, (SocialPost) newItem);
        }

    }

    /**
     * Shows the author image, the content image when present and a via label; admins also get the
     * moderation toggle whose action is wired in the constructor.
     */
    private void bindInstagramPost(int position, final InstagramPost item) {
        loadSourceImage(this, position, item.getUserImageUrl(), false);
        if(StringUtils.isNotEmpty(item.getImageUrl())) {
            contentImage.setVisibility(View.VISIBLE);
            loadContentImage(item.getImageUrl());
        }
        tagCard.setVisibility(View.VISIBLE);
        tag.setText(stringResolver.resolve("social.labels.via_instagram"));

        // The admin check runs only when LoginGate finds a logged-in user, since currentUser needs
        // a stored identity.
        LoginGate.ifLoggedIn(context, new ActionCallback() {
            @Override
            public void run() {
                if (currentUser().isAdmin()) {
                    bottomBar.setVisibility(View.VISIBLE);
                    bottomSeparator.setVisibility(View.VISIBLE);
                    shareIcon.setVisibility(View.GONE);
                    deleteIcon.setVisibility(View.VISIBLE);

                    // Visible posts show the delete icon to hide them; unpublished ones show the
                    // checked icon to publish them again.
                    if (!item.isUnpublished()) {
                        deleteIcon.setImageBitmap(deleteBitmap);
                    } else {
                        deleteIcon.setImageBitmap(checkedBitmap);
                    }
                }
            }
        });
    }

    /**
     * Mirrors bindInstagramPost, with isDraft deciding which icon the admin toggle shows.
     */
    private void bindTwitterPost(int position, final SocialPost item) {
        loadSourceImage(this, position, item.getUserImageUrl(), false);
        if(StringUtils.isNotEmpty(item.getImageUrl())) {
            contentImage.setVisibility(View.VISIBLE);
            loadContentImage(item.getImageUrl());
        }
        tagCard.setVisibility(View.VISIBLE);
        tag.setText(stringResolver.resolve("social.labels.via_twitter"));

        LoginGate.ifLoggedIn(context, new ActionCallback() {
            @Override
            public void run() {
                if (currentUser().isAdmin()) {
                    bottomBar.setVisibility(View.VISIBLE);
                    bottomSeparator.setVisibility(View.VISIBLE);
                    deleteIcon.setVisibility(View.VISIBLE);
                    shareIcon.setVisibility(View.GONE);

                    if (!item.isDraft()) {
                        deleteIcon.setImageBitmap(deleteBitmap);
                    } else {
                        deleteIcon.setImageBitmap(checkedBitmap);
                    }
                }
            }
        });
    }

    /**
     * Requests the placeholder drawable and then the remote image, each into its own
     * ImageViewTarget on the same content view, with RGB_565 to halve bitmap memory compared with
     * ARGB_8888.
     */
    private void loadContentImage(String imageUrl) {
        Picasso.with(context).load(R.drawable.image_loading_placeholder)
                .config(Bitmap.Config.RGB_565)
                .into(new ImageViewTarget(context, contentImage, true));

        Picasso.with(context)
                .load(imageUrl)
                .config(Bitmap.Config.RGB_565)
                .into(new ImageViewTarget(context, contentImage, true));
    }

    /**
     * The profile entry replaces the normal card with the profile card and fills it from the
     * current user, or with a login prompt when no identity is stored.
     */
    private void bindProfile() {
        profileCard.setVisibility(View.VISIBLE);
        card.setVisibility(View.GONE);

        if (PrefsStore.hasAttendeeIdentity(context)) {
            Attendee user = currentUser();
            profileName.setText(user.getFullName());
            profilePoints.setText(user.getPointsLabel());

            if (StringUtils.isNotEmpty(user.getStatus())) {
                profileStatus.setVisibility(View.VISIBLE);
                profileStatus.setText(user.getStatus());
            } else {
                profileStatus.setVisibility(View.GONE);
            }


            // The avatar loader receives both the photo URL and the first name.
            avatarHelper = new agency.tango.android.avatarview.loader.PicassoLoader();
            avatarHelper.loadImage(profileImage, user.getPhotoUrl(), user.getFirstName());

            // An explicit badge wins; otherwise the first entry of the badge list is used, and
            // with an empty list the badge view keeps the hidden state set by resetView.
            Card badge = user.getBadge();
            if(badge != null) {
                loadProfileBadge(badge.getImageUrl());
            } else {
                if(user.getBadges().size() != 0) {
                    loadProfileBadge(user.getBadges().get(0).getImageUrl());
                }
            }

            // A standing is shown only when the site enables gamification and the user has one;
            // its background color comes from the standing's own color string.
            Category3 standing = user.getStanding();
            if (site.getAppConfig().getGamificationEnabled()) {
                if(standing != null) {
                    standingContainerProfileCard.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(standing.getImageUrl())
                            .config(Bitmap.Config.RGB_565)
                            .into(standingImageProfileCard);
                    standingTitleProfileCard.setText(standing.getTitle());

                    ((GradientDrawable) standingContainerProfileCard.getBackground()).setColor(themeHelper.parseColor(standing.getColor()));
                } else {
                    standingContainerProfileCard.setVisibility(View.GONE);
                }
            } else {
                standingContainerProfileCard.setVisibility(View.GONE);
            }
        } else {
            // The logged-out card shows the default picture with the text Login and clears the
            // points and status text.
            standingContainerProfileCard.setVisibility(View.GONE);
            badgeImage.setVisibility(View.GONE);
            Picasso.with(context).load(R.drawable.profile_default)
                    .config(Bitmap.Config.RGB_565)
                    .into(profileImage);
            profileName.setText("Login");
            profilePoints.setText("");
            profileStatus.setText("");
        }
    }

    /**
     * Shows the badge view even when the URL is empty, in which case the bundled sponsors image is
     * used.
     */
    private void loadProfileBadge(String imageUrl) {
        badgeImage.setVisibility(View.VISIBLE);
        if (StringUtils.isNotEmpty(imageUrl)) {
            Picasso.with(context).load(imageUrl)
                    .config(Bitmap.Config.RGB_565)
                    .into(badgeImage);
        } else {
            Picasso.with(context).load(R.drawable.sponsors)
                    .config(Bitmap.Config.RGB_565)
                    .into(badgeImage);
        }
    }

    /**
     * A local image belongs to the current user, so name, avatar and standing come from the stored
     * user rather than from the item.
     */
    private void bindLocalUserImage(int position, LocalUserImage item) {
        Attendee user = currentUser();
        loadAuthorAvatar(this, position, user.getPhotoUrl(), false, currentUser());

        sourceName.setText(user.getFullName());

        // The file is read straight from disk; if it no longer exists, the content image stays
        // hidden.
        File imageFile = new File(item.getFilePath());
        if (imageFile.exists()) {
            contentImage.setVisibility(View.VISIBLE);
            Picasso.with(context).load(imageFile)
                    .config(Bitmap.Config.RGB_565)
                    .into(new ImageViewTarget(context, contentImage, true));
        }

        setStanding(user.getStanding());
    }

    /**
     * Builds a new UserManager on each call and returns whatever current user it holds.
     */
    private Attendee currentUser() {
        UserManager userManager = new UserManager(context, level);
        return userManager.getCurrentUser();
    }

    /**
     * The tag ends in one of three states: the closed label for a closed poll, the feature name
     * for an open poll the logged-in user has not answered, and the answered label once a vote is
     * stored locally; logged-out users see Poll for an open poll.
     */
    private void bindPoll() {
        final Poll poll = (Poll) item;
        // The feature is looked up by the poll's feature selection id and is dereferenced at once,
        // so the poll is expected to belong to a feature on the current site.
        final Feature feature = site.findFeatureByKey(poll.getFeatureSelectionId());
        if(StringUtils.isNotEmpty(feature.getColor())) {
            tagCard.setBackgroundColor(themeHelper.parseColor(feature.getColor()));
        } else {
            themeHelper.applyAccentStyle(tagCard, Arrays.asList(new TextView[]{tag}));
        }

        // The tinted poll icon replaces the default source image loaded in bind.
        if(pollsBitmap != null) {
            sourceImage.setVisibility(View.VISIBLE);
            sourceImage.setImageBitmap(pollsBitmap);
        }

        tagCard.setVisibility(View.VISIBLE);
        tag.setText("Poll");

        if(StringUtils.isNotEmpty(poll.getImageUrl())) {
            contentImage.setVisibility(View.VISIBLE);
            loadContentImage(poll.getImageUrl());
        }

        if(poll.isClosed()) {
            tag.setText(stringResolver.resolve("polls.labels.closed"));
        }

        // Answer state comes from the local PollAnswerService for this feature, keyed by the
        // poll's getIdentity2 value.
        LoginGate.ifLoggedIn(context, new ActionCallback() {
            @Override
            public void run() {
                if (!poll.isClosed()) {
                    PollAnswerService answerService = new PollAnswerService(context, feature.getId(), level);
                    PollVote answer = (PollVote) answerService.findById(poll.getIdentity2());
                    if (answer == null) {
                        tag.setText(feature.getName());
                    } else {
                        tag.setText(stringResolver.resolve("polls.labels.answered"));
                    }
                }
            }
        });
    }

    /**
     * Same flow as bindPoll, with quiz labels and the quiz's getIdentity3 value as the answer key;
     * quiz answers are also read through PollAnswerService.
     */
    private void bindQuiz() {
        final Quiz quiz = (Quiz) item;
        final Feature feature = site.findFeatureByKey(quiz.getFeatureSelectionId());
        if(StringUtils.isNotEmpty(feature.getColor())) {
            tagCard.setBackgroundColor(themeHelper.parseColor(feature.getColor()));
        } else {
            themeHelper.applyAccentStyle(tagCard, Arrays.asList(new TextView[]{tag}));
        }

        if(quizBitmap != null) {
            sourceImage.setVisibility(View.VISIBLE);
            sourceImage.setImageBitmap(quizBitmap);
        }

        tagCard.setVisibility(View.VISIBLE);
        tag.setText("Quiz");

        if(StringUtils.isNotEmpty(quiz.getImageUrl())) {
            contentImage.setVisibility(View.VISIBLE);
            loadContentImage(quiz.getImageUrl());
        }

        if(quiz.isClosed()) {
            tag.setText(stringResolver.resolve("quizzes.labels.closed"));
        }

        LoginGate.ifLoggedIn(context, new ActionCallback() {
            @Override
            public void run() {
                if (!quiz.isClosed()) {
                    PollAnswerService answerService = new PollAnswerService(context, feature.getId(), level);
                    PollVote answer = (PollVote) answerService.findById(quiz.getIdentity3());
                    if (answer == null) {
                        tag.setText(feature.getName());
                    } else {
                        tag.setText(stringResolver.resolve("quizzes.labels.answered"));
                    }
                }
            }
        });
    }

    /**
     * Shows the tag, bottom actions, likers line, pin, optional action button, counts, images and
     * like state for a notification.
     */
    private void bindNotification(int position, final Notification2 item) {
        tagCard.setVisibility(View.VISIBLE);

        showActions();

        // likersText builds the string from top likers and the like count; the line stays hidden
        // when the string is empty.
        if(StringUtils.isNotEmpty(likersText(item))) {
            likersText.setVisibility(View.VISIBLE);
            likersText.setText(likersText(item));
        }

        // A badge color on the notification overrides the accent style; the badge text falls back
        // to the word Notification.
        if(StringUtils.isNotEmpty(item.getBadgeColor())) {
            tagCard.setBackgroundColor(themeHelper.parseColor(item.getBadgeColor()));
        } else {
            themeHelper.applyAccentStyle(tagCard, Arrays.asList(new TextView[]{tag}));
        }

        if(StringUtils.isNotEmpty(item.getBadgeText())) {
            tag.setText(item.getBadgeText());
        } else {
            tag.setText("Notification");
        }

        if(item.getPinned()) {
            pinImage.setVisibility(View.VISIBLE);
        } else {
            pinImage.setVisibility(View.GONE);
        }

        // The button appears only when both text and URL are present, and its listener is replaced
        // on each bind so it always opens the current notification's URL.
        if(StringUtils.isNotEmpty(item.getActionText()) && StringUtils.isNotEmpty(item.getActionUrl())) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(item.getActionText());
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String url = !item.getActionUrl().startsWith("http://") && !item.getActionUrl().startsWith("https://") ?
                            "http://" + item.getActionUrl() : item.getActionUrl();

                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(browserIntent);
                }
            });
        }

        // countText turns zero into an empty string, so a notification with no comments shows no
        // number and gets an empty content description instead of a zero.
        String comments = countText(item.getCommentCount());
        commentsCount.setText(comments);
        if (StringUtils.isNotEmpty(comments)) {
            commentsCount.setContentDescription(comments + " Comments");
        } else {
            commentsCount.setContentDescription("");
        }

        final String likes = countText(item.getLikeCount());

        likeCount.setText(likes);
        if (StringUtils.isNotEmpty(likes)) {
            likeCount.setContentDescription(likes + " Likes");
        } else {
            likeCount.setContentDescription("");
        }

        if (StringUtils.isNotEmpty(item.getImageUrl())) {
            contentImage.setVisibility(View.VISIBLE);
            loadContentImage(item.getImageUrl());
        }

        if(StringUtils.isNotEmpty(item.getLogoUrl())) {
            sourceImage.setVisibility(View.VISIBLE);
            // The logo gets the ColorTransform border only when the notification has a link;
            // without a logo the launcher icon is shown.
            loadSourceImage(this, position, item.getLogoUrl(), item.getLink() != null);
        } else {
            Picasso.with(context).load(R.mipmap.ic_launcher)
                    .config(Bitmap.Config.RGB_565)
                    .into(sourceImage);
        }

        LoginGate.ifLoggedIn(context, new ActionCallback() {
            @Override
            public void run() {
                // The like state is read from the notification store by getIdentity; the like
                // action in the constructor keys the same store by getId2.
                ItemInteraction interaction = (ItemInteraction) notificationService.findById(item.getIdentity());
                if(interaction != null) {
                    showLiked();
                } else {
                    showUnliked();
                }
            }
        });
    }

    /**
     * Returns an empty string for zero and the decimal text otherwise, for example 0 gives nothing
     * and 12 gives 12.
     */
    private String countText(Integer likeCount) {
        return likeCount == 0 ? "" : String.valueOf(likeCount);
    }

    /**
     * Shows the bottom actions, author avatar, optional content image, counts, standing and like
     * state for a post, then lets the post's feature settings decide the share icon.
     */
    private void bindPost(int position, final Post2 item) {
        showActions();

        if(StringUtils.isNotEmpty(likersText(item))) {
            likersText.setVisibility(View.VISIBLE);
            likersText.setText(likersText(item));
        }

        // The avatar is drawn from the post's user, which replaces the plain source image with the
        // profile avatar view.
        loadAuthorAvatar(this, position, item.getUser().getPhotoUrl(), false, item.getUser());
        if (StringUtils.isNotEmpty(item.getImageUrl())) {
            contentImage.setVisibility(View.VISIBLE);
            loadContentImage(item.getImageUrl());
        }

        final String comments = countText(item.getCommentCount());
        commentsCount.setText(comments);
        if (StringUtils.isNotEmpty(comments)) {
            commentsCount.setContentDescription(comments + " Comments");
        } else {
            commentsCount.setContentDescription("");
        }

        final String likes = countText(item.getLikeCount());

        likeCount.setText(likes);
        if (StringUtils.isNotEmpty(likes)) {
            likeCount.setContentDescription(likes + " Likes");
        } else {
            likeCount.setContentDescription("");
        }

        setStanding(item.getUser().getStanding());

        // Like state is only looked up when the post has a getId2 value, because the post like
        // store is keyed by it.
        LoginGate.ifLoggedIn(context, new ActionCallback() {
            @Override
            public void run() {
                if (item.getId2() != null) {
                    ItemInteraction interaction = (ItemInteraction) postLikeStore().findById(item.getId2());
                    if (interaction != null) {
                        showLiked();
                    } else {
                        showUnliked();
                    }
                }
            }
        }, new ActionCallback() {
            @Override
            public void run() {
                // The second callback hides the delete icon; showActions has already hidden it as
                // well.
                deleteIcon.setVisibility(View.GONE);
            }
        });

        // When the feature is found, its PostSettings decide the share icon; when it is not, the
        // icon keeps the visible state set by showActions.
        String featureSelectionId = item.getFeatureSelectionId();
        Feature feature = site.findFeatureByKey(featureSelectionId);
        if(feature != null) {
            PostSettings settings = new PostSettings(feature.getConfig());
            if(settings.showShare()) {
                shareIcon.setVisibility(View.VISIBLE);
            } else {
                shareIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads a user avatar with a first-name fallback into the profile avatar view, swaps it in for
     * the plain source image and adds the user's badge beside it.
     */
    private void loadAuthorAvatar(FeedItemViewHolder holder, final int position,
                                  String sourceImageUrl, boolean showBorder, Attendee user) {

        // The default picture is requested first so a reused view does not keep the previous
        // item's avatar while the new one loads.
        Picasso.with(context).load(R.drawable.profile_default)
                .config(Bitmap.Config.RGB_565)
                .into(holder.sourceImageProfile);

        sourceImageProfile.setVisibility(View.VISIBLE);
        sourceImage.setVisibility(View.GONE);

        avatarHelper = new agency.tango.android.avatarview.loader.PicassoLoader();
        avatarHelper.loadImage(holder.sourceImageProfile, user.getPhotoUrl(), user.getFirstName());

        // The same badge rule as the profile card: the explicit badge first, then the first listed
        // badge, otherwise none.
        Card badge = user.getBadge();
        if(badge != null) {
            loadSourceBadge(badge.getImageUrl());
        } else {
            if(user.getBadges().size() != 0) {
                loadSourceBadge(user.getBadges().get(0).getImageUrl());
            }
        }
    }

    /**
     * Shows the small badge beside the avatar, with the bundled sponsors image when the URL is
     * empty.
     */
    private void loadSourceBadge(String imageUrl) {
        sourceBadgeImage.setVisibility(View.VISIBLE);

        if(StringUtils.isNotEmpty(imageUrl)) {
            Picasso.with(context).load(imageUrl)
                    .config(Bitmap.Config.RGB_565)
                    .into(sourceBadgeImage);
        } else {
            Picasso.with(context).load(R.drawable.sponsors)
                    .config(Bitmap.Config.RGB_565)
                    .into(sourceBadgeImage);
        }
    }

    /**
     * Shows the standing chip on normal cards only when gamification is on and a standing is
     * given; the chip background must be a GradientDrawable for the color cast below.
     */
    public void setStanding(Category3 standingCategory3) {
        if (site.getAppConfig().getGamificationEnabled()) {
            if(standingCategory3 != null) {
                standingContainer.setVisibility(View.VISIBLE);
                Picasso.with(context).load(standingCategory3.getImageUrl())
                        .config(Bitmap.Config.RGB_565)
                        .into(standingImage);
                standingTitle.setText(standingCategory3.getTitle());

                ((GradientDrawable) standingContainer.getBackground()).setColor(themeHelper.parseColor(standingCategory3.getColor()));
            } else {
                standingContainer.setVisibility(View.GONE);
            }
        } else {
            standingContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Private messages show comments but no like, like count or share controls; the like state
     * still comes from the private message store.
     */
    private void bindPrivateMessage(int position, final PrivateMessage item) {
        showActions();
        likeIcon.setVisibility(View.GONE);
        likeCount.setVisibility(View.GONE);
        shareIcon.setVisibility(View.GONE);
        loadAuthorAvatar(this, position, item.getUser().getPhotoUrl(), false, item.getUser());
        if (StringUtils.isNotEmpty(item.getImageUrl())) {
            contentImage.setVisibility(View.VISIBLE);
            loadContentImage(item.getImageUrl());
        }

        String comments = countText(item.getCommentCount());
        commentsCount.setText(comments);

        LoginGate.ifLoggedIn(context, new ActionCallback() {
            @Override
            public void run() {
                // A stored interaction for this message's getId2 means it has been liked before.
                ItemInteraction interaction = (ItemInteraction) privateMessageRepo.findById(item.getId2());
                if (interaction != null) {
                    showLiked();
                } else {
                    showUnliked();
                }
            }
        });
    }

    /**
     * Loads the default picture first, then the given URL through a ColorTransform tinted with the
     * card text color, with an optional border.
     */
    private void loadSourceImage(FeedItemViewHolder holder, final int position, String sourceImageUrl, boolean showBorder) {
        Picasso.with(context).load(R.drawable.profile_default)
                .config(Bitmap.Config.RGB_565)
                .into(holder.sourceImage);

        sourceImage.setVisibility(View.VISIBLE);

        // An empty URL leaves only the default picture in place.
        if (StringUtils.isNotEmpty(sourceImageUrl)) {
            Picasso.with(context).load(Uri.parse(sourceImageUrl))
                    .config(Bitmap.Config.RGB_565)
                    .transform(new ColorTransform(context, themeHelper.getCardTextColor(), showBorder))
                    .into(holder.sourceImage, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            // the holder may have been rebound to another position meanwhile
                            if(position != holder.boundPosition) {
                                // Reloads the image from the currently bound item's getPosition
                                // value so a late result is replaced by the image of the item now
                                // on screen.
                                Picasso.with(context).load(holder.item.getPosition())
                                        .config(Bitmap.Config.RGB_565)
                                        .into(holder.sourceImage);
                            }
                        }

                        @Override
                        public void onError() {
                            // On a load failure the view falls back to the image given by the
                            // bound item's getPosition value.
                            Picasso.with(context).load(holder.item.getPosition())
                                    .config(Bitmap.Config.RGB_565)
                                    .into(holder.sourceImage);
                        }
                    });
        }
    }

    /**
     * Enables the publish button for later resets and hands the item that is bound at tap time to
     * the caller, always with success true.
     */
    public void setPublishListener(final Callback<T> onPublished) {
        publishEnabled = true;

        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPublished.onResult(true, item);
            }
        });
    }

    /**
     * Shows the full bottom bar with like, comment and share controls; the delete icon stays
     * hidden unless an admin branch shows it later.
     */
    private void showActions() {
        bottomSeparator.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        likeIcon.setVisibility(View.VISIBLE);
        likeCount.setVisibility(View.VISIBLE);
        commentIcon.setVisibility(View.VISIBLE);
        commentsCount.setVisibility(View.VISIBLE);
        shareIcon.setVisibility(View.VISIBLE);
        deleteIcon.setVisibility(View.GONE);
    }

    /**
     * Hides every bottom bar control, including delete.
     */
    private void hideActions() {
        bottomBar.setVisibility(View.GONE);
        likeIcon.setVisibility(View.GONE);
        likeCount.setVisibility(View.GONE);
        commentIcon.setVisibility(View.GONE);
        commentsCount.setVisibility(View.GONE);
        shareIcon.setVisibility(View.GONE);
        deleteIcon.setVisibility(View.GONE);
    }


    /**
     * Offers edit and delete for posts in a bottom sheet, but only to the post's author or an
     * admin; it always returns true, so the long press counts as handled even when no sheet
     * appears.
     */
    @Override
    public boolean onLongClick(View view) {
        LoginGate.ifLoggedIn(context, new ActionCallback() {
            @Override
            public void run() {

                // Holders built without a bottom sheet cannot show the menu, so nothing happens.
                if(bottomSheet == null) {
                    return;
                }

                if(!item.getSubtitle().equals("Post")) {
                    return;
                }

                // The author check compares the post user's id with the current user's id; admins
                // may act on any post.
                if(((Post2) item).getUser().getId().equals(currentUser().getId()) || currentUser().isAdmin()) {
                    com.flipboard.bottomsheet.commons.MenuSheetView bottomSheetMenu = new com.flipboard.bottomsheet.commons.MenuSheetView(context,
                            com.flipboard.bottomsheet.commons.MenuSheetView.MenuType.LIST, "", new com.flipboard.bottomsheet.commons.MenuSheetView.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            // The sheet is closed before acting so the edit screen or the confirm
                            // dialog is not drawn under it.
                            if (bottomSheet.isSheetShowing()) {
                                bottomSheet.dismissSheet();
                            }

                            // Edit passes the post as its toString form plus its feature id to the
                            // edit screen.
                            if (menuItem.getItemId() == R.id.edit_post) {
                                Intent intent = new Intent(context, EditPostModalActivity.class);
                                new IntentBuilder(intent)
                                        .put("level", level)
                                        .put("post", item.toString())
                                        .put("feature_id", ((Post2) FeedItemViewHolder.this.item).getFeatureSelectionId())
                                        .apply();
                                context.startActivity(intent);
                            } else if (menuItem.getItemId() == R.id.delete_post) {
                                // Deletion asks for confirmation first; the no button has an empty
                                // handler, so choosing it only closes the dialog.
                                android.support.v7.app.AlertDialog.Builder alertBuilder = new android.support.v7.app.AlertDialog.Builder(context);
                                alertBuilder.setMessage(stringResolver.resolve("timeline.message.confirm_delete"));
                                alertBuilder.setPositiveButton(stringResolver.resolve("timeline.labels.yes"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        PostRepository repo = new PostRepository(context, ((Post2) item).getFeatureSelectionId(), level);

                                        // On success a TimelineItemEvent with the Post type is
                                        // posted so listening lists can react to the removal, and
                                        // a toast confirms it.
                                        repo.deletePost((Post2) item, new Callback<Post2>() {
                                            @Override
                                            public void onResult(boolean success, Post2 result) {
                                                if(success) {
                                                    de.greenrobot.event.EventBus.getDefault().post(new TimelineItemEvent(item.toString(), "Post"));
                                                    Toaster.show(context, "Post Deleted");
                                                } else {
                                                    Toaster.show(context, "Deleting Post Failed");
                                                }
                                            }
                                        });
                                    }
                                });
                                alertBuilder.setNegativeButton(stringResolver.resolve("timeline.labels.no"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                alertBuilder.create().show();
                            }
                            return true;
                        }
                    });

                    // Item titles are replaced after inflating: edit gets a fixed Edit label and
                    // delete a resolved string.
                    bottomSheetMenu.inflateMenu(R.menu.post_options);

                    Menu menu = bottomSheetMenu.getMenu();

                    MenuItem editPost = menu.findItem(R.id.edit_post);
                    MenuItem deletePost = menu.findItem(R.id.delete_post);
                    editPost.setTitle("Edit");
                    deletePost.setTitle(stringResolver.resolve("timeline.labels.delete"));

                    bottomSheet.showWithSheetView(bottomSheetMenu);
                }
            }
        });
        return true;
    }

    /**
     * Builds the likers line from up to two top likers and the total like count. With three top
     * likers and a like count of 7, it gives the first name, a comma, the second name, an
     * ampersand, 5 and the more label.
     */
    public String likersText(Notifiable item) {
        String value = "";

        // No top likers yields an empty string, which keeps the likers view hidden.
        if(item.getTopLikers().size() == 0) {
            value = "";
        } else if(item.getTopLikers().size() == 1) {
           value = item.getTopLikers().get(0).getFullName() + " " + stringResolver.resolve("like_likers.labels.one");
        } else if(item.getTopLikers().size() == 2 && item.getLikeCount() == 2){
            value = item.getTopLikers().get(0).getFullName() + " & " + item.getTopLikers().get(1).getFullName() + " " + stringResolver.resolve("like_likers.labels.two");
        } else {
            // The remainder excludes the two named likers, for example a like count of 4 gives 2
            // more.
            int more = item.getLikeCount() - 2;
            value = item.getTopLikers().get(0).getFullName() + ", " + item.getTopLikers().get(1).getFullName() + " & " + more + " " + stringResolver.resolve("like_likers.labels.more");
        }

        return value;
    }

}
