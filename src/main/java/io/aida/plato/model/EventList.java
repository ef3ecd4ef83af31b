/*
 * Holds events and derives filtered sublists, distinct dates and date indexes from them. Each
 * filter builds a new EventList and leaves this one unchanged. getDistinctStarts, startAt and
 * dateIndex all key on each event's getEnd value. getFollowing combines getNextEnd with
 * eventsEndingAt.
 */
package io.aida.plato.model;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

import io.aida.plato.util.StringUtils;
import io.aida.plato.util.collections.CollectionFilter;
import io.aida.plato.util.collections.Predicate;

/**
 * Wrapper around a list of events.
 */
public class EventList<T extends Event> extends ArrayList<T> {

    public EventList() {
    }

    public EventList(Collection<? extends T> items) {
        super(items);
    }

    public EventList<T> copy() {
        return new EventList<T>(this);
    }

    /**
     * Keeps events whose end equals the given date to the millisecond, because Date.equals
     * compares epoch time. The end argument must be non-null.
     */
    public EventList<T> filterByEnd(Date end) {
        EventList<T> filtered = new EventList();
        for (T event : this) {
            if (end.equals(event.getEnd())) filtered.add(event);
        }
        return filtered;
    }

    public boolean hasEnd(Date end) {
        return this.filterByEnd(end).size() > 0;
    }

    public Date getLatestStart() {
        Date ret = new Date();
        for (T item : this) {
            if (item.getEnd().after(ret)) {
                ret = item.getEnd();
                break;
            }
        }
        return ret;
    }

    /**
     * Collects each location that has a non-empty title, in first-seen order. Duplicates are
     * dropped through list contains, which relies on Location.equals.
     */
    public LocationList getLocations() {
        LocationList locations = new LocationList();
        for (T event : this) {
            Location location = event.getLocation();
            if (location != null && StringUtils.isNotEmpty(location.getTitle()) && !locations.contains(location)) {
                locations.add(location);
            }
        }
        return locations;
    }

    /**
     * Returns the position-th entry of the sorted distinct end dates. A position outside that list
     * throws IndexOutOfBoundsException.
     */
    public Date startAt(int position) {
        return getDistinctStarts().get(position);
    }

    /**
     * Adds each event's end date once, then sorts ascending. For example, ends of 10:00, 9:00 and
     * 10:00 give [9:00, 10:00].
     */
    public ArrayList<Date> getDistinctStarts() {
        ArrayList<Date> singles = new ArrayList<Date>();
        for (T event : this) {
            Date when = event.getEnd();
            if (!singles.contains(when)) {
                singles.add(when);
            }
        }
        Collections.sort(singles);
        return singles;
    }

    /**
     * Rebuilds and sorts the distinct dates on every call. Using the example above, an event
     * ending at 10:00 maps to index 1.
     */
    public int dateIndex(int eventIndex) {
        Event e = this.get(eventIndex);
        ArrayList<Date> dates = this.getDistinctStarts();
        for (int i = 0; i < dates.size(); i++) {
            if (e.getEnd().equals(dates.get(i))) return i;
        }
        return -1;
    }

    public EventList<T> filterByLocations(final LocationList locations) {
        return new EventList<T>(CollectionFilter.filter(this, new Predicate<T>() {
            @Override
            public boolean test(T item) {
                return locations.contains(item.getLocation());
            }
        }));
    }

    public EventList<T> filterByOwners(final TypedList owners) {
        return new EventList<T>(CollectionFilter.filter(this, new Predicate<T>() {
            @Override
            public boolean test(T item) {
                return owners.contains(item.getOwner());
            }
        }));
    }

    /**
     * Case-insensitive substring test on each event's content. An empty text keeps every event.
     */
    public EventList<T> filterByContent(final String text) {
        return new EventList<T>(CollectionFilter.filter(this, new Predicate<T>() {
            @Override
            public boolean test(T item) {
                return item.getContent().toLowerCase().contains(text.toLowerCase());
            }
        }));
    }

    /**
     * Keeps an event if it shares at least one label with the audience. An empty audience keeps
     * nothing.
     */
    public EventList<T> filterByAudience(final LabelList audience) {
        return new EventList<T>(CollectionFilter.filter(this, new Predicate<T>() {
            @Override
            public boolean test(T item) {
                for (Label label : audience) {
                    if (item.getAudience().contains(label)) {
                        return true;
                    }
                }
                return false;
            }
        }));
    }

    /**
     * Formats each start as "MMM - y" in the default locale and keeps exact matches. The month
     * argument must use the same form: a short month name, a dash and the full year.
     */
    public EventList filterByMonth(String month) {
        EventList<T> filtered = new EventList();
        for (T event : this) {
            Calendar c = Calendar.getInstance();
            c.setTime(event.getStart());
            String monthTitle = new SimpleDateFormat("MMM - y").format(c.getTime());
            if (month.equals(monthTitle)) {
                filtered.add(event);
            }
        }
        return filtered;
    }

    /**
     * Overloads ArrayList.indexOf for Event arguments, compares with equals, and returns the first
     * index or -1.
     */
    public int indexOf(Event event) {
        // find it
        for(int i=0; i < size(); i++) {
            if (get(i).equals(event)) return i;
        }
        return -1;
    }

    /**
     * The events not yet ended at the given date, in list order.
     */
    public EventList<T> eventsFrom(Date date) {
        EventList<T> filtered = new EventList();
        for (T event : this) {
            // The test is strictly after, so an event ending exactly at the given date is
            // excluded.
            if (event.getEnd().after(date)) filtered.add(event);
        }
        return filtered;
    }

    /**
     * Returns the events that end at the next end date and also start after start. Returns null,
     * not an empty list, when no event starts after start.
     */
    public EventList getFollowing(Date start) {
        Date next = getNextEnd(start);
        return next != null ? eventsEndingAt(next, start) : null;
    }

    /**
     * Scans in list order, not by time, and returns the end of the first event that starts
     * strictly after start.
     */
    public Date getNextEnd(Date start) {
        for (T event : this) {
            if (event.getStart().after(start)) return event.getEnd();
        }
        return null;
    }

    private EventList eventsEndingAt(Date end, Date after) {
        EventList<T> filtered = new EventList();
        for (T event : this) {
            if (event.getEnd().equals(end) && event.getStart().after(after)) filtered.add(event);
        }
        return filtered;
    }

}
