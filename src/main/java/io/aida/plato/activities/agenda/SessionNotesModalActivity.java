/*
 * Modal screen that hosts a SessionNotesFragment. It passes the level plus the "session" and
 * "feature_id" intent extras to the fragment as arguments and takes its title from the "title"
 * extra. The fragment is loaded on every resume, and activity results are forwarded to it
 * directly.
 */
package io.aida.plato.activities.agenda;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class SessionNotesModalActivity extends ModalActivity {
    private StarterFragment fragment;
    private Bundle extras2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before openAuthorHome and getTitleText, both of which read these extras.
        extras2 = getIntent().getExtras();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        fragment = openAuthorHome();
        ft.replace(R.id.fragment_container, fragment).commit();
        hideActionIcon();
    }

    private StarterFragment openAuthorHome() {
        SessionNotesFragment fragment = new SessionNotesFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putString("session", extras2.getString("session"));
        bundle.putString("feature_id", extras2.getString("feature_id"));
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
        // Loading on each resume also reloads the notes after returning from another screen.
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
        return extras2.getString("title");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results also go straight to the hosted fragment, so it gets them whatever request code
        // was used.
        fragment.onActivityResult(requestCode, resultCode, data);
    }
}
