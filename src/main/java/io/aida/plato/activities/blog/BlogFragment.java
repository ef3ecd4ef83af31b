/*
 * Shows one blog post of a feature and lets the user like, share, comment on it and open its
 * cover, author, likers and location. loadContent looks the post up by itemId2 in the list from
 * BlogRepository and falls back to retry, which fetches that post alone; both paths store it in
 * the shared blog field and call bindBlog to fill the views. Every click handler reads blog when
 * tapped, and like or unlike results are broadcast as a PostEvent over EventBus, which onEvent
 * here also receives, so copies of the same post stay in step. The views and tinted icons that
 * bindBlog and the handlers use are looked up once in loadSettings.
 */
package io.aida.plato.activities.blog;

import agency.tango.android.avatarview.views.AvatarView;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import io.aida.plato.AppConstants;
import io.aida.plato.PrefsStore;
import io.aida.plato.activities.base.LoadingFragment;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.activities.connects.ShowImageModalActivity;
import io.aida.plato.activities.connects.UserModalActivity;
import io.aida.plato.activities.posts.CommentsModalActivity;
import io.aida.plato.activities.posts.LikesModalActivity;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.ItemInteraction;
import io.aida.plato.model.Like;
import io.aida.plato.model.Location;
import io.aida.plato.model.Notifiable;
import io.aida.plato.model.Post;
import io.aida.plato.model.PostList;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.BlogManager;
import io.aida.plato.repository2.BlogRepository;
import io.aida.plato.repository2.BlogViewManager;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.SafeCallback;
import io.aida.plato.repository2.SettingsService;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.FileUtils;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.LoginGate;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.Toaster;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

import org.json.JSONObject;
import org.ocpsoft.prettytime.PrettyTime;

import de.greenrobot.event.EventBus;

/**
 * Builds on LoadingFragment, using its level, featureId2, itemId2, theme and loading and retry
 * views as given.
 */
