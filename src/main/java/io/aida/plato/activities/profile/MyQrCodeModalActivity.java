/*
 * A modal screen that hosts a MyQrCodeFragment and passes it only the level as an argument.
 * onCreate puts the fragment in the container and hides the action icon. Each resume calls the
 * fragment's load(), which draws the QR code again from the current user's tickets. The title
 * comes from the qr_code label string, and close finishes with a fade and a top-to-bottom exit
 * animation.
 */
package io.aida.plato.activities.profile;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class MyQrCodeModalActivity extends ModalActivity {

    private StarterFragment modalFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        modalFragment = createFragment();
        t.replace(R.id.fragment_container, modalFragment).commit();
        hideActionIcon();

    }

    private StarterFragment createFragment() {
        StarterFragment f1 = new MyQrCodeFragment();
        Bundle b = new Bundle();
        b.putParcelable("level", level);
        f1.setArguments(b);
        return f1;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen resumes.
        modalFragment.load();
    }

    @Override
    protected void close() {
        finish();
        // The screen underneath fades in while this one exits top to bottom.
        overridePendingTransition(io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.feature_modal;
    }

    @Override
    protected String getTitleText() {
        return strings.getString("profile.labels.qr_code");
    }

    @Override
    protected void onActionClick() {
        // The action icon is hidden, so a click only re-enables the action.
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
