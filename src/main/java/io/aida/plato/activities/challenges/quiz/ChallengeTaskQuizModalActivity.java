/*
 * Modal screen that hosts the quiz fragment for one challenge task, using the task title as its
 * title. It parses the task and challenge from JSON string extras and passes them on, together
 * with the level and the feature id, as arguments of the content fragment. It calls load() on that
 * fragment on every resume.
 */
package io.aida.plato.activities.challenges.quiz;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.model.Challenge;
import io.aida.plato.model.Task;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class ChallengeTaskQuizModalActivity extends ModalActivity {
    private StarterFragment contentFragment;

    private Task challengeTask;

    private Challenge challenge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = getIntent().getExtras();
        challengeTask = new Task(JsonUtils.parse(b.getString("challenge_task")));
        challenge = new Challenge(JsonUtils.parse(b.getString("challenge")));

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        contentFragment = openAuthorHome();
        // contentFragment has to be set here, because onResume calls load() on it.
        ft.replace(R.id.fragment_container, contentFragment).commit();

        hideActionIcon();
    }

    private StarterFragment openAuthorHome() {
        ChallengeTaskQuizFragment fragment = new ChallengeTaskQuizFragment();
        Bundle bundle = new Bundle();
        // The argument keys must match those ChallengeTaskQuizFragment reads in onCreate; task and
        // challenge are sent as JSON text and parsed again on the other side.
        bundle.putParcelable("level", this.level);
        bundle.putString("challenge_task", challengeTask.toString());
        bundle.putString("challenge", challenge.toString());
        bundle.putString("feature_id", extras.getString("feature_id"));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        contentFragment.load();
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
    protected void close() {
        // The transition override follows finish() so the screen leaves with the fade-in and
        // top-to-bottom exit animations rather than the default ones.
        finish();
        overridePendingTransition(R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.feature_modal;
    }

    @Override
    protected String getTitleText() {
        return challengeTask.getTitle();
    }

    @Override
    protected void onActionClick() {
        enableAction();
    }
}
