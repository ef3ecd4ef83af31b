/*
 * Shows the organisations available to an author as a searchable three-column grid.
 * PreviewBaseActivity.onPostCreate runs loadSettings, setupViews and refresh first. Only after
 * that does this class's onPostCreate start the first fetch, so the views and themeHelper already
 * exist when loadAuthor uses them. loadAuthor moves the screen between three states: the loading
 * overlay, the retry overlay and the content container. On success it replaces authorData and
 * builds a new OrganisationAdapter. The search bar filters whichever adapter is current, and the
 * retry and refresh buttons both rerun the same fetch.
 */
package io.aida.plato.activities.preview;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.pnikosis.materialishprogress.ProgressWheel;

import io.aida.plato.PrefsStore;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.components.floatingactionbutton.FloatingActionButton;
import io.aida.plato.components.header.SearchBarController;
import io.aida.plato.components.header.SearchListener;
import io.aida.plato.model.SiteList;
import io.aida.plato.repository2.AuthorManager;
import io.aida.plato.repository2.Callback;
import io.aida.plato.util.ImageUtils;

import java.util.Arrays;

public class AuthorHomeActivity extends PreviewBaseActivity {

    private RecyclerView recyclerView;
    private OrganisationAdapter adapter;

    private View toolbar;
    private TextView titleText;

    protected View loadingOverlay;
    private View loadingContainer;
    private TextView loadingText;
    protected View retryOverlay;
    private View retryContainer;
    private TextView retryText;
    protected Button retryButton;

    private AuthorManager loader;
    /**
     * Starts as an empty list and is replaced as a whole by each successful fetch; setupGrid reads
     * it when building the adapter.
     */
    private SiteList authorData = new SiteList();
    private View container;
    private SearchBarController searchHelper;
    private FloatingActionButton refreshButton;
    /**
     * Stops loadAuthor from starting overlapping requests. It is set before fetchOrganisations and
     * cleared in the callback on both success and failure, so taps on retry or refresh during a
     * fetch are ignored.
     */
    private boolean loading = false;
    private ProgressWheel progressWheel;

    @Override
    public void loadSettings() {
        setContentView(R.layout.author_home);
        loader = new AuthorManager(this);

        recyclerView = (RecyclerView) findViewById(R.id.list);
        toolbar = findViewById(R.id.toolbar);
        titleText = (TextView) findViewById(io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.id.title);
        loadingOverlay = findViewById(R.id.loading_overlay);
        loadingContainer = findViewById(R.id.loading_container);
        loadingText = (TextView) findViewById(R.id.loading_text);
        retryOverlay = findViewById(R.id.retry_overlay);
        retryContainer = findViewById(R.id.retry_container);
        retryText = (TextView) findViewById(R.id.retry_text);
        retryButton = (Button) findViewById(R.id.retry);

        // Both overlays start hidden; which state is shown is decided later by loadAuthor.
        loadingOverlay.setVisibility(View.GONE);
        retryOverlay.setVisibility(View.GONE);

        container = findViewById(R.id.container);
        refreshButton = (FloatingActionButton) findViewById(R.id.refresh_btn);
        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAuthor();
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after super, which has already called loadSettings, setupViews and refresh, so
        // loader, the overlays and progressWheel are set before the first fetch.
        loadAuthor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clear any stored attendee identity and language, and end a Facebook session
        PrefsStore.setAttendeeIdentity(this, null);
        PrefsStore.setLanguage(this, null);
        LoginManager.getInstance().logOut();
    }

    private void loadAuthor() {
        if (!loading) {
            loading = true;
            showLoading();
            loader.fetchOrganisations(new Callback<SiteList>() {
                @Override
                public void onResult(boolean success, SiteList data) {
                    loading = false;
                    if (success) {
                        showContent();
                        // The grid is rebuilt from this new list, and the new adapter starts
                        // unfiltered, so a filter applied to the previous adapter does not carry
                        // over.
                        authorData = data;
                        setupGrid();
                    } else {
                        showRetry();
                    }
                }
            });
        }
    }

    /**
     * Hides the content and retry views so only the loading overlay shows, and starts the wheel
     * spinning.
     */
    private void showLoading() {
        container.setVisibility(View.GONE);
        retryOverlay.setVisibility(View.GONE);
        loadingOverlay.setVisibility(View.VISIBLE);
        progressWheel.spin();
    }

    private void showRetry() {
        container.setVisibility(View.GONE);
        retryOverlay.setVisibility(View.VISIBLE);
        loadingOverlay.setVisibility(View.GONE);
    }

    private void showContent() {
        container.setVisibility(View.VISIBLE);
        retryOverlay.setVisibility(View.GONE);
        loadingOverlay.setVisibility(View.GONE);
    }

    @Override
    public void setupViews() {

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAuthor();
            }
        });

        searchHelper = new SearchBarController();
        searchHelper.setup(this, container, themeHelper, new SearchListener() {
            @Override
            protected void onSearchOpened() {
            }

            @Override
            protected void onSearchClosed() {
                // adapter stays null until the first successful fetch, so searching before then
                // does nothing.
                if (adapter != null) {
                    // An empty query makes filter restore the full list.
                    adapter.filter("");
                }
            }

            @Override
            protected void onQueryChanged(String query) {
                if (adapter != null) {
                    adapter.filter(query);
                }
            }
        });
    }

    private void setupGrid() {
        // Three columns per row. The adapter passes through the base class's createAdapter before
        // it is attached.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        adapter = new OrganisationAdapter(this, level, authorData);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(createAdapter(adapter));
    }

    @Override
    public void refresh() {
        // super tints the status bar; the lines below restyle the toolbar, both overlays, the
        // refresh button and the wheel with the current theme colours.
        super.refresh();
        themeHelper.applyPrimaryStyle(toolbar, Arrays.asList(titleText));
        themeHelper.applySecondaryButtonStyle(Arrays.asList(retryButton));
        themeHelper.applyCardStyle(retryContainer, Arrays.asList(retryText));
        themeHelper.applyCardStyle(loadingContainer, Arrays.asList(loadingText));
        refreshButton.setColorNormal(themeHelper.getSecondaryColor());
        // The refresh icon bitmap is tinted with the secondary text colour and wrapped as a
        // drawable for the floating button.
        refreshButton.setIconDrawable(new BitmapDrawable(getResources(), ImageUtils.tintedBitmap(this, R.drawable.floating_refresh, themeHelper.getSecondaryTextColor())));
        progressWheel.setBarColor(themeHelper.getCardColor());
    }
}
