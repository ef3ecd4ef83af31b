/*
 * Lists a feature's albums, choosing the layout and adapter from the loaded data. onCreate builds
 * a GalleryRepository from the feature_id argument. loadContent calls load directly, while onReady
 * and refresh events call sync and reload only when sync succeeded, the fragment is still attached
 * and the returned list differs from the one shown. For a single identity with exactly one album,
 * the album's kind picks a two-column image grid, a linear album list or a document list; with any
 * other album count a two-column grid lists all albums. animateIn runs after every load.
 */
package io.aida.plato.activities.galleries;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.components.messages.ComponentEvent;
import io.aida.plato.model.Album;
import io.aida.plato.model.Identity;
import io.aida.plato.model.IdentityList;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.GalleryRepository;
import io.aida.plato.repository2.SafeCallback;

public class AlbumsFragment extends StarterFragment {

    /**
     * Read from the arguments in onCreate and handed to the repository and to the list, document
     * and gallery adapters.
     */
    private String featureId;
    private RecyclerView recyclerView;
    /**
     * Starts empty so the first sync comparison in onReady has a list to compare against; each
     * load result replaces it.
     */
    private IdentityList albums = new IdentityList();
    private GalleryAdapter galleryAdapter;
    private GalleryRepository albumsLoader;
    private View loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.featureId = getArguments().getString("feature_id");
        // The repository needs featureId, so this must follow the line above; level comes from the
        // base fragment.
        this.albumsLoader = new GalleryRepository(getActivity(), featureId, level);
    }

    @Override
    public void loadSettings() {
        this.recyclerView = (RecyclerView) getView().findViewById(R.id.list);
        this.loadingView = getView().findViewById(R.id.loading_container);
        // The loading container is hidden at once, and nothing here shows it again.
        this.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void setupViews() {
    }

    @Override
    public void refresh() {
        theme.apply(getView());
    }

    @Override
    public void onReady() {
        // sync only decides whether to reload; loadAlbums then reads what load returns.
        this.albumsLoader.sync(new Callback<IdentityList>() {
            @Override
            public void onResult(boolean success, IdentityList data) {
                // isAttached keeps the reload from touching views after the fragment has left its
                // activity, and the equals check skips a rebuild when the data did not change.
                if (success && AlbumsFragment.this.isAttached() && !albums.equals(data)) {
                    loadAlbums();
                }
            }
        });
    }

    @Override
    public void onRefreshEvent(ComponentEvent componentEvent) {
        // A refresh event repeats the same sync-and-compare as onReady.
        onReady();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.albums;
    }

    @Override
    protected void loadContent() {
        loadAlbums();
    }

    private void loadAlbums() {

        this.albumsLoader.load(new SafeCallback<IdentityList>(this) {
            @Override
            public void onResult(boolean success, IdentityList data) {

                // Stored so the next sync can compare against it.
                albums = data;
                // getSingle can yield null; then no adapter is set, but animateIn still runs.
                Identity identity = albums.getSingle();

                if (identity != null) {
                    if (identity.getAlbums().size() == 1) {
                        Album album = identity.getAlbums().get(0);

                        // Kind 0 gives a two-column grid of images, 1 a linear album list, 2 a
                        // linear document list; any other kind sets no adapter.
                        if (album.getKind() == 0) {
                            GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
                            AlbumAdapter albumAdapter = new AlbumAdapter(getContext(), album, level);
                            recyclerView.setLayoutManager(mLayoutManager);
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setAdapter(createAdapter(albumAdapter));
                        } else if (album.getKind() == 1) {
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                            AlbumListAdapter albumListAdapter = new AlbumListAdapter(
                                    getActivity(),
                                    album,
                                    level,
                                    featureId);

                            recyclerView.setLayoutManager(mLayoutManager);
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setAdapter(createAdapter(albumListAdapter));
                        } else if (album.getKind() == 2) {
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                            // The document adapter takes the album's item list rather than the
                            // album itself.
                            DocumentAlbumAdapter documentAlbumAdapter = new DocumentAlbumAdapter(
                                    getActivity(),
                                    album.getGalleryItems(),
                                    level,
                                    featureId);

                            recyclerView.setLayoutManager(mLayoutManager);
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setAdapter(createAdapter(documentAlbumAdapter));
                        }
                    } else {
                        // Zero albums also land here, which gives an empty grid.
                        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
                        galleryAdapter = new GalleryAdapter(getActivity(), identity.getAlbums(), level, featureId);
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setAdapter(createAdapter(galleryAdapter));
                    }
                }

                // Runs whether or not an adapter was set.
                animateIn();
            }
        });
    }
}
