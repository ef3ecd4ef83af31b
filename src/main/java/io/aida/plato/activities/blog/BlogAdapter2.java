/*
 * Binds a paged list of blog posts to RecyclerView cards. The adapter builds shared state once:
 * theme-tinted icons, a localized PrettyTime, a string resolver, a BlogManager holding like
 * records and the feature's BlogSettings. Each BlogViewHolder reads that shared state. A holder
 * finds its views and registers all its listeners once, in its constructor. bind then stores the
 * current Post in the holder's post field, and the listeners read that field when tapped. Taps
 * open modal screens through Intents, likes go through the BlogManager, and a long press can open
 * a bottom-sheet menu of post options.
 */
package io.aida.plato.activities.blog;

import agency.tango.android.avatarview.views.AvatarView;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.MenuSheetView;

import io.aida.plato.AppConstants;
import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.activities.connects.UserModalActivity;
import io.aida.plato.activities.posts.CommentsModalActivity;
import io.aida.plato.activities.posts.LikesModalActivity;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.activities.posts.TimelineItemEvent;
import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.components.cards.EndlessScrollListener;
import io.aida.plato.components.cards.PagedListAdapter;
import io.aida.plato.components.fragments.ItemFragmentFactory;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.ItemInteraction;
import io.aida.plato.model.Location;
import io.aida.plato.model.Notifiable;
import io.aida.plato.model.Post;
import io.aida.plato.model.PostList;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.BlogManager;
import io.aida.plato.repository2.BlogRepository;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.SettingsService;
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
 * Items are read back from the superclass through getFilteredItems, so binding follows whatever
 * filtered view that class exposes.
 */
public class BlogAdapter2 extends PagedListAdapter {

    /**
     * Looks up localized strings by key for this level; used for the likers labels, error toasts
     * and the delete dialog.
     */
    protected StringResolver localizer;

    private final Level level;

    private final String featureId;

    private Context context;

    private final LayoutInflater inflater;

    private final Bitmap likeIcon;

    private final Bitmap commentIcon;

    private final Bitmap likeFilledIcon;

    private final Bitmap shareIcon;

    private final BlogManager likesManager;

    private final ThemeHelper theme;

    /**
     * Turns post times into relative phrases in the locale set in the constructor.
     */
    private org.ocpsoft.prettytime.PrettyTime prettyTime;

    private final agency.tango.android.avatarview.loader.PicassoLoader avatarLoader;

    private final BlogSettings settings;

    /**
     * May be null; a long press then does nothing.
     */
    private final BottomSheetLayout bottomSheet;

    private final Bitmap locationIcon;


    /**
     * featureId must name a feature present in this level's settings, because that feature's
     * config is read here to build BlogSettings.
     */
    public BlogAdapter2(Context context, PostList postList, EndlessScrollListener endlessScrollListener, View recyclerView, Level level, String featureId, BottomSheetLayout bottomSheetLayout) {
        super(postList, endlessScrollListener, recyclerView);

        this.prettyTime = new org.ocpsoft.prettytime.PrettyTime().setLocale(AppConstants.getLocale(context));
        this.level = level;
        this.featureId = featureId;

        this.inflater = LayoutInflater.from(context);
        this.context = context;

        this.bottomSheet = bottomSheetLayout;

        theme = new ThemeHelper(context, level);

        // Every icon is tinted once, in the theme's secondary color, and shared by all holders, so
        // binding only swaps bitmaps.
        likeIcon = ImageUtils.tintedBitmap(context, R.drawable.like, theme.getSecondaryColor());

        shareIcon = ImageUtils.tintedBitmap(context, R.drawable.share, theme.getSecondaryColor());

        commentIcon = ImageUtils.tintedBitmap(context, R.drawable.comments, theme.getSecondaryColor());

        likeFilledIcon = ImageUtils.tintedBitmap(context, R.drawable.like_filled, theme.getSecondaryColor());

        locationIcon = ImageUtils.tintedBitmap(context, R.drawable.location_black_filled, theme.getSecondaryColor());

        // Keeps the current user's like records for this feature; a record found by item id means
        // that post counts as liked.
        likesManager = new BlogManager(context, level, featureId);

        localizer = new StringResolver(context, level);

        avatarLoader = new agency.tango.android.avatarview.loader.PicassoLoader();

        settings = new BlogSettings(new SettingsService(context, level).getSettings().findFeatureByKey(featureId).getConfig());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBlogViewHolder(parent, viewType);
    }

