/*
 * Lists the people who answered the invitation to one event, with a search bar that filters the
 * list, a loading overlay and a retry overlay. loadRsvps fetches from EventRepository by the
 * event's identity. When online, it rebuilds the list only if the result differs from the current
 * one. When offline, it swaps the loading overlay for the retry overlay, whose button runs
 * loadRsvps again. A refresh event goes through onReady, which resets the adapter and fetches
 * again.
 */
package io.aida.plato.activities.event_calendars;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.connects.UsersAdapter;
import io.aida.plato.components.header.SearchBarController;
import io.aida.plato.components.header.SearchListener;
import io.aida.plato.components.messages.ComponentEvent;
import io.aida.plato.model.AttendeeList;
import io.aida.plato.model.Session;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.EventRepository;
import io.aida.plato.util.AppBarHelper;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.recycler.RecyclerViewHelper;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;

public class EventRsvpsFragment extends StarterFragment {

    private Session event;
    /**
     * Shared by populateRsvps, which creates it, and onReady, which passes it to
     * RecyclerViewHelper.resetAdapter.
     */
    private LinearLayoutManager layoutManager;
    private RecyclerView list;
    private UsersAdapter rsvpAdapter;
    private SearchBarController headerHelper;
    private EventRepository rsvpManager;
    protected View loadingOverlay;
    private ProgressWheel progressWheel10;
    private View retryOverlay;
    private View retryContainer;
    private TextView retryText;
    private Button retryButton;
    private View loadingContainer;
    private TextView loadingText;
    /**
     * Starts empty, so loadContent can populate an empty list before any fetch, and the first
     * online result always differs unless it is also empty.
     */
    private AttendeeList rsvps = new AttendeeList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        String feature_id = extras.getString("feature_id");
        event = new Session(JsonUtils.parse(extras.getString("event")));
        rsvpManager = new EventRepository(getActivity(), feature_id, level);

    }

    @Override
    public void onReady() {
        RecyclerViewHelper.resetAdapter(rsvpAdapter, layoutManager);
        loadRsvps();
    }

    private void loadRsvps() {
        // Each attempt hides the retry overlay and shows the spinning loading overlay until the
        // callback decides which one stays.
        retryOverlay.setVisibility(View.GONE);
        loadingOverlay.setVisibility(View.VISIBLE);
        progressWheel10.spin();
        rsvpManager.fetchRsvps(event.getIdentity(),
                new Callback<AttendeeList>() {
                    @Override
                    public void onResult(boolean isOnline, AttendeeList result) {
                        // Online: swap the data only when it changed, then hide the loading
                        // overlay. Offline: show retry instead. Results after detach change
                        // nothing.
                        if (isOnline && isAttached()) {
                            if (!rsvps.equals(result)) {
                                rsvps = result;
                                populateRsvps();
                            }
                            loadingOverlay.setVisibility(View.GONE);
                        } else if (isAttached()) {
                            loadingOverlay.setVisibility(View.GONE);
                            retryOverlay.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    public void loadSettings() {
        list = (RecyclerView) getView().findViewById(R.id.list);
        loadingOverlay = getView().findViewById(R.id.loading_overlay);
        retryOverlay = getView().findViewById(R.id.retry_overlay);
        loadingContainer = getView().findViewById(R.id.loading_container);
        loadingText = (TextView) getView().findViewById(R.id.loading_text);
        retryContainer = getView().findViewById(R.id.retry_container);
        retryText = (TextView) getView().findViewById(R.id.retry_text);
        retryButton = (Button) getView().findViewById(R.id.retry);
        // Both overlays start hidden; loadRsvps decides which to show.
        loadingOverlay.setVisibility(View.GONE);
        retryOverlay.setVisibility(View.GONE);
        progressWheel10 = (ProgressWheel) getView().findViewById(R.id.progress_wheel);
        RecyclerViewHelper.setup(list);
        AppBarHelper.setup((ViewGroup) getView().findViewById(R.id.appbarlayout));
    }

    @Override
    public void setupViews() {
        headerHelper = new SearchBarController();
        headerHelper.setup(getActivity(), getView(), theme,
                new SearchListener() {
                    @Override
                    protected void onSearchOpened() {
                    }

                    @Override
                    protected void onSearchClosed() {
                        // Closing the search clears the filter by running the query handler with
                        // an empty string.
                        onQueryChanged("");
                    }

                    @Override
                    protected void onQueryChanged(String newQuery) {
                        // Searching before the first populateRsvps does nothing, since there is no
                        // adapter yet.
                        if (rsvpAdapter != null) rsvpAdapter.filter(newQuery);
                    }
                });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadRsvps();
            }
        });
    }

    @Override
    public void refresh() {
        theme.applyGradientBackground(getView());
        theme.applyCardStyle(retryContainer, Arrays.asList((TextView)retryText));
        theme.applyCardStyle(loadingContainer, Arrays.asList((TextView)loadingText));
        progressWheel10.setBarColor(theme.getCardTextColor());
    }

    @Override
    public void onRefreshEvent(ComponentEvent event) {
        // A refresh event takes the same path as onReady: reset the adapter, then fetch.
        onReady();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.event_rsvps;
    }

    @Override
    protected void loadContent() {
        populateRsvps();
        animateIn();
    }

    /**
     * A new layout manager and UsersAdapter are created on each call, so any search filter on the
     * previous adapter is not carried over.
     */
    private void populateRsvps() {
        layoutManager = new LinearLayoutManager(getActivity());
        rsvpAdapter = new UsersAdapter(getActivity(), rsvps, level);
        list.setLayoutManager(layoutManager);
        list.setHasFixedSize(true);
        list.setAdapter(createAdapter(rsvpAdapter));
    }

}
