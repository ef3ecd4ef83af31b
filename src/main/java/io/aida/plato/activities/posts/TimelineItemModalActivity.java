/*
 * Shows one Post or Notification in a modal, using a FeedItemViewHolder bound to the container
 * view. onCreate parses the item from the intent's JSON data. A Post that arrives with only an
 * item_id stays null, so setupViews fetches it through PostService.loadItem, switching between the
 * loading, retry and content views. After that, EventBus events keep the item current: a PostEvent
 * updates the like and comment counts, and a TimelineItemEvent naming the same post closes the
 * modal.
 */
package io.aida.plato.activities.posts;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.components.cards.FeedItemViewHolder;
import io.aida.plato.components.cards.ListItem;
import io.aida.plato.model.FeedEntry;
import io.aida.plato.model.Notifiable;
import io.aida.plato.model.Notification2;
import io.aida.plato.model.Post2;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.PostService;
import io.aida.plato.util.AppBarHelper;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.Toaster;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;

public class TimelineItemModalActivity extends ModalActivity {
    private String itemId;
    private FeedEntry item;
    private String type;
    private String featureId;

    protected View loadingOverlay, retryOverlay;
    protected Button retryButton;
    private ViewPager pager;

    private TabLayout tabs;

    private FrameLayout frame;

    private View container;

    private PostService postRepository;

    private StarterFragment contentFragment;

    private FeedItemViewHolder<ListItem> itemViewHolder;

    private TextView loadingText, retryText;

    private View loadingContainer, retryContainer;

    private ProgressWheel progressWheel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        String data = bundle.getString("data");
        itemId = bundle.getString("item_id");
        featureId = bundle.getString("feature_id");
        type = bundle.getString("type");
        // Every type other than Post is parsed from data as a Notification2. Only a Post may
        // arrive with just an item_id, and a Post with neither data nor item_id throws.
        if(type.equals("Post")) {
            postRepository = new PostService(this, level, featureId);
            if(data !=null) {
                item = new Post2(JsonUtils.parse(data));
            } else if(itemId != null) {
                //will try to retrieve the post using item id
            } else {
                throw new RuntimeException("Either data or item_id should be present");
            }
        } else {
            //Notification
            item = new Notification2(JsonUtils.parse(data));
        }
        hideActionIcon();

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.timeline_item;
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected void onActionClick() {
        enableAction();
    }

    /**
     * Builds a FeedItemViewHolder over the container view and binds item at position 0. It runs
     * again after every successful load, and each run replaces the previous holder.
     */
    private void openAuthorHome() {
        level.getStore(this).getSite();
        itemViewHolder = new FeedItemViewHolder<ListItem>(container,
                level, this, theme, false, false, true, null);


        itemViewHolder.resetView();
        itemViewHolder.bind(0, item);
        // A square aspect ratio with FIT_START pins the content image to the top of its box, and
        // requestLayout makes the new ratio take effect.
        itemViewHolder.contentImage.setAspectRatio(1, 1);
        itemViewHolder.contentImage.setScaleType(ImageView.ScaleType.FIT_START);
        itemViewHolder.contentImage.requestLayout();
    }

    @Override
    public void refresh() {
        theme.applyGradientBackground(container);
        tabs.setBackgroundColor(theme.getTabColor());
        tabs.setSelectedTabIndicatorColor(theme.getTabTextColor());

        theme.applySecondaryButtonStyle(Arrays.asList(retryButton));
        theme.applyCardStyle(retryContainer, Arrays.asList(retryText));
        theme.applyCardStyle(loadingContainer, Arrays.asList(loadingText));
        progressWheel.setBarColor(theme.getCardTextColor());

    }

    @Override
    public void loadSettings() {
        container = findViewById(R.id.container);

        tabs = (TabLayout) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);
        frame = (FrameLayout) findViewById(R.id.frame);
        loadingOverlay = findViewById(R.id.loading_overlay);
        loadingContainer = findViewById(R.id.loading_container);
        loadingText  = (TextView) findViewById(R.id.loading_text);
        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);

        retryOverlay = findViewById(R.id.retry_overlay);
        retryContainer = findViewById(R.id.retry_container);

        retryText  = (TextView) findViewById(R.id.retry_text);
        retryButton  = (Button) findViewById(R.id.retry);

        loadingOverlay.setVisibility(View.GONE);
        retryOverlay.setVisibility(View.GONE);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadItem(true);
            }
        });
        AppBarHelper.setup(((ViewGroup)findViewById(R.id.appbarlayout)));
    }

    /**
     * Hides the content and retry views and spins the loader. The callback then shows either the
     * bound item or the retry overlay with a toast, and the retry button can call this method
     * again.
     */
    protected void loadItem(boolean show) {
        container.setVisibility(View.GONE);
        retryOverlay.setVisibility(View.GONE);
        loadingOverlay.setVisibility(View.VISIBLE);
        progressWheel.spin();
        postRepository.loadItem(itemId, new Callback<String>() {
            @Override
            public void onResult(boolean success, String json) {
                if(success) {
                    item = new Post2(JsonUtils.parse(json));
                    openAuthorHome();
                    loadingOverlay.setVisibility(View.GONE);
                    container.setVisibility(View.VISIBLE);
                } else {
                    Toaster.show(TimelineItemModalActivity.this, strings.getString("post.message.loading_error"));
                    loadingOverlay.setVisibility(View.GONE);
                    retryOverlay.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    @Override
    public void setupViews() {
        // An item parsed from the intent is shown at once, while a Post that came with only an id
        // is fetched first.
        if(item != null) {
            openAuthorHome();
        } else {
            loadItem(true);
        }
    }

    /**
     * Re-parses event.data as the current item type and shows the new like and comment counts. A
     * type that is neither Post nor Notification leaves the counts unchanged.
     */
    public void onEvent(PostEvent event) {
        Notifiable currentItem = null;
        if(type.equals("Post")) {
            currentItem = new Post2(JsonUtils.parse(event.data));
        }

        if(type.equals("Notification")) {
            currentItem = new Notification2(JsonUtils.parse(event.data));
        }
        if(currentItem!=null) {
            itemViewHolder.likeCount.setText(formatCount(currentItem.getLikeCount()));
            itemViewHolder.commentsCount.setText(formatCount(currentItem.getCommentCount()));
        }

        // Asks the content fragment, when one is set, to load again so that it reflects the
        // change.
        if (contentFragment != null) {
            contentFragment.load();
        }


    }

    /**
     * Closes the modal when the event carries a Post that Post2.equals judges equal to the post on
     * show. Events of other types, and events that arrive before the item has loaded, are ignored.
     */
    public void onEvent(TimelineItemEvent event) {
        if(event.type.equals("Post") && type.equals("Post")) {
            if(item != null) {
                Post2 post = new Post2(JsonUtils.parse(event.data));
                if(post.equals(item)) {
                    close();
                }
            }
        }
    }

    private String formatCount(Integer count) {
        // Zero becomes an empty string so the label looks blank, for example 0 gives "" and 12
        // gives "12".
        return count == 0 ? "" : String.valueOf(count);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the default EventBus before teardown so no more events reach this
        // activity.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
