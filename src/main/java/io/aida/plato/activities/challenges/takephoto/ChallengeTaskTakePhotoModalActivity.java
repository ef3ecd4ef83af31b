/*
 * Hosts ChallengeTaskTakePhotoFragment in a modal screen titled with the task's title. onCreate
 * parses the challenge_task and challenge extras, passes them on with the level and feature_id as
 * fragment arguments, and places the fragment in the container with its action icon hidden.
 * onResume calls the fragment's load on every resume.
 */
package io.aida.plato.activities.challenges.takephoto;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.model.Challenge;
import io.aida.plato.model.Task;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class ChallengeTaskTakePhotoModalActivity extends ModalActivity {

    private Task challengeTask;
    private Challenge challenge;

    private StarterFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        // The task is parsed here for the title, then turned back into a string by toString for
        // the fragment, which parses it again.
        challengeTask = new Task(JsonUtils.parse(b.getString("challenge_task")));
        challenge = new Challenge(JsonUtils.parse(b.getString("challenge")));

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        fragment = openAuthorHome();
        ft.replace(R.id.fragment_container, fragment);
        ft.commit();
        hideActionIcon();
    }

    private StarterFragment openAuthorHome() {
        ChallengeTaskTakePhotoFragment f = new ChallengeTaskTakePhotoFragment();
        Bundle args = new Bundle();
        args.putParcelable("level", level);
        args.putString("challenge_task", challengeTask.toString());
        args.putString("challenge", challenge.toString());
        args.putString("feature_id", extras.getString("feature_id"));
        f.setArguments(args);

        return f;
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragment.load();
    }

    /**
     * Closes with a fade-in and top-to-bottom exit animation.
     */
    @Override
    protected void close() {
        finish();
        overridePendingTransition(R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }


    /**
     * Every result is handed to the fragment first, which ignores request codes it does not know.
     * This is how the crop result reaches the fragment, since UCrop was started with this
     * activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        fragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.feature_modal;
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
    public void loadSettings() {

    }

    @Override
    public void setupViews() {

    }

    @Override
    public void refresh() {

    }
}
