/*
 * Shows a modal screen titled "Rate" that hosts a JobRatingFragment. It passes the fragment the
 * level, plus the feature id, job and job id taken from the launching intent's extras. The
 * fragment is created and placed in onCreate and reloaded on every onResume.
 */
package io.aida.plato.activities.workforce;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class CustomerJobRatingModalActivity extends ModalActivity {
    private Bundle extras;
    private StarterFragment fragment;

    @Override
    protected String getTitleText() {
        return "Rate";
    }

    @Override
    protected void close() {
        // Finishing first and then overriding the pending transition makes the modal leave with a
        // fade and a top-to-bottom exit instead of the default animation.
        finish();
        overridePendingTransition(io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }

    @Override
    protected void onActionClick() {
        enableAction();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.feature_modal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = this.getIntent().getExtras();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragment = openAuthorHome();
        fragmentTransaction.replace(R.id.fragment_container, fragment).commit();
        hideActionIcon();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including the first, so fragment must already have
        // been set by onCreate.
        fragment.load();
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

    /**
     * Copies only the four values the rating fragment is given; an extra the launcher did not set
     * is passed on as null.
     */
    private StarterFragment openAuthorHome() {
        StarterFragment fragment = new JobRatingFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putString("feature_id", extras.getString("feature_id"));
        bundle.putString("job", extras.getString("job"));
        bundle.putString("job_id", extras.getString("job_id"));
        fragment.setArguments(bundle);
        return fragment;
    }
}
