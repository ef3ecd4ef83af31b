/*
 * Parses the location from the "location" extra for the title, and places a LocationFragment in
 * the container with the level and the same raw JSON. The fragment loads again on every resume,
 * closing fades out with a top-to-bottom exit, and the action icon stays hidden.
 */
package io.aida.plato.activities.blog;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.event_calendars.LocationFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.model.Location;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.util.JsonUtils;

/**
 * Modal that shows one location, passed as JSON under the "location" extra, with its name,
 * address and map; the title is the location's title.
 */
public class LocationModalActivity extends ModalActivity {

    private StarterFragment fragment;
    private Location location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parsed object serves only getTitleText; the fragment receives the JSON string
        // instead.
        location = new Location(JsonUtils.parse(extras.getString("location")));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment = createLocationFragment();
        transaction.replace(R.id.fragment_container, fragment).commit();
        hideActionIcon();
    }

    private StarterFragment createLocationFragment() {
        LocationFragment fragment = new LocationFragment();
        Bundle args = new Bundle();
        args.putParcelable("level", level);
        // Only the level and the location are passed; unlike the blog modal, there is no feature
        // id.
        args.putString("location", extras.getString("location"));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first one after onCreate has added the fragment.
        fragment.load();
    }

    @Override
    protected void close() {
        finish();
        // Replaces the default exit animation of the finish just called.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.feature_modal;
    }

    @Override
    protected String getTitleText() {
        return location.getTitle();
    }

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
