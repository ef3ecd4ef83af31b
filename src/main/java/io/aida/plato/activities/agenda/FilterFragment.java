/*
 * Shows the session filter screen: it reads the previously chosen tracks and locations from the
 * "filter" JSON argument, loads the session topics through SessionRepository, and lists them in a
 * FilterAdapter with sticky headers. The apply button posts a FilterSet with the adapter's current
 * selections on the default EventBus, where SessionsFragment receives it, and the floating button
 * clears the selections. Views are looked up in loadSettings(), and the adapter only exists once
 * the load callback has run.
 */
package io.aida.plato.activities.agenda;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import de.greenrobot.event.EventBus;
import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.components.floatingactionbutton.FloatingActionButton;
import io.aida.plato.model.LabelList;
import io.aida.plato.model.LocationList;
import io.aida.plato.model.TopicList;
import io.aida.plato.repository2.SafeCallback;
import io.aida.plato.repository2.SessionRepository;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterFragment extends StarterFragment {

    private RecyclerView list;
    private SessionRepository presenter;
    private FilterAdapter adapter;
    private String featureId;
    private LabelList tracks;
    private LocationList locations;
    private View background;
    private FloatingActionButton filterButton;
    private Button applyButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments must be set, or this call throws NullPointerException; feature_id selects the
        // session feature used by the repository.
        featureId = bundle.getString("feature_id");

        // The filter argument is a JSON object holding "tracks" and "locations" arrays, which
        // become the starting selections handed to the adapter.
        JSONObject filterObject = JsonUtils.toJsonObject(bundle.getString("filter"));
        JSONArray jsonTracks = JsonUtils.getJsonArray(filterObject, "tracks");
        JSONArray jsonLocations = JsonUtils.getJsonArray(filterObject, "locations");

        tracks = new LabelList(JsonUtils.toList(jsonTracks));
        locations = new LocationList(JsonUtils.toList(jsonLocations));

        this.presenter = new SessionRepository(getActivity(), featureId, this.level);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.session_filter;
    }

    @Override
    protected void loadContent() {
        loadFilterOptions();
    }

    private void loadFilterOptions() {

        // applyButton is used here, so this relies on loadSettings() having already run before
        // loadContent().
        applyButton.setText(strings.getString("agenda_filter.labels.apply"));

        presenter.load(new SafeCallback<TopicList>(this) {
            @Override
            public void onResult(boolean success, TopicList sessions) {

                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

                // A new adapter is built on every load; it receives this fragment's tracks and
                // locations lists as its initial selections and changes them in place.
                adapter = new FilterAdapter(getActivity(), sessions, level, featureId, tracks, locations);

                list.setLayoutManager(layoutManager);

                list.setHasFixedSize(true);

                list.setAdapter(createAdapter(adapter));

                // The decoration is given the FilterAdapter itself, which implements
                // StickyHeaderAdapter, while the list uses the createAdapter() result.
                list.addItemDecoration(new ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration(adapter));

                filterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing only resets the adapter's selections; nothing is posted until
                        // the apply button is pressed.
                        adapter.resetFilters();
                    }
                });

                animateIn();
            }
        });

    }

    @Override
    public void onReady() {
    }

    @Override
    public void loadSettings() {
        list = (RecyclerView) getView().findViewById(R.id.list);
        background = getView().findViewById(R.id.background);
        filterButton = (FloatingActionButton) getView().findViewById(R.id.filter_btn);
        applyButton = (Button)getView().findViewById(R.id.apply);
    }

    @Override
    public void setupViews() {
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selections are read at click time, so resets and toggles made since loading
                // are included.
                EventBus.getDefault().post(new FilterSet(adapter.getTracks(), adapter.getLocations()));
            }
        });
    }

    @Override
    public void refresh() {
        // The theme is applied here to the background, the floating button and the apply button;
        // the clear icon is tinted with the secondary text colour.
        theme.applyGradientBackground(background);

        filterButton.setColorNormal(theme.getSecondaryColor());
        filterButton.setIconDrawable(new BitmapDrawable( getResources(), ImageUtils.getTintedBitmap(getActivity(), R.drawable.floating_clear_filter, theme.getSecondaryTextColor()) ));

        theme.applySecondaryButtonStyle(Arrays.asList(applyButton));
    }


}
