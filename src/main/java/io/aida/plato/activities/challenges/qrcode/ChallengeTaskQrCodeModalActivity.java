/*
 * Modal screen that hosts the QR scanning fragment for one challenge task. It rebuilds the task
 * and challenge from JSON string extras and hands them to the fragment as arguments, together with
 * the level and the feature id. The task title is shown as the screen's title, and the fragment's
 * load() is triggered on every resume.
 */
package io.aida.plato.activities.challenges.qrcode;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.model.Challenge;
import io.aida.plato.model.Task;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class ChallengeTaskQrCodeModalActivity extends ModalActivity {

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
        // contentFragment must be assigned here, before onResume runs, because onResume calls
        // load() on it.
        ft.replace(R.id.fragment_container, contentFragment).commit();

        hideActionIcon();
    }

    private StarterFragment openAuthorHome() {
        ChallengeTaskQrCodeFragment fragment = new ChallengeTaskQrCodeFragment();
        Bundle bundle = new Bundle();
        // These keys must match what ChallengeTaskQrCodeFragment reads in onCreate; task and
        // challenge travel as JSON text from toString() and are parsed again there.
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
        // The transition override comes right after finish(), so closing uses the fade-in and
        // top-to-bottom exit animations instead of the default ones.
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
