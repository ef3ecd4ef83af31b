/*
 * Hosts LanguageSelectionFragment inside the modal layout, with the close button, action icon and
 * toolbar hidden. onCreate places the fragment and passes this activity's level under "level".
 * Every onResume asks the fragment to load. close finishes the activity with a fade-in and a
 * top-to-bottom exit animation.
 */
package io.aida.plato.activities.splash;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class LanguageSelectionModalActivity extends ModalActivity {

    private StarterFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment = createLanguageFragment();
        // commit is asynchronous, so the fragment may attach only after onCreate returns; the
        // fragment field, though, is set at once for onResume.
        transaction.replace(R.id.fragment_container, fragment).commit();

        hideCloseButton();
        hideActionIcon();
        hideToolbar();
    }

    private LanguageSelectionFragment createLanguageFragment() {
        LanguageSelectionFragment fragment = new LanguageSelectionFragment();
        Bundle args = new Bundle();
        args.putParcelable("level", level);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the fragment to load each time the activity resumes.
        fragment.load();
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected void close() {
        finish();
        // overridePendingTransition comes after finish so the animations apply to this exit.
        overridePendingTransition(io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }

    @Override
    protected void onActionClick() {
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
    public void refresh() {

    }
}