    /**
     * Inflates blog_item without attaching it to the parent, as RecyclerView requires, and hands
     * the adapter's bottom sheet to the holder.
     */
    public BlogViewHolder createBlogViewHolder(ViewGroup parent, int viewType) {
        return new BlogViewHolder(inflater.inflate(R.layout.blog_item, parent, false), bottomSheet);
    }

    /**
     * position indexes the filtered items, not the raw list; every item there must be a Post for
     * the cast to succeed.
     */
    public void bindBlogViewHolder(BlogViewHolder holder, int position) {
        holder.bind((Post) this.getFilteredItems().get(position));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBlogViewHolder((BlogViewHolder) holder, position);
    }

    /**
     * Builds the likers line from up to two top likers and the total like count. An empty
     * top-likers list gives an empty string, which bind uses to hide the line. One liker gives "A"
     * plus the one-label. Two likers with a count of 2 give "A & B" plus the two-label.
     */
    public String formatLikers(Notifiable item) {
        String likers;
        if (item.getTopLikers().size() == 0) {
            likers = "";
        } else if (item.getTopLikers().size() == 1) {
            likers = item.getTopLikers().get(0).getFullName() + " " + localizer.getString("like_likers.labels.one");
        } else if (item.getTopLikers().size() == 2 && item.getLikeCount() == 2) {
            likers = item.getTopLikers().get(0).getFullName() + " & " + item.getTopLikers().get(1).getFullName() + " " + localizer.getString("like_likers.labels.two");
        } else {
            // Reached with more than two top likers, or with two whose like count is not 2; the
            // names come first, then the remainder. For example, a count of 5 gives "A, B & 3"
            // plus the more-label.
            int diff = item.getLikeCount() - 2;
            likers = item.getTopLikers().get(0).getFullName() + ", " + item.getTopLikers().get(1).getFullName() + " & " + diff + " " + localizer.getString("like_likers.labels.more");
        }

        return likers;
    }


    /**
     * Holds one card's views and also acts as the card's long-click listener.
     */
    public class BlogViewHolder extends BaseViewHolder implements View.OnLongClickListener {

        /**
         * The post last passed to bind. Listeners set up in the constructor read this field at tap
         * time, so on a recycled holder they act on the post currently shown.
         */
        public Post post;

        public CoverImageView coverImage;

        public AvatarView authorAvatar;

        public TextView nameView;

        public TextView timeView;

        public TextView titleView;

        /**
         * Root card view; every child view below is looked up from it.
         */
        public View itemView7;

        public View container;

        private final TextView likeCount;

        private final TextView commentsCount;

        private final TextView likersText;

        private final ImageView commentButton;

        private final ImageView likeButton;

        private final ImageView shareButton;

        private final ImageView locationIconView;

        private final View locationContainer;

        private final TextView locationTitle;

        private final TextView contentView;

        private BottomSheetLayout bottomSheet;

        public View bottomSeparator;

