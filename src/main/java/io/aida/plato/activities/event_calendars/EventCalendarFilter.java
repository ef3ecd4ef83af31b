/*
 * Holds an event filter choice as final fields: category list and location list, delivered to
 * EventCalendarFragment's onEvent handler.
 */
package io.aida.plato.activities.event_calendars;

import io.aida.plato.model.CategoryList;
import io.aida.plato.model.LocationList;

public class EventCalendarFilter {
    public final LocationList locations;
    public final CategoryList eventCategories;

    public EventCalendarFilter(CategoryList eventCategories, LocationList locations) {
        this.locations = locations;
        this.eventCategories = eventCategories;
    }
}
