/*
 * Hosts a NewJobFragment in a modal screen titled "New Appointment". onCreate places the fragment
 * into fragment_container, with only the level and the "feature_id" extra as arguments. Each
 * onResume asks the fragment to load. Closing finishes the activity with a fade-in and
 * top-to-bottom exit animation.
 */
package io.aida.plato.activities.workforce;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class NewJobModalActivity extends ModalActivity {

    private StarterFragment fragment;
    /**
     * Intent extras read in onCreate. createFragment reads them, so they must be set before it is
     * called.
     */
    private Bundle extras;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();

        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        fragment = createFragment();
        // Replaces whatever is in fragment_container with the new fragment.
        trans.replace(R.id.fragment_container, fragment).commit();
        hideActionIcon();
    }

    private StarterFragment createFragment() {
        StarterFragment fragment = new NewJobFragment();
        Bundle args = new Bundle();
        args.putParcelable("level", level);
        args.putString("feature_id", extras.getString("feature_id"));
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including the first one after onCreate, so the fragment
        // reloads each time the modal returns to the front.
        fragment.load();
    }

    @Override
    protected void close() {
        finish();
        // The transition override is placed right after finish() so that it applies to this exit.
        overridePendingTransition(io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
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

    @Override
    public void refresh() {

    }

    @Override
    protected String getTitleText() {
        return "New Appointment";
    }

    @Override
    protected void onActionClick() {
        enableAction();
    }
}
