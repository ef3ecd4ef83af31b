/*
 * Hosts an ImagesPagerFragment in a modal, for an album and the gallery item to open, both given
 * as JSON strings in the intent. Both are parsed, turned back into strings in the fragment's
 * arguments along with the level, and the fragment replaces the container; each resume calls
 * fragment.load. The action button and its icon value go through the fragment when it implements
 * DataSource. Otherwise the action is re-enabled at once and the icon value is -1.
 */
package io.aida.plato.activities.galleries;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.base.DataSource;
import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.model.Album;
import io.aida.plato.model.ContentItem;
import io.aida.plato.repository2.Callback;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class ImagesPagerModalActivity extends ModalActivity {

    private Album album;
    private StarterFragment fragment;
    private ContentItem galleryItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        album = new Album(JsonUtils.parseJson(extras.getString("album")));
        // The "gallery_item" extra must be present and must parse into a ContentItem. It goes back
        // to the fragment through toString.
        galleryItem = new ContentItem(JsonUtils.parseJson(extras.getString("gallery_item")));

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragment = openAuthorHome();
        // The fragment field must be set here because both onResume and the action methods use it.
        fragmentTransaction.replace(R.id.fragment_container, fragment).commit();
    }

    private StarterFragment openAuthorHome() {
        ImagesPagerFragment fragment = new ImagesPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putString("album", album.toString());
        bundle.putString("gallery_item", galleryItem.toString());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragment.load();
    }

    @Override
    protected void close() {
        finish();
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
        // For a DataSource fragment, the action stays disabled until the reload calls back.
        // enableAction runs whether the load succeeded or failed, so a failed load still frees the
        // button.
        if (fragment instanceof DataSource) {
            ((DataSource) fragment).load(new Callback<Object>() {
                @Override
                public void onResult(boolean success, Object result) {
                    enableAction();
                }
            });
        } else {
            enableAction();
        }
    }

    @Override
    protected int getActionIconRes() {
        // Returns the fragment's item count, not a drawable id. For example, a DataSource holding
        // twelve items gives 12, and any other fragment gives -1.
        return fragment instanceof DataSource ? ((DataSource)fragment).getCount() : -1;
    }
}
