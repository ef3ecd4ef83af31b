/*
 * Shows the presentations of one feature as a paged list. onCreate builds a PresentationRepository
 * from the feature_id argument and the level. loadContent loads it into a new PresentationAdapter
 * wired to an ItemPagingLoader for endless scrolling. onReady and refresh events sync from the
 * repository and rebuild the list only when the synced data differs from what is shown. While the
 * view exists the fragment is registered on the default EventBus, and a "Presentation" PostEvent
 * replaces the row whose identity matches.
 */
package io.aida.plato.activities.presentations;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import de.greenrobot.event.EventBus;
import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.components.cards.ItemPagingLoader;
import io.aida.plato.components.messages.ComponentEvent;
import io.aida.plato.model.Announcement;
import io.aida.plato.model.AnnouncementList;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.PresentationRepository;
import io.aida.plato.repository2.SafeCallback;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.collections.ItemComparator;
import io.aida.plato.util.recycler.RecyclerViewHelper;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class PresentationsFragment extends StarterFragment {
    private RecyclerView itemList;
    private PresentationAdapter adapter;
    private AnnouncementList presentations;
    private PresentationRepository loader;
    private String featureId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be set and should carry feature_id; the same id goes to the
        // repository and later to the adapter.
        featureId = this.getArguments().getString("feature_id");
        loader = new PresentationRepository(getActivity(), featureId, level);
    }

    @Override
    protected void onReady() {
        // A sync with no event, so there is nothing to complete when it finishes.
        onRefreshEvent(null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration is tied to the view lifecycle and undone in onDestroyView, so events arrive
        // only while the list view exists.
        EventBus.getDefault().register(this);
    }

    /**
     * Called by EventBus on the posting thread for each PostEvent.
     */
    public void onEvent(final PostEvent event) {
        // Before the first load there is no adapter, so events are dropped; only events of type
        // "Presentation" are handled.
        if (adapter != null && event.type.equals("Presentation")) {
            adapter.updateMatching(
                    new Announcement(JsonUtils.parse(event.data)),
                    new ItemComparator<Announcement>() {
                        @Override
                        public boolean matches(Announcement a, Announcement b) {
                            // Rows match by identity alone, so the parsed announcement replaces
                            // the one with the same identity.
                            return a.getIdentity().equals(b.getIdentity());
                        }
                    });
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void loadSettings() {
        itemList = (RecyclerView) getView().findViewById(R.id.list);
        // The loading container is hidden up front.
        getView().findViewById(R.id.loading_container).setVisibility(View.GONE);
        RecyclerViewHelper.configure(itemList);
    }

    @Override
    public void setupViews() {
        theme.apply(this);
    }

    private void loadList() {
        // Each load builds a fresh layout manager, paginator and adapter, replacing what the list
        // showed before.
        loader.load(new SafeCallback<AnnouncementList>(this) {
            @Override
            public void onResult(boolean success, AnnouncementList _presentations) {
                LinearLayoutManager llm = new LinearLayoutManager(getActivity());
                // This field is what onRefreshEvent compares synced data against.
                presentations = _presentations;
                ItemPagingLoader paginator =
                        new ItemPagingLoader(loader, getView(),
                                llm, false);
                adapter = new PresentationAdapter(getActivity(),
                        presentations, paginator, getView(),
                        level, featureId,
                        theme, strings);
                itemList.setLayoutManager(llm);
                itemList.setHasFixedSize(true);
                itemList.setAdapter(createAdapter(adapter));
                // The paginator is both the adapter's load-more listener and a scroll listener on
                // the list, so scrolling triggers paging.
                itemList.addOnScrollListener(paginator);
                animateIn();
            }
        });
    }

    @Override
    public void refresh() {
        // Only the background is reapplied; the data is refreshed through onRefreshEvent.
        theme.applyBackground(getView());
    }


    // Reloads the list only when the fetched presentations differ from the shown ones
    @Override
    public void onRefreshEvent(final ComponentEvent event) {
        loader.sync(new Callback<AnnouncementList>() {
            @Override
            public void onResult(boolean success, AnnouncementList presentations) {
                if (event != null) {
                    // The event is completed as soon as the sync answers, whether or not it
                    // succeeded.
                    event.onComplete();
                }
                // The comparison uses the field. It is still null if no list has loaded yet; the
                // list is not built then and loadContent loads the synced table, so nothing is done
                // here; the list is rebuilt only when the data has changed and the fragment is
                // still attached.
                if (success && isAttached() && PresentationsFragment.this.presentations != null
                        && !PresentationsFragment.this.presentations.equals(presentations)) {
                    loadList();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.presentations;
    }

    @Override
    protected void loadContent() {
        // The first load; later rebuilds come from onRefreshEvent.
        loadList();
    }

}
