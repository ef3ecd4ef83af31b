/*
 * Renders the marketplace home: a cover image and a three-column grid of categories fetched
 * through MarketplaceHomeService for the feature_id argument and the inherited level. onReady is
 * called from loadContent and from every refresh event. It syncs the service and rebuilds the grid
 * only when the returned Category2 differs from the one already shown. loadSettings must bind the
 * views before setupViews and refresh use them. The "view all" label opens
 * CategoriesSearchModalActivity.
 */
package io.aida.plato.activities.marketplace;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.components.cards.EndlessScrollListener;
import io.aida.plato.components.messages.ComponentEvent;
import io.aida.plato.model.Category2;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.MarketplaceHomeService;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonBuilder;

import java.util.Arrays;

public class MarketplaceHomeFragment extends StarterFragment {

    @BindView(R.id.list) RecyclerView list;
    @BindView(R.id.cover) CoverImageView cover;

    @BindView(R.id.top_categories_label) TextView topCategoriesLabel;
    @BindView(R.id.view_all_categories) TextView viewAllCategoriesLabel;

    /**
     * Starts as a Category2 over an empty JSON object, so the first equals call in onReady always
     * has a non-null receiver.
     */
    private Category2 categories = new Category2(new JsonBuilder().toJson());

    private MarketplaceHomeService service;
    private CategoryGridAdapter adapter;
    private String featureId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        featureId = getArguments().getString("feature_id");
        service = new MarketplaceHomeService(getActivity(), featureId, level);
    }

    @Override
    public void onReady() {
        service.sync(new Callback<Category2>() {
            @Override
            public void onResult(boolean isSuccessful, Category2 response) {
                // Results that fail, or that arrive once the isAttached check no longer passes,
                // are dropped, because setupList touches the bound views.
                if (isSuccessful && MarketplaceHomeFragment.this.isAttached()) {
                    // Unchanged data returns before animateIn as well, so a repeated sync with the
                    // same categories neither rebuilds the grid nor replays the animation.
                    if (MarketplaceHomeFragment.this.categories.equals(response))
                        return;

                    MarketplaceHomeFragment.this.categories = response;
                    setupList();
                    animateIn();
                }
            }
        });
    }

    @Override
    public void loadSettings() {
        ButterKnife.bind(this, getView());
    }

    @Override
    public void setupViews() {

        viewAllCategoriesLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent categoriesSearchIntent = new Intent(getActivity(), CategoriesSearchModalActivity.class);
                IntentBuilder intentBuilder = new IntentBuilder(categoriesSearchIntent);
                        intentBuilder.put("level", level)
                        .build();
                // The intent that was handed to the builder is the one started; build's return
                // value is not used.
                getActivity().startActivity(categoriesSearchIntent);
            }
        });
    }

    private void setupList() {
        // Three columns per row; the cover image comes from the same response as the grid items.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        cover.setCover(categories.getCover());
        EndlessScrollListener endlessScrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void loadMore() {

            }
        };
        adapter = new CategoryGridAdapter(getActivity(), categories.getCategories(), level, endlessScrollListener, getView());
        list.setLayoutManager(layoutManager);
        list.setHasFixedSize(true);
        // The grid adapter is passed through the inherited createAdapter before it is attached to
        // the list.
        list.setAdapter(createAdapter(adapter));
    }

    @Override
    public void refresh() {
        theme.applyBackgroundAndLabels(getView(), Arrays.asList(topCategoriesLabel, viewAllCategoriesLabel));
        // Set after applyBackgroundAndLabels, so the link color is the last color applied to this
        // label.
        viewAllCategoriesLabel.setTextColor(theme.getLinkColor());
    }


    @Override
    public void onRefreshEvent(ComponentEvent message) {
        onReady();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.marketplace_home;
    }

    @Override
    protected void loadContent() {
        onReady();
    }
}
