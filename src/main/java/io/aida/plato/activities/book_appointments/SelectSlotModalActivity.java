/*
 * Opens SelectSlotsFragment in a modal screen, passing only the "user" extra and the level as
 * arguments. The fragment is committed in onCreate and loaded on every onResume, under the fixed
 * title "Request Appointment".
 */
package io.aida.plato.activities.book_appointments;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class SelectSlotModalActivity extends ModalActivity {
    private StarterFragment fragment;
    private String user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() returns null when the intent carries no extras, so this needs at least one
        // extra. A missing "user" alone just yields null.
        user = (getIntent()).getExtras().getString("user");
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragment = openAuthorHome();
        fragmentTransaction.replace(R.id.fragment_container, fragment).commit();
        hideActionIcon();
    }

    private StarterFragment openAuthorHome() {
        StarterFragment fragment = new SelectSlotsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putString("user", user);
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
        // Called on every resume, so the slot list is loaded again each time the screen returns to
        // the foreground.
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
    protected String getTitleText() {
        return "Request Appointment";
    }

    @Override
    public void refresh() {
    }

    @Override
    protected void onActionClick() {
        enableAction();
    }

}
