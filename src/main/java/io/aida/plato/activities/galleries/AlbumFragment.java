/*
 * Shows one album, parsed from the JSON in the fragment's arguments, as a scrolling list whose
 * layout and adapter depend on the album kind. loadSettings looks up the views that setupViews and
 * loadItems then use, so it has to run first. Queries typed in the search bar go to the document
 * adapter's filter, and that adapter is the only one kept in a field.
 */
package io.aida.plato.activities.galleries;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.components.header.SearchBarController;
import io.aida.plato.components.header.SearchListener;
import io.aida.plato.model.Album;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.util.JsonUtils;

public class AlbumFragment extends StarterFragment {

    /**
     * Rebuilt in onCreate from the "album" argument string. Its kind picks the layout manager and
     * adapter in loadItems.
     */
    private Album album;
    private String featureId;
    private SearchBarController searchBar;
    /**
     * Only set for kind 2. The kind 0 and kind 1 branches of loadItems declare local variables
     * with the same name, so for them this stays null and the search listener skips filtering.
     */
    private DocumentAlbumAdapter adapter;
    private RecyclerView list;
    private View appBarLayout;
    private View editContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        // The arguments must carry an "album" JSON string, and it must parse into an Album.
        album = new Album(JsonUtils.parseJson(extras.getString("album")));
        featureId = extras.getString("feature_id");
    }

    @Override
    public void loadSettings() {
        list = (RecyclerView) getView().findViewById(R.id.list);
        appBarLayout = getView().findViewById(R.id.appbarlayout);
        editContainer = getView().findViewById(R.id.edit_container);
    }

    @Override
    public void setupViews() {

        // the search bar is only shown for document albums
        if (album.getKind() != 2) {
            appBarLayout.setVisibility(View.GONE);
            editContainer.setVisibility(View.GONE);
        }

        searchBar = new SearchBarController();
        searchBar.setup(getActivity(), getView(), theme, new SearchListener() {
            @Override
            protected void onSearchOpened() {

            }

            @Override
            protected void onSearchClosed() {
                // Closing the search runs the filter with an empty query, which brings back the
                // full list.
                onQueryChanged("");
            }

            @Override
            protected void onQueryChanged(String query) {
                if (adapter != null) {
                    adapter.filter(query);
                }
            }
        });
    }

    /**
     * Kind 0 gives a two-column grid, and kinds 1 and 2 give a vertical list. Any other kind
     * leaves the list without an adapter. Each adapter is wrapped by createAdapter before it is
     * set on the list.
     */
    protected void loadItems() {
        if (album.getKind() == 0) {
            GridLayoutManager glm = new GridLayoutManager(getActivity(), 2);
            AlbumAdapter adapter = new AlbumAdapter(getContext(), album, level);
            list.setLayoutManager(glm);
            list.setHasFixedSize(true);
            list.setAdapter(createAdapter(adapter));

        } else if (album.getKind() == 1) {
            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
            AlbumListAdapter adapter = new AlbumListAdapter(getActivity(), album, level, featureId);
            list.setLayoutManager(llm);
            list.setHasFixedSize(true);
            list.setAdapter(createAdapter(adapter));
        } else if (album.getKind() == 2) {
            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
            adapter = new DocumentAlbumAdapter(getActivity(), album.getGalleryItems(), level, featureId);
            list.setLayoutManager(llm);
            list.setHasFixedSize(true);
            list.setAdapter(createAdapter(adapter));
        }
    }

    @Override
    public void refresh() {
        theme.applyGradientBackground(getView());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.album;
    }

    @Override
    protected void loadContent() {
        // Items are bound before animateIn, so the list already has content when it animates in.
        loadItems();
        animateIn();
    }

}
