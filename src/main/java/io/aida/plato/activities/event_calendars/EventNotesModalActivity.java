/*
 * Modal screen that hosts an EventNotesFragment in fragment_container. It passes level plus the
 * intent's "event" and "feature_id" extras on as fragment arguments and takes its title from the
 * "title" extra. The fragment is loaded again on every resume, and activity results are forwarded
 * to it.
 */
package io.aida.plato.activities.event_calendars;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class EventNotesModalActivity extends ModalActivity {

    /**
     * Intent extras, kept for the fragment arguments and for getTitleText.
     */
    private Bundle extras6;
    private StarterFragment contentFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras6 = getIntent().getExtras();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Builds the notes fragment; it is committed at once and stored so later lifecycle calls
        // can reach it.
        contentFragment = openAuthorHome();
        fragmentTransaction.replace(R.id.fragment_container, contentFragment).commit();
        // The action icon starts hidden; onActionClick calls enableAction.
        hideActionIcon();
    }

    private StarterFragment openAuthorHome() {

        EventNotesFragment fragment = new EventNotesFragment();
        Bundle args = new Bundle();
        args.putParcelable("level", level);
        args.putString("event", extras6.getString("event"));
        args.putString("feature_id", extras6.getString("feature_id"));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the return from another screen, so the notes shown
        // stay current.
        contentFragment.load();
    }

    @Override
    protected void close() {
        finish();
        // Finishing plays a fade-in for the screen below and a top-to-bottom exit for this one.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.top_to_bottom_exit);

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.feature_modal;
    }

    @Override
    protected String getTitleText() {
        return extras6.getString("title");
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode, data);
        // Hands results to the hosted fragment, since it is this activity that receives them.
        contentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onActionClick() {
        enableAction();
    }



}
