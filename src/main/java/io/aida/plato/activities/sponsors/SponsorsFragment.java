/*
 * Lists a feature's sponsor groups with sticky group headers and paged scrolling. When ready it
 * syncs through SponsorCategoriesRepository and reloads only if the synced list differs from the
 * one held. Loading rebuilds the layout manager, paging listener, adapter and header decoration
 * from scratch. loadContent also loads directly, so the list can be rebuilt more than once.
 */
package io.aida.plato.activities.sponsors;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.components.cards.ItemPagingLoader;
import io.aida.plato.components.messages.ComponentEvent;
import io.aida.plato.model.SponsorGroupList;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.SafeCallback;
import io.aida.plato.repository2.SponsorCategoriesRepository;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class SponsorsFragment extends StarterFragment {

    private SponsorCategoriesRepository loader;
    private SponsorsAdapter adapter;
    private String featureId;
    /**
     * Starts empty so the first sync can compare with equals before any load has happened.
     */
    private SponsorGroupList sponsors = new SponsorGroupList();
    private StickyHeaderDecoration decoration;
    private RecyclerView list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        featureId = bundle.getString("feature_id");
        loader = new SponsorCategoriesRepository(getActivity(), featureId, this.level);
    }

    @Override
    protected void onReady() {
        // Runs a sync with no refresh event to complete.
        onRefreshEvent((ComponentEvent)null);
    }

    @Override
    public void loadSettings() {
        list = (RecyclerView) getView().findViewById(R.id.list);
        View loadingContainer = getView().findViewById(R.id.loading_container);
        loadingContainer.setVisibility(View.GONE);
    }

    @Override
    public void setupViews() {
        theme.apply(this);
    }

    private void loadSponsors() {
        loader.load(new SafeCallback<SponsorGroupList>(this) {

            @Override
            public void onResult(boolean success, SponsorGroupList result) {
                sponsors = result;
                // The previous decoration and views are dropped before a new adapter is set, so
                // headers from an earlier load don't remain over the new list.
                list.removeItemDecoration(decoration);
                list.removeAllViews();
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                // ItemPagingLoader pages through the same repository and is added as a scroll
                // listener below.
                ItemPagingLoader paging = new ItemPagingLoader(loader, getView(), layoutManager, true);
                adapter = new SponsorsAdapter(getActivity(), sponsors, paging, getView(), level, featureId);
                list.setLayoutManager(layoutManager);
                list.setHasFixedSize(true);
                // The list shows the adapter as wrapped by createAdapter, while the decoration
                // uses the bare adapter for header ids.
                list.setAdapter(createAdapter(adapter));
                list.addOnScrollListener(paging);
                decoration = new StickyHeaderDecoration(adapter);
                list.addItemDecoration(decoration);
                if(adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                animateIn();
            }
        });
    }

    @Override
    public void refresh() {
        theme.styleRoot(getView());
    }

    @Override
    public void onRefreshEvent(final ComponentEvent event) {
        loader.sync(new Callback<SponsorGroupList>() {
            @Override
            public void onResult(boolean success, SponsorGroupList result) {
                // The refresh event is completed whatever the outcome, before any reload.
                if(event != null) {
                    event.onComplete();
                }
                // Only a successful sync that differs from the held list, with the fragment still
                // attached, triggers a reload. An equal result changes nothing.
                if(success && isAttached() && !sponsors.equals(result)) {
                    sponsors = result;
                    loadSponsors();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sponsors;
    }

    @Override
    protected void loadContent() {
        loadSponsors();
    }

}
