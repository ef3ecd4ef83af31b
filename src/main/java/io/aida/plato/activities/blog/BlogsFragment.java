/*
 * On creation it builds a BlogRepository and reads the blog feature's settings. It stays
 * registered on the EventBus while its view exists, and it fills a recycler list from the
 * repository. loadContent loads the posts first. onReady and refresh events then sync with the
 * server and reload only when the synced list differs from the one shown. Changed posts that
 * arrive as events replace single cards without a reload. The post button follows the feature's
 * user-blogs setting and takes its colours from the theme.
 */
package io.aida.plato.activities.blog;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.flipboard.bottomsheet.BottomSheetLayout;

import de.greenrobot.event.EventBus;
import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.components.cards.ItemPagingLoader;
import io.aida.plato.components.messages.ComponentEvent;
import io.aida.plato.components.floatingactionbutton.FloatingActionButton;
import io.aida.plato.model.Post;
import io.aida.plato.model.PostList;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.BlogRepository;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.SafeCallback;
import io.aida.plato.repository2.SettingsService;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.recycler.RecyclerViewHelper;

/**
 * Lists the posts of one blog feature as cards, refreshed from the server and rebuilt only when
 * they changed. A button opens the new-post screen when the feature lets users write blogs.
 */
public class BlogsFragment extends StarterFragment {

    private String featureId;
    private BlogRepository repository;
    private BlogSettings settings;
    private BlogAdapter2 adapter;
    /**
     * Starts as an empty list, so a sync result has something to be compared against even before
     * any load has finished.
     */
    private PostList posts = new PostList();
    private RecyclerView list;
    private BottomSheetLayout bottomSheet;
    private FloatingActionButton postButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        featureId = getArguments().getString("feature_id");
        repository = new BlogRepository(getActivity(), featureId, level);
        // Reads the feature's config from the stored site settings once, when the fragment is
        // created; a settings change only reaches a fragment created afterwards.
        settings = new BlogSettings(new SettingsService(getActivity(), level).getSettings().getFeature(featureId).getConfig());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered while the view exists; onDestroyView unregisters.
        EventBus.getDefault().register(this);
    }

    // A post changed elsewhere (a like, an edit) replaces its card; events before the first list
    // are dropped.
    public void onEvent(PostEvent event) {
        // Only events whose type is "Blog" apply here; other post types share the same event
        // class.
        if (event.type.equals("Blog") && adapter != null) {
            adapter.updateItem(new Post(JsonUtils.parse(event.data)));
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onReady() {
        repository.sync(new Callback<PostList>() {
            @Override
            public void onResult(boolean success, PostList result) {
                // For example, if the sync returns the same posts already shown, equals is true
                // and the list and its scroll position are left as they are. A failed sync or a
                // detached fragment also skips the reload.
                if (success && isAttached() && !posts.equals(result)) {
                    loadPosts();
                }
            }
        });
    }

    @Override
    public void onRefreshEvent(ComponentEvent event) {
        onReady();
    }

    @Override
    public void loadSettings() {
        list = (RecyclerView) getView().findViewById(R.id.list);
        bottomSheet = (BottomSheetLayout) getView().findViewById(R.id.bottomsheet);
        postButton = (FloatingActionButton) getView().findViewById(R.id.post_btn);
        // The loading indicator is hidden at once; the list appears through animateIn when the
        // posts arrive.
        getView().findViewById(R.id.loading_container).setVisibility(View.GONE);
        RecyclerViewHelper.setup(list);
    }

    @Override
    public void setupViews() {
        // Visibility follows the feature setting, and the click listener is set either way.
        postButton.setVisibility(settings.isUserBlogsEnabled() ? View.VISIBLE : View.GONE);
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PostNewBlogActivity.class);
                new IntentBuilder(intent).put("level", level).put("feature_id", featureId).build();
                startActivity(intent);
            }
        });
    }

    @Override
    public void refresh() {
        theme.applyGradientBackground(getView());
        postButton.setColorNormal(theme.getAccentColor());
        // The icon is the floating_post drawable tinted with the theme's accent text colour, so it
        // stays readable on the accent-coloured button.
        postButton.setIconDrawable(new BitmapDrawable(getResources(),
                ImageUtils.getTintedBitmap(getActivity(), R.drawable.floating_post, theme.getAccentTextColor())));
    }

    // A new adapter and paging loader are built for every result.
    private void loadPosts() {
        repository.load(new SafeCallback<PostList>(this) {
            @Override
            public void onResult(boolean success, PostList result) {
                // The loaded list becomes the reference that the next sync is compared with in
                // onReady.
                posts = result;
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                ItemPagingLoader pagingLoader = new ItemPagingLoader<>(repository, getView(), layoutManager, false);
                adapter = new BlogAdapter2(getActivity(), posts, pagingLoader, getView(), level, featureId, bottomSheet);
                list.setLayoutManager(layoutManager);
                list.setHasFixedSize(true);
                list.setAdapter(createAdapter(adapter));
                // The same paging loader is passed to the adapter and is also registered for
                // scroll events on the list.
                list.addOnScrollListener(pagingLoader);
                animateIn();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blogs;
    }

    @Override
    protected void loadContent() {
        // The first fill does not wait for a sync; onReady decides afterwards whether a reload is
        // needed.
        loadPosts();
    }
}
