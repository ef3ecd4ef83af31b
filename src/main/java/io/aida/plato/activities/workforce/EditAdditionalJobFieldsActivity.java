/*
 * Shows a modal screen titled "Job" that hosts an EditAdditionalJobFieldsFragment. It passes the
 * fragment the level, plus the feature id, job, customer flag and job transition from the
 * launching intent. The fragment is placed in onCreate and reloaded on every onResume.
 */
package io.aida.plato.activities.workforce;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class EditAdditionalJobFieldsActivity extends ModalActivity {
    private Bundle extras;
    private StarterFragment fragment;

    @Override
    protected String getTitleText() {
        return "Job";
    }

    @Override
    protected void close() {
        finish();
        // Applied right after finish so the modal leaves with a fade and a top-to-bottom exit.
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
        // Relies on onCreate having already set fragment.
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

    private StarterFragment openAuthorHome() {
        StarterFragment fragment = new EditAdditionalJobFieldsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putString("feature_id", extras.getString("feature_id"));
        bundle.putString("job", extras.getString("job"));
        // Defaults to false when the launcher sets no is_customer extra.
        bundle.putBoolean("is_customer", extras.getBoolean("is_customer", false));
        // job and job_transition are passed on as strings exactly as received, and absent extras
        // become null.
        bundle.putString("job_transition", extras.getString("job_transition"));
        fragment.setArguments(bundle);
        return fragment;
    }
}
