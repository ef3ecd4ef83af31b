/*
 * Hosts ExhibitorFragment in a modal screen. onCreate reads the exhibitor JSON and feature id from
 * the launching intent, passes them to a new fragment as arguments and places it in
 * fragment_container. Each resume then calls the fragment's load. Closing finishes the activity
 * with a fade and a top-to-bottom exit animation.
 */
package io.aida.plato.activities.exhibitors;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.model.Exhibitor;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class ExhibitorModalActivity extends ModalActivity {

    private StarterFragment fragment;
    private Exhibitor exhibitor;
    private String featureId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        exhibitor = new Exhibitor(JsonUtils.parse(extras.getString("exhibitor")));
        featureId = extras.getString("feature_id");

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment = openAuthorHome();
        transaction.replace(R.id.fragment_container, fragment).commit();
        hideActionIcon();

    }

    private StarterFragment openAuthorHome() {

        ExhibitorFragment fragment = new ExhibitorFragment();
        Bundle args = new Bundle();
        args.putParcelable("level", level);
        // The exhibitor travels as its toString() text, which the fragment parses again with
        // JsonUtils, so that text must stay parseable JSON.
        args.putString("exhibitor", exhibitor.toString());
        args.putString("feature_id", featureId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only the first, so the fragment loads again each time the
        // screen returns.
        fragment.load();
    }

    @Override
    protected void close() {
        finish();
        // The animation pair is set right after finish so it replaces the default closing
        // transition.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.feature_modal;
    }

    @Override
    protected String getTitleText() {
        return exhibitor.getContactName();
    }

    @Override
    public void loadSettings() {
    }

    @Override
    protected void onActionClick() {
        enableAction();
    }

    @Override
    public void setupViews() {

    }

    @Override
    public void refresh() {

    }
}
