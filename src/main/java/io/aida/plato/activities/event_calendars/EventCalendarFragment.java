/*
 * Shows one month of events as a list with sticky headers under a month title, plus a pop-up
 * MaterialCalendarView that puts dots on days with events. In my-calendar mode the data comes from
 * ScheduleLoader and the filter button is hidden. Otherwise the data comes from EventRepository,
 * and onReady syncs it and reloads when the synced list changes. loadEvents decorates the calendar
 * and jumps selectedDate to the latest start; refreshCalendar then loads the data again, and
 * populateEventList rebuilds the adapter for the month of selectedDate. Filters picked in the
 * EventFilterFragment panel come back as EventCalendarFilter on the default EventBus, which the
 * fragment is registered with between onViewCreated and onDestroyView.
 */
package io.aida.plato.activities.event_calendars;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.components.floatingactionbutton.FloatingActionButton;
import io.aida.plato.components.messages.ComponentEvent;
import io.aida.plato.model.CategoryList;
import io.aida.plato.model.Event;
import io.aida.plato.model.EventList;
import io.aida.plato.model.LocationList;
import io.aida.plato.model.Session;
import io.aida.plato.model.SessionList;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.EventRepository;
import io.aida.plato.repository2.SafeCallback;
import io.aida.plato.repository2.ScheduleLoader;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.recycler.RecyclerViewHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EventCalendarFragment extends StarterFragment {

    /**
     * Read from the "my_calendar_mode" argument, default false. It picks the data source in
     * loadEvents and refreshCalendar, turns off syncing in onReady and hides the filter button.
     */
    private boolean myCalendarMode;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * The sticky-header decoration now attached to recyclerView. It is kept so populateEventList
     * can remove it before adding a new one; otherwise each rebuild would add another set of
     * headers.
     */
    private ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration wrapperAdapter;
    private EventRepository eventsLoader;
    private ScheduleLoader myEventsLoader;
    /**
     * Last list received from a successful sync, starting empty; onReady compares new results with
     * it to skip reloads that change nothing.
     */
    private EventList events = new EventList();
    private FrameLayout filterView;
    private FloatingActionButton filterButton;
    private View monthContainer;
    private TextView monthText;
    private MaterialCalendarView calendarView;
    private View calendarContainer;
    /**
     * Current location filter, set by onEvent(EventCalendarFilter). When this and eventCategories
     * are both empty, the filter icon is drawn unfilled.
     */
    private LocationList locations = new LocationList();
    private View maskView;
    /**
     * Date whose month the list and header show. Apply, the previous and next arrows and
     * decorateCalendar change it, and each change is followed by refreshCalendar.
     */
    private Date selectedDate = new Date();
    /**
     * Pending choice in the calendar picker; it reaches selectedDate only when Apply is pressed,
     * so Cancel leaves the shown month unchanged.
     */
    private Date pickedDate = new Date();
    private ImageView previousMonthButton;
    private ImageView nextMonthButton;
    private EventListAdapter listAdapter;
    private Button applyButton;
    private Button cancelButton;
    private CategoryList eventCategories = new CategoryList();
    private String featureId;
    private ImageView closeView;

    @Override
    protected int getLayoutId() {
        return R.layout.event_calendar;
    }

    @Override
    protected void loadContent() {
        loadEvents();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments; with none, args is null and the next line
        // throws.
        Bundle args = getArguments();
        myCalendarMode = args.getBoolean("my_calendar_mode", false);
        featureId = args.getString("feature_id");
        eventsLoader = new EventRepository(getActivity(), featureId, level);
        myEventsLoader = new ScheduleLoader(getActivity(), level);
    }

    @Override
    public void loadSettings() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.list);
        filterView = (FrameLayout) getView().findViewById(R.id.filter_view);
        closeView = (ImageView) getView().findViewById(R.id.close_view_pager);
        theme.applyBackground(getView());
        maskView = getView().findViewById(R.id.mask);
        monthContainer = getView().findViewById(R.id.month_container);
        monthText = (TextView) getView().findViewById(R.id.month_text);
        filterButton = (FloatingActionButton) getView().findViewById(R.id.filter_btn);
        calendarView = (MaterialCalendarView) getView().findViewById(R.id.calendar);
        calendarContainer = getView().findViewById(R.id.calendar_container);
        cancelButton = (Button) getView().findViewById(R.id.calendar_cancel);
        applyButton = (Button) getView().findViewById(R.id.calendar_apply);
        previousMonthButton = (ImageView) getView().findViewById(R.id.prev_month);
        nextMonthButton = (ImageView) getView().findViewById(R.id.next_month);
        RecyclerViewHelper.setup(recyclerView);

        // In my-calendar mode the filter panel cannot be opened, because its only trigger is this
        // button.
        if (myCalendarMode) {
            filterButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setupViews() {
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilters();
            }

            // Shows the panel, close icon and mask, and hides the button until hideFilterPanel
            // restores it. Each opening replaces filter_view's content with a new
            // EventFilterFragment.
            private void showFilters() {
                filterView.setVisibility(View.VISIBLE);
                closeView.setVisibility(View.VISIBLE);
                maskView.setVisibility(View.VISIBLE);
                filterButton.setVisibility(View.GONE);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                StarterFragment fragment = createFilterFragment();
                fragmentTransaction.replace(R.id.filter_view, fragment)
                        .commit();
                fragment.load();
                // Keeps the close icon drawn above the filter panel content that was just placed
                // in filter_view.
                closeView.bringToFront();
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideFilterPanel();
                    }
                });
            }

            // Packs the current categories and locations, each as its toString text, into one JSON
            // string under "filter", next to level and feature_id.
            private StarterFragment createFilterFragment() {
                String json = new JsonBuilder()
                        .put("eventCategories", eventCategories.toString())
                        .put("locations", locations.toString())
                        .build().toString();
                EventFilterFragment fragment = new EventFilterFragment();
                Bundle args = new Bundle();
                args.putParcelable("level", level);
                args.putString("feature_id", featureId);
                args.putString("filter", json);
                fragment.setArguments(args);
                return fragment;
            }
        });

        // Date taps and month changes both overwrite pickedDate, so Apply uses whichever came
        // last.
        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                pickedDate = date.getDate();
            }
        });

        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                pickedDate = date.getDate();
            }
        });


        // Commits the pending date, fades the picker out over 150 ms and reloads the list for the
        // new month.
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedDate = pickedDate;
                new com.easyandroidanimations.library.FadeOutAnimation(calendarContainer).setDuration(150L).animate();
                refreshCalendar();
                maskView.setVisibility(View.GONE);
            }
        });

        // Closes the picker without touching selectedDate.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new com.easyandroidanimations.library.FadeOutAnimation(calendarContainer).setDuration(150L).animate();
                maskView.setVisibility(View.GONE);
            }
        });

        // Tapping the month title is the way the picker is opened; the mask is shown with it.
        monthText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new com.easyandroidanimations.library.FadeInAnimation(calendarContainer).setDuration(150L).animate();
                maskView.setVisibility(View.VISIBLE);
            }
        });

        previousMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Calendar.add clamps the day to the target month's length, so day 31 moved back
                // into a 30-day month becomes day 30.
                Calendar cal = CalendarDay.from(selectedDate).getCalendar();
                cal.add(Calendar.MONTH, -1);
                selectedDate = CalendarDay.from(cal).getDate();
                refreshCalendar();
            }


        });

        nextMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves forward one month with the same clamping: day 31 going into a 30-day month
                // becomes day 30.
                Calendar cal = CalendarDay.from(selectedDate).getCalendar();
                cal.add(Calendar.MONTH, 1);
                selectedDate = CalendarDay.from(cal).getDate();
                refreshCalendar();
            }
        });

    }

    /**
     * Undoes showFilters. The filter fragment stays in filter_view and is replaced the next time
     * the panel opens.
     */
    private void hideFilterPanel() {
        filterView.setVisibility(View.GONE);
        maskView.setVisibility(View.GONE);
        closeView.setVisibility(View.GONE);
        filterButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void refresh() {
        filterButton.setColorNormal(theme.getAccentColor());
        // The filled icon marks that at least one category or location filter is active.
        if (eventCategories.isEmpty() && locations.isEmpty()) {
            filterButton.setIconDrawable(new BitmapDrawable(ImageUtils.tintedBitmap(getActivity(),
                    R.drawable.floating_filter, theme.getIconColor())));
        } else {
            filterButton.setIconDrawable(new BitmapDrawable(ImageUtils.tintedBitmap(getActivity(),
                    R.drawable.floating_filter_filled, theme.getIconColor())));
        }
        theme.applyHeader(monthContainer);
        monthText.setTextColor(theme.getAccentColor());
        calendarContainer.setBackgroundColor(theme.getBackgroundColor());
        applyButton.setBackgroundColor(theme.getBackgroundColor());
        cancelButton.setBackgroundColor(theme.getBackgroundColor());
        applyButton.setTextColor(theme.getAccentColor());
        cancelButton.setTextColor(theme.getTextColor());
        // Selection color is the calendar's arrow color at 30% alpha.
        calendarView.setSelectionColor(ImageUtils.withAlpha(calendarView.getArrowColor(), 0.3f));
        previousMonthButton.setImageBitmap(ImageUtils.tintedBitmap(getActivity(), R.drawable.previous_black,
                theme.getTextColor()));
        nextMonthButton.setImageBitmap(ImageUtils.tintedBitmap(getActivity(), R.drawable.next_black,
                theme.getTextColor()));
        closeView.setImageBitmap(ImageUtils.tintedBitmap(getActivity(), R.drawable.close_filled, theme.getCloseIconColor()));
    }

    @Override
    public void onReady() {
        // Only the feature's event list is synced; the schedule used in my-calendar mode is loaded
        // only through loadEvents and refreshCalendar.
        if (!myCalendarMode) {
            eventsLoader.sync(new Callback<SessionList>() {
                @Override
                public void onResult(boolean success, SessionList result) {
                    // Results are ignored when the sync fails or the fragment is no longer
                    // attached, because loadEvents touches its views.
                    if (success && isAttached()) {
                        try {
                            // Reloading only when the list differs avoids rebuilding the calendar
                            // on a sync with no changes. Because events starts empty, the first
                            // non-empty result always triggers a reload.
                            if (!events.equals(result)) {
                                events = result;
                                loadEvents();
                            }
                        } catch (IllegalStateException ex) {
                            // An IllegalStateException during the reload is logged to Crashlytics
                            // instead of crashing the app.
                            Crashlytics.logException(ex);
                        }
                    }
                }
            });
        }
    }

    public void onEvent(PostEvent event) {
        // Only posts of type "Event" are handled. Their data is turned into a Session and updated
        // in the current adapter; nothing happens if the list has not been built yet.
        if (event.type.equals("Event")) {
            Session session = new Session(JsonUtils.toJson(event.data));
            if (listAdapter != null) {
                listAdapter.updateSession(session);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering here and unregistering in onDestroyView means the onEvent handlers, which
        // use views, run only while the view exists.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    public void onEvent(EventCalendarFilter event) {

        // Stored first so a later refresh or populateEventList uses the new filter even when no
        // adapter exists yet.
        this.eventCategories = event.eventCategories;
        this.locations = event.locations;
        if (event.locations.isEmpty() && event.eventCategories.isEmpty()) {
            filterButton.setIconDrawable(new BitmapDrawable(getResources(),
                    ImageUtils.tintedBitmap(getActivity(),
                            R.drawable.floating_filter,
                            theme.getIconColor())));
        } else {
            filterButton.setIconDrawable(new BitmapDrawable(getResources(),
                    ImageUtils.tintedBitmap(getActivity(),
                            R.drawable.floating_filter_filled,
                            theme.getIconColor())));
        }
        // listAdapter is only set once a list has been populated; a filter arriving earlier is
        // kept in the fields and used when the adapter is built.
        if (listAdapter != null) {
            listAdapter.updateFilters(locations, eventCategories);
        }
        // Receiving a filter closes the panel, just as the close icon does.
        hideFilterPanel();
    }

    @Override
    public void onDestroyView() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void loadEvents() {
        // One-slot array that lets the anonymous callbacks hand the result on. The success flag is
        // not checked before the result is used.
        final EventList[] results = new EventList[1];
        if (myCalendarMode) {
            myEventsLoader.loadSchedule(new Callback<EventList>() {
                @Override
                public void onResult(boolean success, EventList result) {
                    results[0] = result;
                    decorateCalendar(results[0]);
                    animateIn();
                }
            });
        } else {
            eventsLoader.load(new SafeCallback<SessionList>(this) {
                @Override
                public void onResult(boolean success, SessionList result) {
                    results[0] = result;
                    decorateCalendar(results[0]);
                    animateIn();
                }
            });
        }
    }

    private void decorateCalendar(final EventList eventList) {

        // Earlier decorators are removed so repeated loads do not stack dots on the same days.
        calendarView.removeDecorators();
        calendarView.addDecorator(new DayViewDecorator() {
            @Override
            public boolean shouldDecorate(CalendarDay day) {
                // A day gets a dot when eventList.hasEnd returns true for it.
                return eventList.hasEnd(day.getDate());
            }

            @Override
            public void decorate(DayViewFacade view) {
                // Dot of radius 5 in the theme accent color.
                view.addSpan(new com.prolificinteractive.materialcalendarview.spans.DotSpan(5.0f, theme.getAccentColor()));
            }

        });
        // Every load resets the shown month to the list's latest start, replacing any month the
        // user had chosen.
        selectedDate = eventList.getLatestStart();
        refreshCalendar();
    }

    private void refreshCalendar() {
        // The pattern gives a short month name, a spaced hyphen and the full year. The same text
        // is shown in the header and passed as the month key to filterByMonth.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM - y");
        // Setting both the selected and the current date keeps the picker on the same month as the
        // list.
        calendarView.setSelectedDate(selectedDate);
        calendarView.setCurrentDate(selectedDate);
        // A new layout manager is made for each refresh and attached in populateEventList.
        layoutManager = new LinearLayoutManager(getActivity());

        final EventList[] results = new EventList[1];
        // The data is loaded again here, not reused from loadEvents, so arrow and Apply changes
        // also pick up fresh data.
        if (myCalendarMode) {
            myEventsLoader.loadSchedule(new Callback<EventList>() {
                @Override
                public void onResult(boolean success, EventList result) {
                    results[0] = result;
                    populateEventList(dateFormat, results[0]);
                    animateIn();
                }
            });
        } else {
            eventsLoader.load(new SafeCallback<SessionList>(this) {
                @Override
                public void onResult(boolean success, SessionList result) {
                    results[0] = result;
                    populateEventList(dateFormat, results[0]);
                    animateIn();
                }
            });
        }
    }

    private void populateEventList(SimpleDateFormat dateFormat, EventList events) {
        // Narrows the full list to the events matching the formatted month of selectedDate.
        EventList monthEvents = events.filterByMonth(dateFormat.format(selectedDate));
        monthText.setText(dateFormat.format(selectedDate));
        recyclerView.removeItemDecoration(wrapperAdapter);
        recyclerView.removeAllViews();
        // A new adapter is built each time and gets the current filters and mode, so a filter
        // received before this point takes effect here.
        listAdapter = new EventListAdapter(getActivity(), monthEvents, level, featureId, locations,
                eventCategories, myCalendarMode);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(createAdapter(listAdapter));
        wrapperAdapter = new ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration(listAdapter);
        recyclerView.addItemDecoration(wrapperAdapter);
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
        // scroll to the first event running on the selected date
        EventList actives = monthEvents.filterByEnd(selectedDate);
        if (actives.size() > 0) {
            // Position of the first active event within the month list, which is the list the
            // adapter shows.
            int firstPosition = monthEvents.indexOf((Event) actives.get(0));
            recyclerView.scrollToPosition(firstPosition);
        }
    }

    @Override
    public void onRefreshEvent(ComponentEvent event) {
        // An external refresh request runs the same sync as onReady.
        onReady();
    }
}
