/*
 * Shows a ComingSoonFragment in the modal shell, with the base activity's level passed in its
 * arguments. The title comes from the "title" extra. onResume calls load on the fragment, and
 * closing uses the fade-in and top-to-bottom exit animations.
 */
package io.aida.plato.activities.marketplace;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class ComingSoonModalActivity extends ModalActivity {

    private StarterFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * Setup fragment
         */
        FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
        fragment = createFragment();
        fragmentManager.replace(R.id.fragment_container, fragment).commit();
        hideActionIcon();
    }

    private StarterFragment createFragment() {
        StarterFragment fragment = new ComingSoonFragment();
        Bundle args = new Bundle();
        // Only the level is passed; the fragment needs no other arguments.
        args.putParcelable("level", level);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The field was set in onCreate, which runs before onResume.
        fragment.load();
    }

    @Override
    protected void close() {
        finish();
        overridePendingTransition(io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.feature_modal;
    }

    @Override
    protected String getTitleText() {
        // Bundle.getString gives null when the "title" extra is absent.
        return extras.getString("title");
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
    public void refresh() {

    }

}
