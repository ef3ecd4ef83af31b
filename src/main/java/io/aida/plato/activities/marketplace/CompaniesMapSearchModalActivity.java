/*
 * Hosts the companies map search fragment as a full-screen modal titled "Search". onCreate places
 * a new fragment that carries the level in the fragment container. Each onResume asks it to load,
 * and activity results are forwarded to it.
 */
package io.aida.plato.activities.marketplace;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class CompaniesMapSearchModalActivity extends ModalActivity {

    /**
     * Set in onCreate; onResume and onActivityResult call it, so both rely on onCreate having run.
     */
    private StarterFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getExtras();
        FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
        fragment = openAuthorHome();
        fragmentManager.replace(R.id.fragment_container, fragment).commit();
        hideActionIcon();
    }

    /**
     * Builds a fresh map fragment and passes it the inherited level as the "level" argument.
     */
    private StarterFragment openAuthorHome() {
        StarterFragment fragment = new CompaniesMapSearchFragment();
        Bundle args = new Bundle();
        args.putParcelable("level", level);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads on every resume, so coming back from the company screen or from system settings
        // reloads the fragment.
        fragment.load();
    }

    @Override
    protected void close() {
        // Finishes with a fade-in for the screen underneath and a top-to-bottom exit for this one.
        finish();
        overridePendingTransition(io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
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
        enableAction();
    }

    @Override
    protected String getTitleText() {
        return "Search";
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.feature_modal;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results arrive at the activity, so after the base handling each one is passed on to the
        // fragment.
        fragment.onActivityResult(requestCode, resultCode, data);
    }
}
