/*
 * Shows a modal screen titled "Report" that hosts a JobReportFragment and passes it the level, the
 * feature id and the report string from the launching intent. The fragment is placed in onCreate
 * and reloaded on every onResume.
 */
package io.aida.plato.activities.workforce;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class JobReportModalActivity extends ModalActivity {
    private Bundle extras;
    private StarterFragment fragment;

    @Override
    protected String getTitleText() {
        return "Report";
    }

    @Override
    protected void close() {
        finish();
        // Called after finish so the exit uses a fade and a top-to-bottom slide.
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
        // Calls load on every resume, including the first, so fragment must be set by onCreate.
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
        StarterFragment fragment = new JobReportFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putString("feature_id", extras.getString("feature_id"));
        // The report arrives as the string form CustomerJobsFragment sends and is passed on
        // unchanged.
        bundle.putString("job_report", extras.getString("job_report"));
        fragment.setArguments(bundle);
        return fragment;
    }
}
