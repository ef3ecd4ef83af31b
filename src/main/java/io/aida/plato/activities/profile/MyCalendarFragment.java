/*
 * A profile page card that lists the user's upcoming events and links to the full calendar.
 * loadContent calls loadUpcomingEvent, which asks ScheduleLoader for the schedule and keeps the
 * events following the time the fragment was created. It then either shows a no-upcoming message
 * or builds a new EventListAdapter with sticky headers and scrolls to the first event that has not
 * passed. The see-all button opens MyCalendarModalActivity in my-calendar, compressed mode. The
 * list, label and decorator are shared between these steps, so loadSettings must have run before
 * the schedule callback arrives.
 */
package io.aida.plato.activities.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.activities.event_calendars.EventListAdapter;
import io.aida.plato.model.CategoryList;
import io.aida.plato.model.Event;
import io.aida.plato.model.EventList;
import io.aida.plato.model.LocationList;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.ScheduleLoader;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.recycler.RecyclerViewHelper;

import java.util.Arrays;
import java.util.Date;

public class MyCalendarFragment extends StarterFragment {

    private LinearLayout calendarCard;
    /**
     * Replaced on every load. The old one is removed before a new one is added, so header
     * decorations do not pile up across reloads.
     */
    private ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration decorator;
    private TextView upcomingLabel;
    private RecyclerView list;
    private LinearLayoutManager layoutManager;
    private Button seeAllButton;
    private ScheduleLoader calendarSource;
    /**
     * Passed to EventListAdapter; nothing in this class changes it.
     */
    private boolean compressedMode = true;
    /**
     * Set once when the fragment is created, so "upcoming" is measured from that moment rather
     * than from each reload.
     */
    private Date now = new Date();
    private StringResolver stringResolver;
    private EventListAdapter adapter;
    /**
     * Both lists start empty and are handed to each new EventListAdapter.
     */
    private LocationList eventCache = new LocationList();
    private CategoryList eventFilter = new CategoryList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        calendarSource = new ScheduleLoader(getActivity(), level);
        stringResolver = new StringResolver(getActivity(), level);
    }

    @Override
    public void loadSettings() {
        seeAllButton = (Button) getView().findViewById(R.id.see_all);
        list = (RecyclerView) getView().findViewById(R.id.list);
        RecyclerViewHelper.setup(list);
        upcomingLabel = (TextView) getView().findViewById(R.id.upcoming);
        calendarCard = (LinearLayout) getView().findViewById(R.id.my_calendar_card);
    }

    @Override
    public void setupViews() {
        seeAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // MyCalendarModalActivity reads these extras and copies them into
                // EventCalendarFragment's arguments.
                Intent intent = new Intent(getActivity(), MyCalendarModalActivity.class);
                new IntentBuilder(intent)
                        .put("level", level)
                        .put("my_calendar_mode", true)
                        .put("compressed_mode", true)
                        .apply();
                startActivity(intent);
            }
        });
    }

    private void loadUpcomingEvent() {
        // Reset before each load, so an earlier no-upcoming message is replaced.
        upcomingLabel.setText(stringResolver.getString("upcoming.action"));
        calendarSource.loadSchedule(new Callback<EventList>() {
            @Override
            public void onResult(boolean success, EventList eventListAll) {
                final EventList upcoming = eventListAll.getFollowing(now);
                // A null result from getFollowing is treated as having nothing to show, and the
                // list is hidden.
                if (upcoming == null) {
                    upcomingLabel.setText(stringResolver.getString("my_calendar.label.no_upcoming_event"));
                    list.setVisibility(View.GONE);
                } else {
                    layoutManager = new LinearLayoutManager(getActivity());
                    // Removing the previous decoration first keeps repeated loads from drawing
                    // headers twice.
                    list.removeItemDecoration(decorator);
                    list.removeAllViews();
                    adapter = new EventListAdapter(getActivity(), upcoming, level, null, eventCache, eventFilter, compressedMode);
                    list.setLayoutManager(layoutManager);
                    list.setHasFixedSize(true);
                    list.setAdapter(createAdapter(adapter));
                    // Built after the adapter because the sticky headers are drawn from the
                    // adapter's data.
                    decorator = new ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration(adapter);
                    list.addItemDecoration(decorator);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // Scroll to the first event that has not passed yet
                    EventList upcomingList = upcoming.eventsFrom(now);
                    if (upcomingList.size() > 0) {
                        // The first remaining event's position is looked up in the full upcoming
                        // list. For example, if upcoming holds 5 events and the third is the first
                        // one not yet passed, the list scrolls to index 2.
                        int scrollPosition = upcoming.indexOf((Event) upcomingList.get(0));
                        list.scrollToPosition(scrollPosition);
                    }
                }
                // Runs in both branches, after the schedule arrives.
                animateIn();
            }
        });
    }


    @Override
    public void refresh() {
        theme.applyTextStyle(calendarCard, Arrays.asList(upcomingLabel));
        theme.applyButtonStyle(Arrays.asList(seeAllButton));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_calender_view_pager;
    }

    @Override
    protected void loadContent() {
        loadUpcomingEvent();
    }

}
