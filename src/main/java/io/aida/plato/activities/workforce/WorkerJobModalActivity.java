/*
 * Hosts a WorkerJobFragment in a modal whose title is the name of the job's category. The "item"
 * extra is parsed into a Job in onCreate to supply that title. It is also forwarded unparsed as a
 * fragment argument, together with "item_id", "feature_id" and the level. The fragment loads on
 * each resume, and closing uses a fade-in and top-to-bottom exit animation.
 */
package io.aida.plato.activities.workforce;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.model.Job;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.util.JsonUtils;

public class WorkerJobModalActivity extends ModalActivity {

    private StarterFragment fragment;
    private Bundle extras;
    private Job job;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();
        String itemData = extras.getString("item");
        // The extras must hold job JSON under "item". The parsed job is kept for getTitleText.
        job = new Job(JsonUtils.parse(itemData));
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        fragment = createFragment();
        trans.replace(R.id.fragment_container, fragment).commit();
        hideActionIcon();
    }

    private StarterFragment createFragment() {
        WorkerJobFragment fragment = new WorkerJobFragment();
        Bundle args = new Bundle();
        args.putParcelable("level", level);
        args.putString("feature_id", extras.getString("feature_id"));
        // The raw JSON string is passed on rather than the parsed Job, so the fragment builds its
        // own copy.
        args.putString("item", extras.getString("item"));
        args.putString("item_id", extras.getString("item_id"));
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
        // Reads the job parsed in onCreate, so this must not be called before onCreate has run.
        return job.getCategory().getName();
    }

    @Override
    protected void onActionClick() {
        enableAction();
    }
}
