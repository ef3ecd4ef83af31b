/*
 * A modal screen that hosts an EventCalendarFragment under the calendar title. onCreate builds the
 * fragment with the level and the my_calendar_mode and compressed_mode flags copied from the
 * launching extras, puts it in the fragment container and hides the action icon. The fragment's
 * load() runs on every resume. close finishes with a fade-in and a top-to-bottom exit animation.
 */
package io.aida.plato.activities.profile;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.event_calendars.EventCalendarFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class MyCalendarModalActivity extends ModalActivity {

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

        StarterFragment f1 = new EventCalendarFragment();
        Bundle b = new Bundle();
        b.putParcelable("level", level);
        // Missing extras become false; MyCalendarFragment's see-all button sets both flags to
        // true.
        b.putBoolean("my_calendar_mode", extras.getBoolean("my_calendar_mode"));
        b.putBoolean("compressed_mode", extras.getBoolean("compressed_mode"));
        f1.setArguments(b);

        return f1;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen resumes, so the calendar reflects changes made elsewhere.
        modalFragment.load();
    }

    @Override
    protected void close() {
        finish();
        overridePendingTransition(io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.feature_modal;
    }

    @Override
    protected String getTitleText() {
        return strings.getString("profile.labels.calendar");
    }

    @Override
    protected void onActionClick() {
        // The action icon is hidden, and a click only re-enables the action.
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
