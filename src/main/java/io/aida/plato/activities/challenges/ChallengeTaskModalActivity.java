/*
 * Modal screen for a single task of a challenge. onCreate parses the task and challenge JSON
 * extras and hands them, with the level and feature id, to a ChallengeTaskFragment placed in the
 * fragment container. The task title labels the modal, onResume asks the fragment to load again,
 * and close finishes with a fade-in and a top-to-bottom exit animation.
 */
package io.aida.plato.activities.challenges;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.model.Challenge;
import io.aida.plato.model.Task;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class ChallengeTaskModalActivity extends ModalActivity {

    private Challenge challenge;

    private Task challengeTask;

    private StarterFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getExtras();
        // Both extras must be present. The parsed objects are turned back into JSON strings for
        // the fragment, which parses them again in its own onCreate.
        this.challengeTask = new Task(JsonUtils.parse(args.getString("challenge_task")));
        this.challenge = new Challenge(JsonUtils.parse(args.getString("challenge")));
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        this.fragment = openAuthorHome();
        fragmentTransaction.replace(R.id.fragment_container, fragment).commit();
        hideActionIcon();
    }

    private StarterFragment openAuthorHome() {
        StarterFragment fragment = new ChallengeTaskFragment();
        Bundle args = new Bundle();
        args.putParcelable("level", level);
        args.putString("challenge_task", challengeTask.toString());
        args.putString("challenge", challenge.toString());
        args.putString("feature_id", extras.getString("feature_id"));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including when a task screen launched from the fragment finishes
        // and this activity returns to the foreground.
        fragment.load();
    }

    @Override
    protected void close() {
        this.finish();
        overridePendingTransition(R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.feature_modal;
    }

    @Override
    public void loadSettings() {

    }

    @Override
    public void setupViews() {

    }

    @Override
    protected String getTitleText() {
        return this.challengeTask.getTitle();
    }

    @Override
    protected void onActionClick() {
        enableAction();
    }

    @Override
    public void refresh() {

    }
}
