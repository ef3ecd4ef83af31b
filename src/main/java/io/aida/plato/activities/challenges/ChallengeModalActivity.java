/*
 * Modal screen for one challenge. onCreate parses the challenge JSON from the intent extras and
 * places a ChallengeTasksFragment, given the level, the challenge and the feature id, in the
 * fragment container. Each onResume calls load on that fragment, and close finishes with a fade-in
 * and a top-to-bottom exit animation. The modal's title comes from the challenge.
 */
package io.aida.plato.activities.challenges;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.model.Challenge;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class ChallengeModalActivity extends ModalActivity {

    private Challenge challenge;

    private StarterFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getExtras();
        // Expects a "challenge" extra holding challenge JSON; it must be parsed before
        // openAuthorHome, which serialises it back with toString.
        challenge = new Challenge(JsonUtils.parse(args.getString("challenge")));
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        this.fragment = openAuthorHome();
        fragmentTransaction.replace(R.id.fragment_container, fragment).commit();
        hideActionIcon();
    }

    private StarterFragment openAuthorHome() {
        StarterFragment fragment = new ChallengeTasksFragment();
        Bundle args = new Bundle();
        args.putParcelable("level", level);
        args.putString("challenge", challenge.toString());
        args.putString("feature_id", extras.getString("feature_id"));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fragment is set in onCreate, which always runs before onResume, so it is not null
        // here.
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
        return this.challenge.getTitle();
    }

    @Override
    protected void onActionClick() {
        enableAction();
    }

    @Override
    public void refresh() {

    }
}
