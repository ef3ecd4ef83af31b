/*
 * Shows the admin home as a three-column grid of feature tiles built by FeatureGroupsAdapter, and
 * paints a theme gradient behind the grid on refresh.
 */
package io.aida.plato.activities.admin;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class AdminModalActivity extends ModalActivity {

    private RecyclerView featureList;
    private FeatureGroupsAdapter featureAdapter;
    private View container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen has no action to offer, so its icon is hidden; onActionClick only re-enables
        // the action.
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
        // Must run before setupViews, which dereferences featureList; container is not required,
        // and refresh checks it for null before styling.
        this.featureList = (RecyclerView) findViewById(R.id.list);
        this.container = findViewById(R.id.container);

    }

    @Override
    public void setupViews() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        // The adapter reads the site's enabled features once, in its constructor, so the tiles
        // reflect the store as it was when setupViews ran.
        featureAdapter = new FeatureGroupsAdapter(this, level);
        featureList.setLayoutManager(layoutManager);
        featureList.setHasFixedSize(true);
        featureList.setAdapter(createAdapter(featureAdapter));
    }

    @Override
    public void refresh() {
        if (container != null)
            theme.applyGradientBackground(container);
    }
}
