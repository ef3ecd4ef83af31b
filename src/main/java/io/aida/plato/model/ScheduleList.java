/*
 * A list of schedule slots parsed from a JSON array, with helpers that group the slots by calendar
 * date. The distinct dates, per-date filters and booking checks all compare dates with
 * Date.equals.
 */
package io.aida.plato.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class ScheduleList extends ArrayList<Schedule> {

    public ScheduleList() {
    }

    public ScheduleList(JSONArray jSlideList) {
        for (int i = 0; i < jSlideList.length(); i++) {
            JSONObject jsonItem = JsonUtils.getObject(jSlideList, i);
            add(new Schedule(jsonItem));
        }
    }


    /**
     * Collects each date once, checking with contains and equals, which takes quadratic time in
     * the slot count. It then sorts the dates ascending, so three slots on Mon, Tue, Mon give
     * [Mon, Tue].
     */
    public ArrayList<Date> getDistinctDates() {
        ArrayList<Date> list = new ArrayList<>();
        for (Schedule schedule : this) {
            Date date = schedule.getDate();
            if (!list.contains(date)) {
                list.add(date);
            }
        }
        Collections.sort(list);
        return list;
    }

    /**
     * Keeps the slots whose date equals the argument exactly and preserves their order; a null
     * argument matches nothing.
     */
    public ScheduleList filterByDate(Date date) {
        ScheduleList list = new ScheduleList();
        for (Schedule schedule : this) {
            if (schedule.getDate().equals(date)) {
                list.add(schedule);
            }
        }
        return list;
    }

    /**
     * Builds the filtered list only to test whether it has any slots.
     */
    public boolean hasItemsOn(Date date) {
        return filterByDate(date).size() > 0;
    }

    /**
     * Returns true when there are no slots on that date, because the loop never finds an unbooked
     * one.
     */
    public Boolean allConfirmedOn(Date date) {
        ScheduleList filteredList = filterByDate(date);
        for (int i = 0; i < filteredList.size(); i++) {
            if (!filteredList.get(i).isBooked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true for an empty list; otherwise it returns false at the first unbooked slot.
     */
    public boolean allConfirmed() {
        for (Schedule schedule : this) {
            if (!schedule.isBooked()) {
                return false;
            }
        }
        return true;
    }


}
