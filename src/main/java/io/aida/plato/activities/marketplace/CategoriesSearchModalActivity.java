/*
 * Shows a CategoriesFragment inside the modal shell. onCreate puts the fragment into
 * fragment_container, with the base activity's level in its arguments, and hides the action icon.
 * onResume then calls load on it each time the screen returns. Closing finishes the activity with
 * a fade-in and top-to-bottom exit animation.
 */
package io.aida.plato.activities.marketplace;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class CategoriesSearchModalActivity extends ModalActivity {

    private StarterFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();

        /**
         * Setup fragment
         */
        FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
        // The fragment is kept in a field because onResume, which runs after onCreate, calls load
        // on this same instance.
        fragment = createFragment();
        fragmentManager.replace(R.id.fragment_container, fragment).commit();
        hideActionIcon();
    }

    private StarterFragment createFragment() {
        CategoriesFragment fragment = new CategoriesFragment();
        Bundle args = new Bundle();
        // The fragment reads its level from these arguments, so it must be put in before
        // setArguments.
        args.putParcelable("level", level);
        fragment.setArguments(args);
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
        // Called right after finish so the given animations replace the default ones for this
        // exit.
        overridePendingTransition(io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.feature_modal;
    }

    @Override
    protected String getTitleText() {
        return "Select Category";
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
