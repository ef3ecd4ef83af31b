/*
 * Opens UserSlotRequestsFragment in a modal screen and hands it the "user" and "slot_requests"
 * intent extras as strings, along with the level. The fragment is committed in onCreate and loaded
 * again on every onResume. The title is the fixed text "My Appointments" and the action icon is
 * hidden.
 */
package io.aida.plato.activities.book_appointments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class MeetingsWithUserModalActivity extends ModalActivity {
    private StarterFragment fragment;
    private String user;
    private String slotRequests;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        user = intent.getStringExtra("user");
        // A missing extra comes back from getStringExtra as null and is passed on as null in the
        // arguments.
        slotRequests = intent.getStringExtra("slot_requests");

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragment = openAuthorHome();
        fragmentTransaction.replace(R.id.fragment_container, fragment).commit();
        hideActionIcon();
    }

    private StarterFragment openAuthorHome() {
        StarterFragment fragment = new UserSlotRequestsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putString("user", user);
        bundle.putString("slot_requests", slotRequests);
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
        // fragment is assigned in onCreate, which runs before onResume, so it is set when load()
        // is called here.
        fragment.load();
    }


    @Override
    protected void close() {
        this.finish();
        // overridePendingTransition right after finish() replaces the default exit animation with
        // the given fade and slide.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.feature_modal;
    }

    @Override
    protected String getTitleText() {
        return "My Appointments";
    }

    @Override
    public void refresh() {
    }

    @Override
    protected void onActionClick() {
        enableAction();
    }

}
