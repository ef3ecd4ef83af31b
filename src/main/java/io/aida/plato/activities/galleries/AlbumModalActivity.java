/*
 * Opens an album as a full-screen modal. It reads the album JSON and the feature id from the
 * launching intent, puts them with the level into the arguments of a new AlbumFragment, and places
 * that fragment in the container. Each onResume asks the fragment to load, so onCreate must set
 * the fragment field first. The title is the album title, and the action icon is hidden.
 */
package io.aida.plato.activities.galleries;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.model.Album;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class AlbumModalActivity extends ModalActivity {

    private Album album;
    private String featureId;
    private StarterFragment fragment;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();

        album = new Album(JsonUtils.parseJson(extras.getString("album")));
        featureId = extras.getString("feature_id");

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // The fragment is created on every onCreate, including after recreation, and replaces
        // whatever sits in fragment_container.
        fragment = openAuthorHome();
        fragmentTransaction.replace(R.id.fragment_container, fragment).commit();

        hideActionIcon();
    }

    /**
     * Uses the same "album" and "feature_id" keys that AlbumFragment.onCreate reads. The album is
     * passed back out through toString, so that string must be JSON that JsonUtils.parseJson
     * accepts.
     */
    private StarterFragment openAuthorHome() {
        AlbumFragment fragment = new AlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putString("album", album.toString());
        bundle.putString("feature_id", featureId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so returning to the modal reloads the album.
        fragment.load();
    }

    @Override
    protected void close() {
        finish();
        // Swaps the default exit for a fade-in of the screen below and the top_to_bottom_exit
        // animation for this one.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.feature_modal;
    }

    @Override
    protected String getTitleText() {
        return album.getTitle();
    }

    @Override
    public void loadSettings() {

    }

    @Override
    public void setupViews() {

    }

    @Override
    public void refresh() {

    }

    @Override
    protected void onActionClick() {
        // Only re-enables the action; nothing is loaded.
        enableAction();
    }
}
