/*
 * Shows the documents of one catalogue in a two-column grid. onCreate reads the feature id and
 * builds the repository. onReady syncs it and, only when the synced list differs from the one
 * held, stores it and calls populateGrid; loadContent also calls populateGrid directly.
 * populateGrid loads the list again and builds the grid from the documents of its single lesson. A
 * refresh event reruns onReady, so a sync happens again.
 */
package io.aida.plato.activities.documents;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.util.recycler.RecyclerViewHelper;
import io.aida.plato.model.DocumentList;
import io.aida.plato.model.Lesson;
import io.aida.plato.model.LessonList;
import io.aida.plato.components.messages.ComponentEvent;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.CatalogueRepository;
import io.aida.plato.repository2.SafeCallback;

public class CataloguesFragment extends StarterFragment  {

    private CatalogueRepository loader;
    /**
     * Starts as an empty list, not null, so the equals check in onReady can run on the first sync;
     * any result not equal to an empty list triggers a refill.
     */
    private LessonList catalogueData = new LessonList();
    private String featureId;

    private RecyclerView recyclerView;
    private DocumentAdapter adapter;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        // The fragment must be created with an arguments bundle holding feature_id; the same id is
        // later passed to each DocumentAdapter.
        this.featureId = getArguments().getString("feature_id");

        loader = new CatalogueRepository(getActivity(), featureId, level);
    }

    @Override
    protected void onReady() {
        super.onReady();

        final Callback<LessonList> callback = new Callback<LessonList>(){

            @Override
            public void onResult(boolean success, LessonList result) {
                // A failed sync, or one that returns after the fragment is detached, leaves the
                // grid as it is.
                if(success && isAttached()) {
                    // Skips rebuilding the adapter when the synced data equals what is already
                    // shown, so repeated refresh events with unchanged data do no view work.
                    if(!catalogueData.equals(result)) {
                        catalogueData = result;
                        populateGrid();
                    }
                }
            }
        };
        loader.sync(callback);
    }

    @Override
    public void loadSettings() {

        recyclerView = (RecyclerView) getView().findViewById(R.id.list);
        RecyclerViewHelper.configure(recyclerView);
    }

    @Override
    public void setupViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.catalogues;
    }

    @Override
    protected void loadContent() {
        populateGrid();
    }

    private void populateGrid() {
        // The grid is refilled from load(), not from the list handed to sync(); onReady only
        // decides whether a refill is needed.
        loader.load(new SafeCallback<LessonList>(this) {

            @Override
            public void onResult(boolean success, LessonList result) {
                // Two columns; a new manager is created on each refill because a RecyclerView
                // cannot share one manager with another.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);

                Lesson catalogue = result.getSingle();

                // With no single lesson the existing adapter and layout stay in place, but
                // animateIn below still runs.
                if(catalogue != null) {

                    DocumentList documents = catalogue.getDocs();

                    adapter = new DocumentAdapter(getActivity(), documents, level, featureId);

                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setHasFixedSize(true);
                    // The DocumentAdapter is kept in a field and wrapped by createAdapter before
                    // being set.
                    recyclerView.setAdapter(createAdapter(adapter));
                }
                animateIn();
            }
        });
    }

    @Override
    public void refresh() {
        // Only the root style is reapplied; the grid items are not restyled here.
        theme.applyRootStyle(getView());
    }

    @Override
    public void onRefreshEvent(ComponentEvent event) {
        // Reruns the sync path, so the grid is rebuilt only if the new data differs.
        this.onReady();
    }
}
