/*
 * Shows a social feed in a RecyclerView, with behavior chosen by the "mode" argument. In mode 1
 * the tweet menu is wired up, and one adapter built by setupList receives each synced feed: it
 * replaces the list on a user refresh and is queued otherwise. Any other mode rebuilds the layout
 * manager, loader and adapter from each successful sync. A tags sync supplies Twitter handles, and
 * when they change, loadFeed shows or hides the menu and rebinds the tweet button to open a
 * prefilled tweet. Timeline events from the EventBus remove the matching post from the list.
 */
package io.aida.plato.activities.social;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import de.greenrobot.event.EventBus;
import io.aida.plato.model.FeedEntry;
import io.aida.plato.model.InstagramPost;
import io.aida.plato.model.SocialFeedList;
import io.aida.plato.model.SocialLinks;
import io.aida.plato.model.SocialPost;
import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.activities.posts.TimelineItemEvent;
import io.aida.plato.components.floatingactionbutton.FloatingActionButton;
import io.aida.plato.components.floatingactionbutton.FloatingActionsMenu;
import io.aida.plato.components.cards.ItemPagingLoader;
import io.aida.plato.components.messages.ComponentEvent;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.SafeCallback;
import io.aida.plato.repository2.SocialRepository;
import io.aida.plato.repository2.SocialTagsRepository;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.LoginGate;
import io.aida.plato.util.StringUtils;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SocialFeedFragment extends StarterFragment {

    private FloatingActionsMenu postsMenu;
    private View overlay;
    private FloatingActionButton tweetButton;
    private String featureId;
    private LinearLayoutManager layoutManager;
    private SocialCardAdapter feedAdapter;
    private SocialRepository feedRepository;
    private SocialTagsRepository timelineRepository;
    private StringResolver actionHelper;
    private View loadingContainer;
    private RecyclerView list;
    // The first passive load after opening shows what it brings.
    private boolean refreshPending = true;
    /**
     * Starts empty, so the first tags sync that returns anything different triggers loadFeed.
     */
    private SocialLinks currentFeed = SocialLinks.createEmpty();
    private List<SocialCardAdapter> posts = new ArrayList<>();
    /**
     * The event filter shows mode 1 pairs with published posts and mode 0 with unpublished ones. A
     * missing argument reads as 0.
     */
    private int mode;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        Bundle arguments = getArguments();
        featureId = arguments.getString("feature_id");
        mode = arguments.getInt("mode");
        feedRepository = new SocialRepository(getActivity(), featureId, level);
        timelineRepository = new SocialTagsRepository(getActivity(), featureId, level);
        actionHelper = new StringResolver(getActivity(), level);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.social_feed;
    }

    @Override
    protected void loadContent() {
        setupList();
    }

    @Override
    public void loadSettings() {
        tweetButton = (FloatingActionButton)getView().findViewById(R.id.tweet_btn);
        overlay = getView().findViewById(R.id.overlay);
        postsMenu = (FloatingActionsMenu)getView().findViewById(R.id.timeline_posts);
        loadingContainer = getView().findViewById(R.id.loading_container);
        loadingContainer.setVisibility(View.GONE);
        list = (RecyclerView) getView().findViewById(R.id.list);
    }

    @Override
    public void setupViews() {
       // Only mode 1 gets the menu listener and the tweet button. In other modes the menu is left
       // unwired.
       if(mode == 1){
           setupMenu();
           loadFeed();
       }
        theme.apply(this);
    }

    @Override
    public void refresh() {
        theme.applyStyle(getView());
        // Colors the menu and tweet button with the accent color and renders the Twitter icon in
        // the secondary text color.
        postsMenu.setmAddButtonColorNormal(theme.getAccentColor());
        tweetButton.setColorNormal(theme.getAccentColor());
        tweetButton.setIconDrawable(new BitmapDrawable(ImageUtils.loadBitmap(getActivity(), R.drawable.twitter_selected, theme.getSecondaryTextColor())));
        tweetButton.setTitle(actionHelper.getString("social.labels.tweet"));
    }

    @Override
    public void onReady() {
        // A null event marks a passive load. No completion is reported, and in mode 1 new entries
        // are queued rather than replacing the list.
        onRefreshEvent(null);
    }

    private void loadFeed(){

        timelineRepository.load(new SafeCallback<SocialLinks>(this) {
            @Override
            public void onResult(boolean success, final SocialLinks links) {

                // With no handles there is nothing to tweet, so the whole menu is hidden.
                if(links.getTwitterHandles().isEmpty()){
                    postsMenu.setVisibility(View.GONE);
                } else {
                    postsMenu.setVisibility(View.VISIBLE);

                }



                // The listener is replaced on every loadFeed so that it captures the newest links.
                tweetButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        LoginGate.requireLogin(getActivity(), level, new ActionCallback() {
                            @Override
                            public void run() {
                                // Collapsing first also hides the overlay through the menu
                                // listener.
                                postsMenu.collapse();
                                // Handles are joined with spaces and URL-encoded into the text
                                // parameter. ["@a","@b"] becomes "@a @b" and then "%40a+%40b".
                                String url = String.format("https://twitter.com/intent/tweet?text=%s", URLEncoder.encode(StringUtils.join(links.getTwitterHandles(), " ")));
                                Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                                final PackageManager pm = getActivity().getPackageManager();
                                // Every activity that can handle the intent is checked. If several
                                // come from a package starting with com.twitter, the last one
                                // listed wins, and if none does, the intent stays unpinned and the
                                // system resolves it as usual.
                                final Iterator<ResolveInfo> it = pm.queryIntentActivities(i, 0).iterator();

                                // Prefer the Twitter app when it is installed
                                while (it.hasNext()) {
                                    final ActivityInfo info = it.next().activityInfo;
                                    // Lower-casing makes the package prefix test case-insensitive.
                                    if (info.packageName.toLowerCase().startsWith("com.twitter")) {
                                        i.setPackage(info.packageName);
                                    }
                                }

                                startActivity(i);
                            }
                        });
                    }
                });
            }
        });
    }

    private void setupMenu(){
        // The overlay is visible exactly while the menu is expanded.
        postsMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                overlay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMenuCollapsed() {
                overlay.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Paired with the unregister in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);
    }

    public void onEvent(TimelineItemEvent timelineItemEvent){
        FeedEntry item = null;

        // Only posts matching this feed's mode are passed on
        if(timelineItemEvent.type.equals("instagram")){
            InstagramPost post = new InstagramPost(JsonUtils.parse(timelineItemEvent.data));
            // A published Instagram post reaches mode 1 only. In a mode-0 feed it leaves item null
            // and nothing is removed.
            if((post.isPublished() && mode == 1) || (!post.isPublished() && mode == 0)){
                item = post;
            }
        } else
        if(timelineItemEvent.type.equals("twitter")){
            SocialPost post = new SocialPost(JsonUtils.parse(timelineItemEvent.data));
            if((post.isPublished() && mode == 1) || (!post.isPublished() && mode == 0)){
                item = post;
            }
        }

        // Events that arrive before the adapter is built, or that match no mode, are dropped.
        if(feedAdapter != null && item != null){
            feedAdapter.removeItem(item);
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onRefreshEvent(final ComponentEvent componentEvent) {
        // Mode 1 syncs, then loads the stored feed into the existing adapter instead of rebuilding
        // it.
        if(mode == 1){
            feedRepository.sync(new Callback<SocialFeedList>() {
                @Override
                public void onResult(boolean success, SocialFeedList socialFeedList) {

                    if(componentEvent != null) {
                        // Completion is reported as soon as the sync returns, success or not, so a
                        // user refresh always ends.
                        componentEvent.onComplete();
                    }

                    if(success && isAttached()) {
                        feedRepository.load(new SafeCallback<SocialFeedList>(SocialFeedFragment.this) {
                            @Override
                            public void onResult(boolean success, SocialFeedList socialFeedList) {

                                if (componentEvent != null) {
                                    // A user refresh swaps the whole list in at once.
                                    feedAdapter.replaceItems(socialFeedList);
                                } else {
                                    // Passive syncs only queue entries. Only the first one after
                                    // opening shows them; later ones stay queued until
                                    // showNewItems runs again.
                                    feedAdapter.queueNewItems(socialFeedList);
                                    if (refreshPending) {
                                        feedAdapter.showNewItems();
                                        refreshPending = false;
                                    }
                                }
                            }
                        });
                    }
                }
            });
        } else {
            feedRepository.sync(new Callback<SocialFeedList>() {
                @Override
                public void onResult(boolean success, SocialFeedList socialFeedList) {

                    if(componentEvent != null) {
                        componentEvent.onComplete();
                    }

                    if(success && isAttached()) {
                        // Outside mode 1, each successful sync builds a fresh layout manager,
                        // loader and adapter around the synced list and shows its items at once.
                        layoutManager = new LinearLayoutManager(getActivity());
                        ItemPagingLoader pagingLoader = new ItemPagingLoader<SocialFeedList, FeedEntry>(feedRepository, getView(), layoutManager, false);
                        feedAdapter = new SocialCardAdapter(getActivity(), level, socialFeedList, pagingLoader, getView());
                        list.setLayoutManager(layoutManager);
                        list.setHasFixedSize(false);
                        list.setAdapter(createAdapter(feedAdapter));
                        list.addOnScrollListener(pagingLoader);
                        feedAdapter.showNewItems();
                    }
                }
            });
        }

        // Runs in every mode, but only mode 1 acts on it, and only when the synced tags differ
        // from the ones held.
        timelineRepository.sync(new Callback<SocialLinks>() {
            @Override
            public void onResult(boolean success, SocialLinks subscribedFeed) {
                if(mode == 1 && success && isAttached() && !currentFeed.equals(subscribedFeed)) {
                    currentFeed = subscribedFeed;
                    loadFeed();
                }
            }
        });

    }

    /**
     * Builds the first adapter from locally loaded feed data and animates the content in. Mode 1's
     * later syncs feed this adapter.
     */
    protected void setupList() {

        feedRepository.load(new SafeCallback<SocialFeedList>(this) {
            @Override
            public void onResult(boolean success, SocialFeedList socialFeedList) {

                layoutManager = new LinearLayoutManager(getActivity());
                ItemPagingLoader pagingLoader = new ItemPagingLoader<SocialFeedList, FeedEntry>(feedRepository, getView(), layoutManager, false);
                feedAdapter = new SocialCardAdapter(getActivity(), level, socialFeedList, pagingLoader, getView());
                list.setLayoutManager(layoutManager);
                list.setHasFixedSize(false);
                list.setAdapter(createAdapter(feedAdapter));
                list.addOnScrollListener(pagingLoader);

                animateIn();
            }
        });
    }
}
