/*
 * Shows the feature groups for the organisation given by level, as a three-column grid on a modal
 * screen. setupViews reads the cached Site from the level's SettingsService and builds the grid at
 * once if one is cached, then fetches fresh settings. A fetched Site that differs from the cached
 * one reloads the theme, restyles the screen and rebuilds the grid. A failed fetch only shows a
 * toast and leaves any cached grid in place.
 */
package io.aida.plato.activities.preview;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.aida.plato.activities.admin.FeatureGroupsAdapter;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.model.Site;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.SettingsService;
import io.aida.plato.util.Toaster;

public class AuthorOrganisationActivity extends ModalActivity {

    private RecyclerView recyclerView;
    private FeatureGroupsAdapter adapter;
    private View container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionIcon();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.feature_groups_grid;
    }

    @Override
    protected String getTitleText() {
        return "Admin";
    }

    @Override
    protected void onActionClick() {
        enableAction();
    }

    @Override
    public void loadSettings() {
        recyclerView = (RecyclerView) findViewById(R.id.list);
        container = findViewById(R.id.container);
    }

    @Override
    public void setupViews() {
        // The settings store comes from level, whose ids were set by the grid card that opened
        // this screen.
        final SettingsService settingsService = level.getStore(this);

        // Show cached settings right away, then rebuild only if fresh ones differ
        final Site site = settingsService.getSettings();
        if (site != null) {
            openAuthorHome();
        }

        settingsService.fetchSettings(new Callback<Site>() {
            @Override
            public void onResult(boolean success, Site data) {
                if (success) {
                    // With no cached site, site is null and equals returns false, so the first
                    // successful fetch always builds the grid.
                    if (!data.equals(site)) {
                        theme.reloadTheme();
                        // refresh runs before the grid is rebuilt, so the toolbar and background
                        // pick up the reloaded theme.
                        refresh();
                        openAuthorHome();
                    }
                } else {
                    Toaster.show(AuthorOrganisationActivity.this, strings.get("preview.message.error"));
                }
            }
        });
    }

    private void openAuthorHome() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        adapter = new FeatureGroupsAdapter(this, level);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(createAdapter(adapter));
        // previewButton, inherited from the base activity, is hidden each time the grid is built.
        previewButton.setVisibility(View.GONE);
    }

    @Override
    public void refresh() {
        applyToolbarStyle();
        theme.applyGradientBackground(container);
    }
}
