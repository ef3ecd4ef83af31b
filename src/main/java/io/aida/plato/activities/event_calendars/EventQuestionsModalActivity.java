/*
 * Modal screen hosting an EventQuestionsFragment. It copies level and the intent's "event" and
 * "feature_id" extras into the fragment's arguments, uses the "title" extra as its title and
 * reloads the fragment on each resume. Unlike the notes modal, it does not forward activity
 * results.
 */
package io.aida.plato.activities.event_calendars;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class EventQuestionsModalActivity extends ModalActivity {

    /**
     * Intent extras read in onCreate; the fragment arguments and title come from it.
     */
    private Bundle extras7;
    private StarterFragment contentFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras7 = getIntent().getExtras();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        contentFragment = openAuthorHome();
        // Committed right away; the same instance is kept for reloading in onResume.
        fragmentTransaction.replace(R.id.fragment_container, contentFragment).commit();
        hideActionIcon();
    }

    private StarterFragment openAuthorHome() {

        EventQuestionsFragment fragment = new EventQuestionsFragment();
        Bundle args = new Bundle();
        args.putParcelable("level", level);
        args.putString("event", extras7.getString("event"));
        args.putString("feature_id", extras7.getString("feature_id"));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first resume and again on every return to this screen.
        contentFragment.load();
    }

    @Override
    protected void close() {
        finish();
        // Exit animation: fade in behind and slide down out of view.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.top_to_bottom_exit);

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.feature_modal;
    }

    @Override
    protected String getTitleText() {
        return extras7.getString("title");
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
    protected void onActionClick() {
        // Tapping the action calls enableAction; onCreate hid the icon with hideActionIcon.
        enableAction();
    }



}