public class BlogFragment extends LoadingFragment {
    protected StringResolver strings;
    private ImageView commentButton;
    private ImageView likeButton;
    public AvatarView author;
    public TextView name;
    public TextView time;
    private ImageView shareButton;
    public TextView title;
    private WebView content;
    /**
     * Formats the post time relative to now, in the app locale set in onCreate.
     */
    private PrettyTime prettyTime;
    /**
     * Local store of the user's like interactions for this feature; whether findById finds the
     * post id decides both the like icon and whether a tap likes or unlikes.
     */
    private BlogManager likeManager;
    /**
     * Icons are tinted with the theme icon colour in loadSettings; likeBitmap and likeFilledBitmap
     * are swapped to show the like state.
     */
    private Bitmap likeBitmap;
    private Bitmap commentBitmap;
    private Bitmap likeFilledBitmap;
    private Bitmap locationBitmap;
    private Bitmap shareBitmap;
    public CoverImageView cover;
    private TextView likeCount;
    private TextView commentsCount;
    /**
     * The post on screen; null until loadContent or retry succeeds, and replaced by onEvent when a
     * matching update arrives.
     */
    public Post blog;
    public View container;
    private agency.tango.android.avatarview.loader.PicassoLoader avatarLoader;
    private TextView likersText;
    private BlogSettings settings;
    /**
     * Supplies both the list used by loadContent (load) and the single post used by retry (fetch).
     */
    private BlogRepository blogLoader;
    private ImageView locationIcon;
    private TextView locationTitle;
    private View locationContainer;
    private View bottomSeparator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prettyTime = new PrettyTime().setLocale(AppConstants.getLocale(getActivity()));
        blogLoader = new BlogRepository(getActivity(), featureId2, level);
        likeManager = new BlogManager(getActivity(), level, featureId2);
        strings = new StringResolver(getActivity(), level);
        avatarLoader = new agency.tango.android.avatarview.loader.PicassoLoader();
        // Feature config is read synchronously for the feature keyed by featureId2, so
        // loadSettings can check the share flag.
        settings = new BlogSettings(new SettingsService(getActivity(), level).getSettings().findFeatureByKey(featureId2).getConfig());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration here pairs with the unregister in onDestroyView, so onEvent, which writes
        // to views, only runs while the view exists.
        EventBus.getDefault().register(this);
    }

    // Rebinds the view when the same blog post was updated elsewhere.
    public void onEvent(PostEvent postEvent) {
        // Events for other content types are ignored; data holds the whole post as JSON.
        if (postEvent.type.equals("Blog")) {
            Post post = new Post(JsonUtils.parse(postEvent.data));
            // The like handler's own broadcast also arrives here, so after a like or unlike the
            // whole view is rebound from the server's response.
            if (blog != null && post.getId2().equals(blog.getId2())) {
                blog = post;
                bindBlog();
            }
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void loadSettings() {
        // All five icons share the theme icon colour and must exist before bindBlog or the like
        // callbacks swap them in.
        likeBitmap = ImageUtils.loadBitmap(getActivity(), R.drawable.like, theme.getIconColor());
        commentBitmap = ImageUtils.loadBitmap(getActivity(), R.drawable.comments, theme.getIconColor());
        likeFilledBitmap = ImageUtils.loadBitmap(getActivity(), R.drawable.like_filled, theme.getIconColor());
        locationBitmap = ImageUtils.loadBitmap(getActivity(), R.drawable.location_black_filled, theme.getIconColor());
        shareBitmap = ImageUtils.loadBitmap(getActivity(), R.drawable.share, theme.getIconColor());
        // Lookups go through getView, so this needs the fragment's view to be created already.
        container = getView().findViewById(R.id.container);
        cover = (CoverImageView) getView().findViewById(R.id.image);
        title = (TextView) getView().findViewById(R.id.title);
        content = (WebView) getView().findViewById(R.id.content);
        name = (TextView) getView().findViewById(R.id.name);
        time = (TextView) getView().findViewById(R.id.time);
        author = (AvatarView) getView().findViewById(R.id.author);
        likeButton = (ImageView) getView().findViewById(R.id.like);
        likeCount = (TextView) getView().findViewById(R.id.like_count);
        shareButton = (ImageView) getView().findViewById(R.id.share);
        commentButton = (ImageView) getView().findViewById(R.id.comment);
        commentsCount = (TextView) getView().findViewById(R.id.comments_count);
        locationIcon = (ImageView) getView().findViewById(R.id.location);
        locationContainer = getView().findViewById(R.id.location_container);
        locationTitle = (TextView) getView().findViewById(R.id.location_title);
        bottomSeparator = getView().findViewById(R.id.bottom_separator);
        likersText = (TextView) getView().findViewById(R.id.likers_text);
        commentButton.setImageBitmap(commentBitmap);
        likeButton.setImageBitmap(likeBitmap);
        locationIcon.setImageBitmap(locationBitmap);
        shareButton.setImageBitmap(shareBitmap);
        // Share is only hidden when the feature config turns it off; otherwise the layout's own
        // visibility stands.
        if (!settings.isShowShare()) {
            shareButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setupViews() {
        cover.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only the first cover item opens full size; without a cover the tap does nothing,
                // and bindBlog hides the cover anyway.
                if (blog.hasCover()) {
                    Intent intent = new Intent(getContext(), ShowImageModalActivity.class);
                    new IntentBuilder(intent)
                            .put("level", level)
                            .put("url", (String) blog.getCover().getItems().get(0))
                            .apply();
                    getContext().startActivity(intent);
                }
            }
        });

        likersText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The likers screen gets the post id, the type "Blog" and the feature id, the same
                // keys the comments screen receives.
                Intent intent = new Intent(getActivity(), LikesModalActivity.class);
                new IntentBuilder(intent)
                        .put("level", level)
                        .put("identity", blog.getId2())
                        .put("type", "Blog")
                        .put("feature_id", featureId2)
                        .apply();
                getActivity().startActivity(intent);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A plain ACTION_SEND with an optional author name as subject and optional
                    // title as text.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    if (blog.getFirstCreator() != null) {
                        intent.putExtra(Intent.EXTRA_SUBJECT, blog.getFirstCreator().getFullName());
                    }
                    if (StringUtils.isNotEmpty(blog.getTitle())) {
                        intent.putExtra(Intent.EXTRA_TEXT, blog.getTitle());
                    }
                    // Uses whatever the cover view currently shows, so a cover that is not yet a
                    // BitmapDrawable falls back to a text-only share.
                    Drawable drawable = cover.getDrawable();
                    Bitmap image = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
                    if (blog.hasCover() && image != null) {
                        // Each share writes a new PNG with a random name into the level's cache
                        // directory and passes it as a file URI.
                        File imagePath = File.createTempFile(
                                UUID.randomUUID().toString() /* prefix */,
                                ".png" /* suffix */,
                                FileUtils.getCacheDir(getActivity(), level) /* directory */);
                        FileUtils.saveBitmap(image, imagePath);
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imagePath));
                    } else {
                        intent.setType("text/plain");
                    }
                    getActivity().startActivity(intent);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginGate.requireLogin(getActivity(), level, new ActionCallback() {
                    @Override
                    public void run() {
                        // blog is read when the gated action runs, not when the button was
                        // pressed.
                        final Notifiable post = blog;
                        // Same user and item shape as the view record in recordView; kept to add
                        // or remove locally once the server answers.
                        final JSONObject jsonRep = new JsonBuilder()
                                .put("user_id", PrefsStore.getAttendeeIdentity(getActivity()))
                                .put("item_id", post.getId2())
                                .build();
                        final ItemInteraction interaction = new ItemInteraction(jsonRep);
                        // No local interaction for this post means it is not yet liked, so the tap
                        // likes; otherwise it unlikes.
                        if (likeManager.findById(post.getId2()) == null) {
                            // Optimistic: the filled icon shows and the button is dimmed while the
                            // request runs; failure puts back the plain icon.
                            showLikedState();
                            likeButton.setAlpha(0.5F);
                            likeManager.likeItem(post, new Callback<String>() {
                                @Override
                                public void onResult(boolean result, String response) {
                                    // A detached fragment must not touch its views, so the
                                    // response is dropped.
                                    if (!isAttached()) return;
                                    likeButton.setAlpha(1F);
                                    if (result && isAttached()) {
                                        // The local record is added only after the server
                                        // confirms, so the next tap takes the unlike branch.
                                        likeManager.addInteraction(interaction);
                                        showLikedState();
                                        Post updatedPost = new Post(JsonUtils.parse(response));
                                        // Counts come from the returned post rather than local
                                        // arithmetic; a zero count shows as empty text.
                                        likeCount.setText(formatCount(updatedPost.getLikeCount()));
                                        commentsCount.setText(formatCount(updatedPost.getCommentCount()));
                                        EventBus.getDefault().post(new PostEvent(response, "Blog"));
                                    } else {
                                        Toaster.show(getActivity(), strings.getString("connection.message.error"));
                                        likeButton.setImageBitmap(likeBitmap);
                                    }
                                }
                            });
                        } else {
                            // Unlike has no optimistic icon change; the plain icon appears only
                            // after success.
                            likeButton.setAlpha(0.5F);
                            likeManager.unlikeItem(post, new Callback<String>() {
                                @Override
                                public void onResult(boolean result, String response) {
                                    if (!isAttached()) return;
                                    likeButton.setAlpha(1F);
                                    if (result && isAttached()) {
                                        // Dropping the local record makes the next tap take the
                                        // like branch again.
                                        likeManager.removeInteraction(interaction);
                                        showUnlikedState();
                                        Post updatedPost = new Post(JsonUtils.parse(response));
                                        likeCount.setText(formatCount(updatedPost.getLikeCount()));
                                        commentsCount.setText(formatCount(updatedPost.getCommentCount()));
                                        EventBus.getDefault().post(new PostEvent(response, "Blog"));
                                    } else {
                                        // On failure the icon is untouched, which still matches
                                        // the liked state.
                                        Toaster.show(getActivity(), strings.getString("connection.message.error"));
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });

        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comments screen receives the whole post as JSON plus its id, feature id and
                // type.
                Intent intent = new Intent(getActivity(), CommentsModalActivity.class);
                new IntentBuilder(intent)
                        .put("level", level)
                        .put("data", blog.toString())
                        .put("identity", blog.getId2())
                        .put("feature_id", featureId2)
                        .put("type", "Blog")
                        .apply();
                getActivity().startActivity(intent);
            }
        });

        author.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the avatar does nothing when the post has no creator.
                Attendee attendee = blog.getFirstCreator();
                if (attendee != null) {
                    openUserProfile(attendee);
                }
            }
        });

        locationContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Location location = blog.getLocation();
                // The location screen opens only if there is an address or coordinates, although
                // bindBlog shows the row for any non-null location.
                if (location != null && (location.hasAddress() || location.hasLocation())) {
                    Intent intent = new Intent(getActivity(), LocationModalActivity.class);
                    new IntentBuilder(intent)
                            .put("level", level)
                            .put("location", location.toString())
                            .apply();
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void retry(boolean resetFeatureState) {
        // Hides content and any earlier retry prompt and shows the spinner until the single fetch
        // answers.
        container.setVisibility(View.GONE);
        retryContainer.setVisibility(View.GONE);
        loadingOverlay.setVisibility(View.VISIBLE);
        progressWheel2.spin();
        blogLoader.fetch(itemId2, new Callback<String>() {
            @Override
            public void onResult(boolean result, String response) {
                // Results after detaching are dropped; on failure the retry container stays
                // visible so the user can try again.
                if (result && isAttached()) {
                    blog = new Post(JsonUtils.parse(response));

                    bindBlog();
                    loadingOverlay.setVisibility(View.GONE);
                    container.setVisibility(View.VISIBLE);
                } else {
                    if (isAttached()) {
                        Toaster.show(getActivity(), strings.getString("blog.message.error"));
                        loadingOverlay.setVisibility(View.GONE);
                        retryContainer.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void bindBlog() {
        // Callers include network callbacks and EventBus events that can arrive after the fragment
        // has detached.
        if (isAttached()) {
            title.setText(blog.getTitle());
            if (blog.hasCover()) {
                cover.setVisibility(View.VISIBLE);
                cover.setCover(blog.getCover());
            } else {
                cover.setVisibility(View.GONE);
            }

            // An empty result means there are no top likers, so the line is hidden.
            if (StringUtils.isNotEmpty(buildLikersText(blog))) {
                likersText.setVisibility(View.VISIBLE);
                likersText.setText(buildLikersText(blog));
            } else {
                likersText.setVisibility(View.GONE);
            }

            Attendee creator = blog.getFirstCreator();
            // Without a creator, the avatar and name keep whatever they showed before.
            if (creator != null) {
                avatarLoader.loadImage(author, creator.getPhotoUrl(), creator.getFirstName());
                name.setText(creator.getFullName());
            }

            time.setText(prettyTime.format(blog.getTime()));
            // Wraps the post's HTML in a page using the theme text colour and a Roboto font, with
            // images capped at the view width and spaced by a top margin, except in the first
            // figure.
            String html = "" +
                    "<html><head>" +
                    "<style>" +
                    "body{color: " + theme.getTheme().getTextColor() + "}" +
                    "@font-face{font-family: RobotoLight;src: url('Roboto-Light.ttf')}" +
                    "body{font-family: RobotoLight;}" +
                    "figure{margin:0;display:block}" +
                    "figure img{max-width:100%;margin-top:1em;vertical-align:top}" +
                    "img{max-width:100%;margin-top:1em;vertical-align:top}" +
                    "figure:first-child img{margin-top:0}" +
                    "</style></head><body>" + blog.getContent() + "</body></html>";
            // The asset base URL makes the relative url('Roboto-Light.ttf') resolve to the app's
            // bundled assets.
            content.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);

            // Zero counts become empty text and an empty description; for example 3 gives "3" and
            // "3 Comments".
            String formattedCommentCount = formatCount(blog.getCommentCount());
            commentsCount.setText(formattedCommentCount);
            if (StringUtils.isNotEmpty(formattedCommentCount)) {
                commentsCount.setContentDescription(formattedCommentCount + " Comments");
            } else {
                commentsCount.setContentDescription("");
            }

            String formattedLikeCount = formatCount(blog.getLikeCount());
            likeCount.setText(formattedLikeCount);
            if (StringUtils.isNotEmpty(formattedLikeCount)) {
                likeCount.setContentDescription(formattedLikeCount + " Likes");
            } else {
                likeCount.setContentDescription("");
            }

            // Like state is only restored for a logged-in user; otherwise the icon isn't changed
            // here.
            LoginGate.ifLoggedIn(getActivity(), new ActionCallback() {
                @Override
                public void run() {
                    ItemInteraction interaction = likeManager
                            .findById(blog.getId2());
                    if (interaction != null) {
                        showLikedState();
                    } else {
                        showUnlikedState();
                    }
                }
            });

            // The title is shown whenever a location exists, whether or not it has an address or
            // coordinates.
            if (blog.getLocation() != null) {
                locationContainer.setVisibility(View.VISIBLE);
                locationTitle.setText(blog.getLocation().getTitle());
            } else {
                locationContainer.setVisibility(View.GONE);
            }
        }
    }

    private void openUserProfile(Attendee attendee) {
        Intent intent = new Intent(getActivity(), UserModalActivity.class);
        new IntentBuilder(intent)
                .put("level", level)
                .put("user", attendee.toString())
                .apply();
        getActivity().startActivity(intent);
    }

    @Override
    public void refresh() {
        // After base styling, text colours are applied to the listed views and the WebView is made
        // transparent so the themed background shows through.
        super.refresh();
        theme.styleView(getView());
        theme.applyTextColors(container, Arrays.asList(title, name, time,
                likeCount, commentsCount, locationTitle, likersText));
        content.setBackgroundColor(Color.TRANSPARENT);
        bottomSeparator.setBackgroundColor(theme.getSeparatorColor());
    }


    private void showLikedState() {
        likeButton.setImageBitmap(likeFilledBitmap);
    }

    private void showUnlikedState() {
        likeButton.setImageBitmap(likeBitmap);
    }

    /**
     * Zero gives an empty string and anything else its decimal form, e.g. 0 → "" and 12 → "12".
     */
    private String formatCount(Integer count) {
        return count == 0 ? "" : String.valueOf(count);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blog;
    }

    @Override
    protected void loadContent() {
        // The post is looked up in the loaded list; if it is not there, retry fetches it on its
        // own.
        blogLoader.load(new SafeCallback<PostList>(this) {
            @Override
            public void onResult(boolean result, PostList blogs) {
                blog = blogs.findById(itemId2);
                if (blog == null) {
                    retry(true);
                } else {
                    bindBlog();
                }
                // Both run in either branch, so the view is recorded and the screen animates in
                // even while the fallback fetch is still pending.
                recordView();
                animateIn();
            }
        });
    }

    private void recordView() {
        LoginGate.ifLoggedIn(getActivity(), new ActionCallback() {
            @Override
            public void run() {
                // Views are stored as Like records keyed by item id and saved only when none
                // exists, so repeat visits add nothing.
                BlogViewManager viewManager = new BlogViewManager(getActivity(), featureId2, level);
                Like like = (Like)viewManager.findById(itemId2);
                if (like == null) {
                    JSONObject jsonRep = new JsonBuilder()
                            .put("user_id", PrefsStore.getAttendeeIdentity(getActivity()))
                            .put("item_id", itemId2)
                            .build();
                    viewManager.save(new Like(jsonRep));
                }
            }
        });
    }

    /**
     * Only the first two top likers are ever named. For example, with top likers A and B and a
     * like count of 5, the text is "A, B & 3" followed by the "more" label.
     */
    public String buildLikersText(Notifiable notification) {
        String likersText;
        // No top likers gives an empty string, which bindBlog uses to hide the line.
        if (notification.getTopLikers().size() == 0) {
            likersText = "";
        } else if (notification.getTopLikers().size() == 1) {
            likersText = notification.getTopLikers().get(0).getFullName() + " " + strings.getString("like_likers.labels.one");
        } else if (notification.getTopLikers().size() == 2 && notification.getLikeCount() == 2) {
            likersText = notification.getTopLikers().get(0).getFullName() + " & " + notification.getTopLikers().get(1).getFullName() + " " + strings.getString("like_likers.labels.two");
        } else {
            // The two named likers are subtracted from the total, e.g. 5 − 2 = 3 others.
            int likersCount = notification.getLikeCount() - 2;
            likersText = notification.getTopLikers().get(0).getFullName() + ", " + notification.getTopLikers().get(1).getFullName() + " & " + likersCount + " " + strings.getString("like_likers.labels.more");
        }
        return likersText;
    }
}
