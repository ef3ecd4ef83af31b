/*
 * Modal screen that hosts a SessionQuestionsFragment. It passes the level plus the "session" and
 * "feature_id" intent extras to the fragment as arguments and takes its title from the "title"
 * extra. The fragment is loaded each time the activity resumes.
 */
package io.aida.plato.activities.agenda;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class SessionQuestionsModalActivity extends ModalActivity {
    private StarterFragment fragment;
    private Bundle extras3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before openAuthorHome and getTitleText, both of which read these extras.
        extras3 = getIntent().getExtras();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        fragment = openAuthorHome();
        ft.replace(R.id.fragment_container, fragment).commit();
        hideActionIcon();
    }

    private StarterFragment openAuthorHome() {
        SessionQuestionsFragment fragment = new SessionQuestionsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putString("session", extras3.getString("session"));
        bundle.putString("feature_id", extras3.getString("feature_id"));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setupViews() {
    }

    @Override
    public void loadSettings() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on each resume also reloads the questions after returning from another screen.
        fragment.load();
    }

    @Override
    protected void onActionClick() {
        enableAction();
    }

    @Override
    protected void close() {
        finish();
        // The exit animation is set right after finish so the screen leaves with this transition.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }

    @Override
    public void refresh() {
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.feature_modal;
    }

    @Override
    protected String getTitleText() {
        return extras3.getString("title");
    }
}