        public BlogViewHolder(View itemView, BottomSheetLayout bottomSheet) {
            super(itemView);
            this.itemView7 = itemView;
            this.bottomSheet = bottomSheet;

            container = itemView7.findViewById(R.id.container);

            coverImage = (CoverImageView) itemView7.findViewById(R.id.image);

            titleView = (TextView) itemView7.findViewById(R.id.title);

            nameView = (TextView) itemView7.findViewById(R.id.name);

            timeView = (TextView) itemView7.findViewById(R.id.time);

            authorAvatar = (AvatarView) itemView7.findViewById(R.id.author);

            this.shareButton = (ImageView) itemView7.findViewById(R.id.share);

            this.likeButton = (ImageView) itemView7.findViewById(R.id.like);

            this.likeCount = (TextView) itemView7.findViewById(R.id.like_count);

            this.commentButton = (ImageView) itemView7.findViewById(R.id.comment);

            this.commentsCount = (TextView) itemView7.findViewById(R.id.comments_count);

            this.likersText = (TextView) itemView7.findViewById(R.id.likers_text);

            this.locationIconView = (ImageView) itemView7.findViewById(R.id.location);

            this.locationContainer = itemView7.findViewById(R.id.location_container);

            this.locationTitle = (TextView) itemView7.findViewById(R.id.location_title);

            this.contentView = (TextView) itemView7.findViewById(R.id.content);

            this.bottomSeparator = itemView7.findViewById(R.id.bottom_separator);

            // Outline icons are set once here; bind later swaps the like icon to match the stored
            // like record.
            commentButton.setImageBitmap(commentIcon);

            likeButton.setImageBitmap(likeIcon);

            shareButton.setImageBitmap(shareIcon);

            locationIconView.setImageBitmap(locationIcon);

            // Starts hidden; bind shows the cover only for posts that have one.
            coverImage.setVisibility(View.GONE);

            // Opens the modal screen that ItemFragmentFactory builds for this level, feature and
            // post id.
            itemView7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final Intent intent = ItemFragmentFactory.createModalIntent(context, level, featureId, post.getId2());
                    context.startActivity(intent);
                }
            });

            itemView7.setOnLongClickListener(this);

            // Must run after the findViewById calls above, since it styles those views.
            applyTheme();

            commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Intent intent = new Intent(context, CommentsModalActivity.class);
                    // Sends the post's string form, its id, the feature id and the type "Blog" to
                    // the comments screen.
                    new IntentBuilder(intent).putLevel("level", level).put("data", post.toString()).put("identity", post.getId2()).put("feature_id", featureId).put("type", "Blog").build();
                    context.startActivity(intent);
                }
            });

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The subject is the creator's name and the text is the title. When the post
                    // has a cover and the cover view holds a bitmap, that bitmap is sent as an
                    // image stream; otherwise the share is plain text.
                    Intent sendIntent = null;
                    try {
                        sendIntent = new Intent(Intent.ACTION_SEND);

                        if (post.getFirstCreator() != null) {
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, post.getFirstCreator().getFullName());
                        }

                        if (StringUtils.isNotEmpty(post.getTitle())) {
                            sendIntent.putExtra(Intent.EXTRA_TEXT, post.getTitle());
                        }

                        BitmapDrawable draw = (BitmapDrawable) coverImage.getDrawable();
                        Bitmap bitmap = draw != null ? draw.getBitmap() : null;

                        if (post.hasCover() && bitmap != null) {
                            // Writes the displayed cover to a uniquely named .png file in the
                            // level's share directory, so the receiving app can read it through a
                            // file Uri.
                            File file = File.createTempFile(
                                    UUID.randomUUID().toString(),   /* prefix */
                                    ".png",         /* suffix */
                                    FileUtils.getShareDir(context, level)      /* directory */
                            );

                            FileUtils.saveBitmap(bitmap, file);

                            sendIntent.setType("image/*");

                            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                        } else {
                            sendIntent.setType("text/plain");
                        }

                        context.startActivity(sendIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });

            likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The like action runs only after LoginGate confirms a logged-in user.
                    LoginGate.requireLogin(context, level, new ActionCallback() {
                        @Override
                        public void run() {

                            final Notifiable notifiable = post;

                            // This record pairs the logged-in user id with the post id. It is
                            // stored after a successful like and removed after a successful
                            // unlike.
                            JSONObject data = new JsonBuilder().put("user_id", PrefsStore.getUserId(context)).put("item_id", notifiable.getId2()).build();
                            final ItemInteraction interaction = new ItemInteraction(data);

                            // A stored record for this post id means the user already liked it, so
                            // this tap unlikes.
                            final ItemInteraction existingInteraction = (ItemInteraction) likesManager.findById(notifiable.getId2());

                            if (existingInteraction == null) {
                                // show the liked state right away, revert if the request fails
                                showLikedState();
                                // Half alpha marks the request as in flight; each callback
                                // restores full alpha before anything else.
                                likeButton.setAlpha(0.5f);
                                likesManager.likeItem(notifiable, new Callback<String>() {
                                    @Override
                                    public void onResult(boolean result, String data) {
                                        likeButton.setAlpha(1.0f);
                                        if (result) {
                                            // Storing the record makes later binds show the filled
                                            // icon. The server response then goes out on the
                                            // EventBus as a PostEvent.
                                            likesManager.addInteraction(interaction);
                                            showLikedState();

                                            de.greenrobot.event.EventBus.getDefault().post(new PostEvent(data, "Blog"));
                                        } else {
                                            Toaster.show(context, localizer.getString("connection.message.error"));
                                            // Reverts the filled icon that was shown before the
                                            // request.
                                            showUnlikedState();
                                        }
                                    }
                                });
                            } else {
                                // Unlike has no early icon change: the icon switches only on
                                // success, and a failure only shows a toast.
                                likeButton.setAlpha(0.5f);
                                likesManager.unlikeItem(notifiable, new Callback<String>() {
                                    @Override
                                    public void onResult(boolean result, String data) {
                                        likeButton.setAlpha(1.0f);
                                        if (result) {
                                            likesManager.removeInteraction(interaction);
                                            showUnlikedState();

                                            de.greenrobot.event.EventBus.getDefault().post(new PostEvent(data, "Blog"));
                                        } else {
                                            Toaster.show(context, localizer.getString("connection.message.error"));
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            });

            // The feature config can turn sharing off; this is checked once per holder.
            if (!settings.isShowShare()) {
                shareButton.setVisibility(View.GONE);
            }

            authorAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the avatar does nothing for a post without a creator.
                    Attendee author = post.getFirstCreator();
                    if (author != null) {
                        openUserModal(author);
                    }
                }
            });

            locationContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Location location = post.getLocation();
                    // Opens only when the location has an address or coordinates; the location is
                    // passed in its string form.
                    if (location != null && (location.hasAddress() || location.hasLocation())) {
                        Intent intent = new Intent(context, LocationModalActivity.class);
                        new IntentBuilder(intent).putLevel("level", level).put("location", location.toString()).build();
                        context.startActivity(intent);
                    }
                }
            });

            likersText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the full likers list for this post, keyed by post id, type "Blog" and
                    // the feature.
                    Intent intent = new Intent(context, LikesModalActivity.class);
                    new IntentBuilder(intent).putLevel("level", level).put("identity", post.getId2()).put("type", "Blog").put("feature_id", featureId).build();
                    context.startActivity(intent);
                }
            });
        }

        /**
         * Styles the container and the listed text views as a card; the separator takes the card
         * text color so it matches the text.
         */
        public void applyTheme() {
            theme.applyCardStyle(container, Arrays.asList(titleView, nameView, timeView, likeCount, commentsCount, locationTitle, contentView, likersText));
            bottomSeparator.setBackgroundColor(theme.getCardTextColor());
        }

        /**
         * Zero becomes an empty string so no number shows; 7 becomes "7".
         */
        private String countText(Integer count) {
            return count == 0 ? "" : String.valueOf(count);
        }

        /**
         * Holders are recycled, so every view that varies per post is set in both branches,
         * visible and gone alike.
         */
        public void bind(Post post) {
            this.post = post;

            titleView.setText(post.getTitle());

            if (post.hasCover()) {
                coverImage.setVisibility(View.VISIBLE);
                coverImage.setCover(post.getCover());
            } else {
                coverImage.setVisibility(View.GONE);
            }

            // An empty likers string hides the line, so posts with no top likers take no space.
            if (StringUtils.isNotEmpty(formatLikers(post))) {
                likersText.setVisibility(View.VISIBLE);
                likersText.setText(formatLikers(post));
            } else {
                likersText.setVisibility(View.GONE);
            }

            // Only posts with a creator update the name and avatar.
            Attendee author = post.getFirstCreator();
            if (author != null) {
                nameView.setText(author.getFullName());
                avatarLoader.loadImage(authorAvatar, author.getPhotoUrl(), author.getFirstName());
            }

            // Gives a relative phrase such as "3 hours ago" in the adapter's locale.
            timeView.setText(prettyTime.format(post.getTime()));

            String commentCountText = countText(post.getCommentCount());
            commentsCount.setText(commentCountText);

            // With a count of 4 the description reads "4 Comments"; with zero it is cleared.
            if (StringUtils.isNotEmpty(commentCountText)) {
                commentsCount.setContentDescription(commentCountText + " Comments");
            } else {
                commentsCount.setContentDescription("");
            }

            String likeCountText = countText(post.getLikeCount());
            likeCount.setText(likeCountText);

            if (StringUtils.isNotEmpty(likeCountText)) {
                likeCount.setContentDescription(likeCountText + " Likes");
            } else {
                likeCount.setContentDescription("");
            }

            // The like icon follows the stored record only for logged-in users.
            LoginGate.ifLoggedIn(context, new ActionCallback() {
                @Override
                public void run() {
                    ItemInteraction itemInteraction = (ItemInteraction) likesManager.findById(post.getId2());
                    if (itemInteraction != null) {
                        showLikedState();
                    } else {
                        showUnlikedState();
                    }
                }
            });

            // The location row shows only for posts with a location, titled with that location's
            // title.
            if (post.getLocation() != null) {
                locationContainer.setVisibility(View.VISIBLE);
                locationTitle.setText(post.getLocation().getTitle());
            } else {
                locationContainer.setVisibility(View.GONE);
            }

            // Inline images load in the background into placeholders, and the getter invalidates
            // contentView as each one arrives. Long content is ellipsized at the end.
            HtmlImageGetter imageGetter = new HtmlImageGetter(contentView, context);
            contentView.setText(Html.fromHtml(post.getContent(), imageGetter, new HtmlTagHandler()));
            contentView.setEllipsize(TextUtils.TruncateAt.END);
        }

        private void openUserModal(Attendee attendee) {
            Intent intent = new Intent(context, UserModalActivity.class);
            new IntentBuilder(intent).putLevel("level", level).put("user", attendee.toString()).build();
            context.startActivity(intent);
        }

        public void showLikedState() {
            likeButton.setImageBitmap(likeFilledIcon);
        }

        public void showUnlikedState() {
            likeButton.setImageBitmap(likeIcon);
        }

        /**
         * Creates a new UserManager on each call and reads the current user from it.
         */
        private Attendee getCurrentUser() {
            UserManager userManager = new UserManager(context, level);
            return userManager.getCurrentUser();
        }

        /**
         * Always returns true, consuming the long press. The sheet opens only for a logged-in
         * admin, and only when a bottom sheet was supplied.
         */
        @Override
        public boolean onLongClick(View view) {
            LoginGate.ifLoggedIn(context, new ActionCallback() {
                @Override
                public void run() {
                    // post options are offered to admins only
                    if (bottomSheet != null && getCurrentUser().isAdmin()) {
                        MenuSheetView bottomSheetFragment = new MenuSheetView(context, MenuSheetView.MenuType.LIST, "", new MenuSheetView.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // Any menu tap closes the sheet first; only the delete item does
                                // anything more.
                                if (bottomSheet.isSheetShowing()) {
                                    bottomSheet.dismissSheet();
                                }

                                if (item.getItemId() == R.id.delete_post) {

                                    // Asks for confirmation with localized text; "No" just closes
                                    // the dialog.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    builder.setMessage(localizer.getString("timeline.message.confirm_delete"));
                                    builder.setPositiveButton(localizer.getString("timeline.labels.yes"), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // "Yes" passes the post to the repository's
                                            // favoriteBlog call. On success, a TimelineItemEvent
                                            // with the post's string form goes out on the EventBus
                                            // and a toast confirms it; on failure, a toast reports
                                            // it.
                                            BlogRepository blogRepository = new BlogRepository(context, featureId, level);
                                            blogRepository.favoriteBlog(post, new Callback<Post>() {
                                                @Override
                                                public void onResult(boolean result, Post data) {
                                                    if (result) {
                                                        de.greenrobot.event.EventBus.getDefault().post(new TimelineItemEvent(post.toString(), "Blog"));
                                                        Toaster.show(context, "Post Deleted");
                                                    } else {
                                                        Toaster.show(context, "Deleting Post Failed");
                                                    }
                                                }
                                            });
                                        }
                                    });
                                    builder.setNegativeButton(localizer.getString("timeline.labels.no"), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    AlertDialog alertDialog = builder.create();
                                    alertDialog.show();
                                }

                                return true;
                            }
                        });
                        // The menu comes from post_options; the edit and delete titles are set
                        // after inflation, delete's from localized strings.
                        bottomSheetFragment.inflateMenu(R.menu.post_options);

                        // Find menu item
                        Menu menu = bottomSheetFragment.getMenu();
                        MenuItem editOption = menu.findItem(R.id.edit_post);
                        MenuItem deleteOption = menu.findItem(R.id.delete_post);

                        editOption.setTitle("Edit");
                        deleteOption.setTitle(localizer.getString("timeline.labels.delete"));

                        bottomSheet.showWithSheetView(bottomSheetFragment);
                    }
                }
            });
            return true;
        }


    }
}
