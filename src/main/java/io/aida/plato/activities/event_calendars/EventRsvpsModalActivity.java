/*
 * Modal screen hosting an EventRsvpsFragment for one event. Level and the intent's "event" and
 * "feature_id" extras become the fragment's arguments, and the "title" extra becomes the title.
 * The fragment reloads whenever the activity resumes, and closing plays a slide-down exit.
 */
package io.aida.plato.activities.event_calendars;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class EventRsvpsModalActivity extends ModalActivity {

    /**
     * Intent extras captured in onCreate and read again for the title.
     */
    private Bundle extras8;
    private StarterFragment contentFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras8 = getIntent().getExtras();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        contentFragment = openAuthorHome();
        fragmentTransaction.replace(R.id.fragment_container, contentFragment).commit();
        // The action icon stays hidden until onActionClick calls enableAction.
        hideActionIcon();
    }

    private StarterFragment openAuthorHome() {

        // The fragment is typed as StarterFragment here, so only the base API is used on it.
        StarterFragment fragment = new EventRsvpsFragment();
        Bundle args = new Bundle();
        args.putParcelable("level", level);
        args.putString("event", extras8.getString("event"));
        args.putString("feature_id", extras8.getString("feature_id"));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads RSVPs each time the screen comes back to the foreground.
        contentFragment.load();
    }

    @Override
    protected void close() {
        finish();
        // Fade in for the screen below, slide out top to bottom for this one.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.top_to_bottom_exit);

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.feature_modal;
    }

    @Override
    protected String getTitleText() {
        return extras8.getString("title");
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
        enableAction();
    }



}
