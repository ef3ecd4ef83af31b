/*
 * Opens ConfirmMeetingFragment in a modal screen. The intent extras "user", "slot",
 * "slot_request", "reconfirm" and "cancel" are copied into the fragment arguments under the same
 * keys, together with the level. onCreate reads the extras and commits the fragment into
 * fragment_container, and every onResume then calls fragment.load(). The title comes from the
 * "appointment.action" string, the action icon is hidden, and closing plays a fade-in with a
 * top-to-bottom exit animation.
 */
package io.aida.plato.activities.book_appointments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class ConfirmMeetingModalActivity extends ModalActivity {
    private StarterFragment fragment;
    private String user;
    private String slot;
    private String slotRequest;
    private boolean reconfirmRequested;
    private boolean cancelRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        user = intent.getStringExtra("user");
        slot = intent.getStringExtra("slot");
        // Missing boolean extras default to false, so a plain launch shows the meeting without
        // reconfirming or cancelling.
        reconfirmRequested = intent.getBooleanExtra("reconfirm", false);
        cancelRequested = intent.getBooleanExtra("cancel", false);
        slot = intent.getStringExtra("slot");
        slotRequest = intent.getStringExtra("slot_request");

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragment = openAuthorHome();
        fragmentTransaction.replace(R.id.fragment_container, fragment).commit();
        hideActionIcon();
    }

    private StarterFragment openAuthorHome() {
        StarterFragment fragment = new ConfirmMeetingFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putString("user", user);
        // Both slot keys are always put, possibly as null, and the fragment treats a null "slot"
        // as appointment mode.
        bundle.putString("slot", slot);
        bundle.putString("slot_request", slotRequest);
        bundle.putBoolean("reconfirm", reconfirmRequested);
        bundle.putBoolean("cancel", cancelRequested);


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
        // load() runs on every resume, not only the first one, so coming back to this screen loads
        // the fragment again.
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
        return strings.get("appointment.action");
    }

    @Override
    public void refresh() {
    }

    @Override
    protected void onActionClick() {
        enableAction();
    }

}
