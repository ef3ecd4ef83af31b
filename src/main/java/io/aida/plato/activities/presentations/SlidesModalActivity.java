/*
 * Hosts a SlideFragment in a modal screen. onCreate places the fragment with the level,
 * presentation JSON, slide position and feature id taken from the launching intent. It also looks
 * up the feature whose name becomes the title, and each onResume asks the fragment to load.
 */
package io.aida.plato.activities.presentations;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.model.Feature;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class SlidesModalActivity extends ModalActivity {

    private StarterFragment fragment;
    private Feature feature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        fragment = createFragment();
        // getTitleText reads feature, which is only assigned further down this method after the
        // fragment is committed.
        ft.replace(R.id.fragment_container, fragment).commit();

        String featureId = getIntent().getExtras().getString("feature_id");
        feature = level.getStore(this).getSite().getFeature(featureId);

        hideActionIcon();

    }

    private StarterFragment createFragment() {
        StarterFragment fragment = new SlideFragment();
        Bundle extras = new Bundle();
        extras.putParcelable("level", level);
        extras.putString("presentation", getIntent().getExtras().getString("presentation"));
        // When the launching intent has no slide_position, Bundle.getInt returns 0, so the first
        // slide is passed.
        extras.putInt("slide_position", getIntent().getExtras().getInt("slide_position"));
        extras.putString("feature_id", getIntent().getExtras().getString("feature_id"));
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // load runs on every resume, not only the first one.
        fragment.load();
    }


    @Override
    protected void close() {
        finish();
        // The transition is overridden right after finish so it applies to this closing screen.
        overridePendingTransition(io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }

    @Override
    protected void onActionClick() {
        enableAction();
    }

    @Override
    public void loadSettings() {
    }

    @Override
    public void setupViews() {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.feature_modal;
    }

    public void requestHideToolbar() {
        hideToolbar();
    }

    public void requestShowToolbar() {
        showToolbar();
    }

    @Override
    public void refresh() {

    }

    @Override
    protected String getTitleText() {
        return feature.getName();
    }
}
