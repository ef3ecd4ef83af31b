/*
 * Hosts UserProfileFragment in a modal screen titled from the "profile.action" string, with the
 * action icon hidden. onCreate passes the "user" extra and the level to the fragment as arguments
 * and places it in the container, and onResume calls its load on every resume.
 */
package io.aida.plato.activities.connects;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class UserModalActivity extends ModalActivity {

    private StarterFragment fragment;

    private Bundle intentExtras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intentExtras = getIntent().getExtras();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        fragment = openAuthorHome();
        ft.replace(R.id.fragment_container, fragment);
        ft.commit();
        hideActionIcon();
    }

    private StarterFragment openAuthorHome() {
        UserProfileFragment f = new UserProfileFragment();
        Bundle args = new Bundle();
        args.putParcelable("level", level);
        // The user extra is passed through as the same string, with no parsing here.
        args.putString("user", intentExtras.getString("user"));
        f.setArguments(args);

        return f;
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragment.load();
    }

    @Override
    protected void close() {
        finish();
        overridePendingTransition(R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.feature_modal;
    }

    @Override
    protected String getTitleText() {
        return strings.getString("profile.action");
    }

    /**
     * Only re-enables the action, which stays hidden on this screen.
     */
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
