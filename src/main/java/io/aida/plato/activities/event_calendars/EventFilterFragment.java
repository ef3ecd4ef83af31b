/*
 * Shows category and location choices for filtering an event calendar and broadcasts the chosen
 * ones. onCreate reads the "feature_id" argument and the "filter" JSON argument; the JSON's
 * "locations" and "eventCategories" arrays become the starting selections. loadContent loads
 * sessions through the EventRepository. The result builds a FilterListAdapter from those starting
 * lists, and the adapter field and the reset button's handler are set only at that point. Apply
 * posts an EventCalendarFilter on the default greenrobot EventBus with whatever the adapter
 * currently holds as selected.
 */
package io.aida.plato.activities.event_calendars;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.components.floatingactionbutton.FloatingActionButton;
import io.aida.plato.model.CategoryList;
import io.aida.plato.model.LocationList;
import io.aida.plato.model.SessionList;
import io.aida.plato.repository2.EventRepository;
import io.aida.plato.repository2.SafeCallback;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;

import org.json.JSONObject;

public class EventFilterFragment extends StarterFragment {
    private RecyclerView list;
    private EventRepository loader;
    private View background;
    private FloatingActionButton filterButton;
    private Button applyButton;
    private String featureId;
    private FilterListAdapter adapter;
    /**
     * Starting selections. They are handed to FilterListAdapter as the very lists it adds to and
     * removes from, so taps change these objects too, until the adapter's resetFilters swaps in
     * new lists.
     */
    private CategoryList categoryFilter;
    private LocationList locationFilter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // getArguments() must be non-null here, because both the feature id and the filter JSON
        // are read from it.
        featureId = args.getString("feature_id");
        JSONObject filter = JsonUtils.parseObject(args.getString("filter"));
        locationFilter = new LocationList(JsonUtils.toList(JsonUtils.getArray(filter, "locations")));
        categoryFilter = new CategoryList(JsonUtils.toList(JsonUtils.getArray(filter, "eventCategories")));
        // level is inherited from StarterFragment. The repository is built once here and reused by
        // every loadFilters call.
        this.loader = new EventRepository(getActivity(), featureId, level);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.event_filter;
    }

    @Override
    protected void loadContent() {
        loadFilters();
    }

    @Override
    public void onReady() {
    }

    @Override
    public void loadSettings() {
        list = (RecyclerView)getView().findViewById(R.id.list);
        background = getView().findViewById(R.id.background);
        filterButton = (FloatingActionButton) getView().findViewById(R.id.filter_btn);
        applyButton = (Button) getView().findViewById(R.id.apply);
    }

    @Override
    public void setupViews() {
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter is set only after loading finishes. A tap on Apply before then is
                // ignored.
                if (adapter == null) {
                    return;
                }
                // Reads the selections through the adapter's getters rather than through this
                // fragment's fields, so a reset done inside the adapter is what gets posted.
                // Whatever subscribes to EventCalendarFilter receives it.
                de.greenrobot.event.EventBus.getDefault().post(new EventCalendarFilter(adapter.getSelectedCategories(), adapter.getSelectedLocations()));
            }
        });
    }

    @Override
    public void refresh() {
        theme.applyGradientBackground(background);
        filterButton.setColorNormal(theme.getSecondaryColor());
        filterButton.setIconDrawable(new BitmapDrawable(getResources(), ImageUtils.tintedBitmap(getActivity(), R.drawable.floating_clear_filter, theme.getSecondaryTextColor())));
        theme.applySecondaryButtonStyle(Arrays.asList(applyButton));
    }

    protected void loadFilters() {
        loader.load(new SafeCallback<SessionList>(this) {
            @Override
            public void onResult(boolean refresh, SessionList sessions) {
                // Each result builds a fresh adapter from the loaded sessions, so the offered
                // options come from the latest SessionList.
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                adapter = new FilterListAdapter(getActivity(), sessions, level, featureId, locationFilter, categoryFilter);
                list.setLayoutManager(layoutManager);
                list.setHasFixedSize(true);
                // The list gets whatever createAdapter returns for this adapter. The sticky header
                // decoration and the reset button work on the adapter itself.
                list.setAdapter(createAdapter(adapter));
                list.addItemDecoration(new StickyHeaderDecoration(adapter));
                filterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clears the selections inside the adapter only. locationFilter and
                        // categoryFilter keep their old contents.
                        adapter.resetFilters();
                    }
                });
                animateIn();
            }
        });
    }
}
