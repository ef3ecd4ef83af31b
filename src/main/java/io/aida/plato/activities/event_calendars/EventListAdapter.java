/*
 * Displays a list of calendar entries under sticky date headers, with taps that open a detail
 * screen or add a category filter. The full list stays in the inherited items. A working copy,
 * items2, is what every row and header position indexes into. getItemCount narrows items2 by the
 * location and category filters, and updateFilters restores it from items. Binding fills either a
 * compact calendar row or a full card. The full card is only filled for Session entries, and it
 * can carry an RSVP badge based on the stored RSVP status or on capacity. Category taps add to the
 * shared category list and post an EventCalendarFilter on the EventBus, leaving the re-filtering
 * to whoever receives it.
 */
package io.aida.plato.activities.event_calendars;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter;

import io.aida.plato.Level;
import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.activities.blog.LocationModalActivity;
import io.aida.plato.activities.book_appointments.ConfirmMeetingModalActivity;
import io.aida.plato.activities.navigation.FeatureItemModalActivity;
import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.components.cards.ItemAdapter;
import io.aida.plato.model.Appointment;
import io.aida.plato.model.Category;
import io.aida.plato.model.CategoryList;
import io.aida.plato.model.Event;
import io.aida.plato.model.EventList;
import io.aida.plato.model.Location;
import io.aida.plato.model.LocationList;
import io.aida.plato.model.RsvpStatus;
import io.aida.plato.model.ScheduledItem;
import io.aida.plato.model.Session;
import io.aida.plato.model.Session2;
import io.aida.plato.repository2.EventRsvpRepository;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.LoginGate;
import io.aida.plato.util.StringUtils;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class EventListAdapter extends ItemAdapter<EventList, EventListAdapter.EventViewHolder> implements StickyHeaderAdapter<EventListAdapter.DateViewHolder> {

    private final ThemeHelper theme;
    private final StringResolver strings;
    /**
     * Filtered working copy. Bind and header lookups use positions in this list, not in items.
     */
    private EventList<Event> items2;
    private String featureId;
    private final boolean compactMode;
    private final LayoutInflater inflater;
    private Level appLevel;
    private final Bitmap locationIcon;
    private Context context;
    /**
     * These empty defaults are always replaced by the constructor's arguments. The category list
     * is also added to in place by category taps.
     */
    private LocationList locationFilter = new LocationList();
    private CategoryList categoryFilter = new CategoryList();
    private final EventRsvpRepository rsvpStore;

    public EventListAdapter(Context context, EventList items, Level level, String featureId, LocationList locationFilter, CategoryList categoryFilter, boolean compactMode) {
        super(items);
        this.compactMode = compactMode;
        // Copied so that filtering items2 never shrinks items, which updateFilters copies from
        // again.
        this.items2 = items.copy();
        appLevel = level;
        this.featureId = featureId;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        theme = new ThemeHelper(context, level);
        rsvpStore = new EventRsvpRepository(context, featureId, level);
        strings = new StringResolver(context, level);
        // Tinted once and shared by every card's location image.
        locationIcon = ImageUtils.tintedBitmap(context, R.drawable.location_black_filled, theme.getCardTextColor());
        this.locationFilter = locationFilter;
        this.categoryFilter = categoryFilter;
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createEventViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(EventViewHolder eventViewHolder, int i) {
        bindEventViewHolder(eventViewHolder, i);
    }

    public EventViewHolder createEventViewHolder(ViewGroup parent, int viewType) {
        return new EventViewHolder(inflater.inflate(R.layout.event_card, parent, false));
    }

    public void bindEventViewHolder(final EventViewHolder holder, final int position) {
        // Indexes items2, so it relies on getItemCount having already filtered the list to the
        // current size.
        final Event event = items2.get(position);
        holder.event = event;
        // Hidden first because holders are recycled and may still show the badge of an earlier
        // event. The full-card branch can show it again below.
        holder.rsvpBadge.setVisibility(View.GONE);

        if (compactMode) {
            holder.calendarLayout.setVisibility(View.VISIBLE);
            holder.fullLayout.setVisibility(View.GONE);
            // Compact rows show the start as a time only, for example "9:05 AM". A second time,
            // taken from getUpdated, is shown only when that value is non-null.
            SimpleDateFormat fmt = new SimpleDateFormat("h:mm a");
            holder.calendarStartTime.setText(String.format("%s", fmt.format(event.getStart())));
            if (event.getUpdated() != null) {
                holder.calendarEndTime.setVisibility(View.VISIBLE);
                holder.calendarEndTime.setText(String.format("%s", fmt.format(event.getUpdated())));
            } else {
                holder.calendarEndTime.setVisibility(View.GONE);
            }
            // When end and created differ, timeView is overwritten with getUpdated in "MMM d, h:mm
            // a" form, which adds month and day to the time.
            if (!event.getEnd().equals(event.getCreated())) {
                fmt = new SimpleDateFormat("MMM d, h:mm a");
                holder.timeView.setText(String.format("%s", fmt.format(event.getUpdated())));
            }
            if (event.getLocation() != null) {
                holder.calendarLocation.setText(event.getLocation().getTitle());
            } else {
                holder.calendarLocation.setText("");
            }
            holder.calendarTitle.setText(event.getTitle());
        } else {
            // Only entries whose class is exactly Session are bound in full mode. For any other
            // class, including subclasses, the holder's views keep what an earlier binding set.
            if (event.getClass().equals(Session.class)) {
                final Session session = (Session) event;
                holder.calendarLayout.setVisibility(View.GONE);
                holder.fullLayout.setVisibility(View.VISIBLE);
                String title = session.getTitle();
                holder.titleView.setText(title);

                SimpleDateFormat fmt = new SimpleDateFormat("MMM d, h:mm a");
                // When end equals created, the second part is a time only, giving "<month day,
                // start time> - <time>". Otherwise both parts carry month and day.
                if (session.getEnd().equals(session.getCreated())) {
                    SimpleDateFormat timeFmt = new SimpleDateFormat("h:mm a");
                    holder.timeView.setText(String.format("%s - %s", fmt.format(session.getStart()), timeFmt.format(session.getUpdated())));
                } else {
                    holder.timeView.setText(String.format("%s - %s", fmt.format(session.getStart()), fmt.format(session.getUpdated())));
                }

                Category category = session.getCategory();
                if (category != null) {
                    // The label is prefixed with "#" and shown. Sessions without a category hide
                    // the view so a recycled label does not linger.
                    holder.categoriesView.setText("#" + category.getLabel());
                    holder.categoriesView.setVisibility(View.VISIBLE);
                } else {
                    holder.categoriesView.setVisibility(View.GONE);
                }

                // An empty cover string falls back to the bundled placeholder image loaded through
                // Picasso.
                if (session.getCover().isEmpty()) {
                    Picasso.with(context).load(R.drawable.event_placeholder).into(holder.coverImage);
                } else {
                    holder.coverImage.setCover(session.getCover());
                }

                if (session.getLocation() != null) {
                    holder.locationTitle.setText(session.getLocation().getTitle());
                    holder.locationContainer.setVisibility(View.VISIBLE);
                } else {
                    holder.locationContainer.setVisibility(View.GONE);
                }

                // The RSVP badge is only considered when a feature id is present. LoginGate gets
                // two callbacks: one checks the stored RSVP for this session and shows "Attending"
                // when it says attending, else falls back to capacity; the other shows capacity
                // directly.
                if (StringUtils.isNotBlank(featureId)) {
                    LoginGate.requireLogin(context, new ActionCallback() {
                        @Override
                        public void run() {
                            RsvpStatus rsvpStatus = rsvpStore.findById(session.getIdentity());
                            if (rsvpStatus != null && rsvpStatus.isAttending()) {
                                holder.rsvpBadge.setText("Attending");
                                holder.rsvpBadge.setVisibility(View.VISIBLE);
                            } else {
                                showCapacity(holder, session);
                            }
                        }
                    }, new ActionCallback() {
                        @Override
                        public void run() {
                            showCapacity(holder, session);
                        }
                    });
                }
            }
        }
    }

    /**
     * A maximum of -1 means no badge. Otherwise it reads, for example, "12 / 50 Filled" for 12
     * RSVPs out of 50.
     */
    private void showCapacity(EventViewHolder holder, Session session) {
        if (session.getMaxRsvps() != -1) {
            int total = session.getRsvpTotal();
            holder.rsvpBadge.setText(total + " / " + session.getMaxRsvps() + " Filled");
            holder.rsvpBadge.setVisibility(View.VISIBLE);
        }
    }

    // sticky header id: the date section of the item
    @Override
    public long getHeaderId(int position) {
        // Rows whose dateIndex is the same share one header, so the decoration draws a header
        // where this value changes.
        return items2.dateIndex(position);
    }

    @Override
    public DateViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return createDateViewHolder(viewGroup);
    }

    @Override
    public void onBindHeaderViewHolder(DateViewHolder dateViewHolder, int i) {
        bindDateViewHolder(dateViewHolder, i);
    }

    public DateViewHolder createDateViewHolder(ViewGroup parent) {
        return new DateViewHolder(inflater.inflate(R.layout.event_date_item, parent, false));
    }

    public void bindDateViewHolder(DateViewHolder holder, int position) {
        // Maps the row to its date section, then gets that section's start date to label the
        // header, for example "04 Mar" style text.
        int sectionId = items2.dateIndex(position);
        Date sectionDate = items2.startAt(sectionId);
        SimpleDateFormat fmt = new SimpleDateFormat("dd MMM");
        String dateStr = fmt.format(sectionDate);
        holder.title.setText(dateStr);
        // Compares only the formatted day and month text with today's. The label is only ever made
        // visible here.
        if (dateStr.equals(fmt.format(new Date()))) {
            holder.todayLabel.setVisibility(View.VISIBLE);
        }
    }

    // item count after applying the active location and category filters
    @Override
    public int getItemCount() {
        // Each call filters items2 again and stores the result, so items2 only shrinks until
        // updateFilters restores the full copy. Empty filter lists leave it untouched.
        if (!locationFilter.isEmpty()) {
            items2 = items2.filterByLocations(locationFilter);
        }

        if (!categoryFilter.isEmpty()) {
            items2 = items2.filterByOwners(categoryFilter);
        }

        return items2.size();
    }

    /**
     * Starts again from a fresh copy of the full list. The filters are then applied on the next
     * count call, which notifyDataSetChanged() triggers.
     */
    public void updateFilters(LocationList locationFilter, CategoryList categoryFilter) {
        // The cast is needed because items is typed by the ItemAdapter superclass.
        items2 = (EventList)items.copy();
        this.locationFilter = locationFilter;
        this.categoryFilter = categoryFilter;
        // Triggers the RecyclerView to ask for the count again, which is where the new filters are
        // applied.
        notifyDataSetChanged();
    }

    /**
     * One holder type serves both the compact calendar layout and the full card, and binding
     * chooses which one is visible.
     */
    public class EventViewHolder extends BaseViewHolder {

        public View cardLayout;
        public final ImageView locationImage;
        public final TextView timeView;
        public final TextView titleView;
        public final TextView categoriesView;
        public final TextView locationTitle;
        private final TextView rsvpBadge;
        public final View locationContainer;
        public final CoverImageView coverImage;
        private final TextView calendarStartTime;
        private final TextView calendarEndTime;
        private final TextView calendarTitle;
        private final View calendarLayout;
        private final TextView calendarLocation;
        private final View calendarSeparator;
        public View fullLayout;
        /**
         * Set on every bind. The click handlers below read it, so they act on whatever entry the
         * holder shows at tap time.
         */
        public Event event;
        private final View container;

        public EventViewHolder(View view) {
            super(view);
            cardLayout = view;

            container = cardLayout.findViewById(R.id.container);
            fullLayout = cardLayout.findViewById(R.id.event_full_layout);
            calendarLayout = cardLayout.findViewById(R.id.calendar_layout);
            // Applied once when the holder is created, not on each bind.
            container.setBackgroundColor(theme.getCardColor());
            timeView = (TextView)cardLayout.findViewById(R.id.time);
            titleView = (TextView)cardLayout.findViewById(R.id.title);
            categoriesView = (TextView)cardLayout.findViewById(R.id.categories);
            rsvpBadge = (TextView)cardLayout.findViewById(R.id.rsvp_badge);
            locationImage = (ImageView)cardLayout.findViewById(R.id.location);
            locationContainer = cardLayout.findViewById(R.id.location_container);
            locationTitle = (TextView)cardLayout.findViewById(R.id.location_title);
            coverImage = (CoverImageView)cardLayout.findViewById(R.id.cover);
            calendarStartTime = (TextView)cardLayout.findViewById(R.id.calendar_start_time);
            calendarEndTime = (TextView)cardLayout.findViewById(R.id.calendar_end_time);
            calendarTitle = (TextView)cardLayout.findViewById(R.id.calendar_title);
            calendarLocation = (TextView)cardLayout.findViewById(R.id.calendar_location);
            calendarSeparator = cardLayout.findViewById(R.id.calendar_separator);

            cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dispatches on the exact class of the bound entry. For Session and Session2
                    // the feature id passed on is this adapter's featureId, or the entry's own
                    // extra info or note when featureId is null. Appointment opens the meeting
                    // confirmation screen with the user info and the appointment as strings.
                    // ScheduledItem uses its own feature and item ids. Any other class does
                    // nothing.
                    if (event.getClass().equals(Session.class)) {
                        final Session session = (Session) event;
                        String extra = featureId == null ? session.getExtraInfo() : featureId;
                        Intent intent = new Intent(context, FeatureItemModalActivity.class);
                        new IntentBuilder(intent).put("level", appLevel).put("item_id", session.getIdentity()).put("feature_id", extra).build();
                        context.startActivity(intent);
                    } else if (event.getClass().equals(Session2.class)) {
                        final Session2 session = (Session2) event;
                        String extra = featureId == null ? session.getNote() : featureId;
                        Intent intent = new Intent(context, FeatureItemModalActivity.class);
                        new IntentBuilder(intent).put("level", appLevel).put("item_id", session.getIdentity()).put("feature_id", extra).build();
                        context.startActivity(intent);
                    } else if (event.getClass().equals(Appointment.class)) {
                        Appointment appointment = (Appointment) event;
                        Intent intent = new Intent(context, ConfirmMeetingModalActivity.class);
                        new IntentBuilder(intent).put("level", appLevel).put("user", appointment.getUserInfo().toString())
                                .put("slot_request", appointment.toString()).build();
                        context.startActivity(intent);
                    } else if (event.getClass().equals(ScheduledItem.class)) {
                        ScheduledItem item = (ScheduledItem)event;
                       Intent intent = new Intent(context, FeatureItemModalActivity.class);
                       new IntentBuilder(intent).put("level", appLevel).put("feature_id", item.getFeatureId()).put("item_id", item.getItemId()).build();
                       context.startActivity(intent);
                    }
                }
            });
            locationContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the location screen only for a Session whose location exists and has
                    // an address or a location.
                    if (event.getClass().equals(Session.class)) {
                        final Session session = (Session) event;
                        Location location = session.getLocation();
                        if (location != null && (location.hasAddress() || location.hasLocation())) {
                            Intent intent = new Intent(context, LocationModalActivity.class);
                            new IntentBuilder(intent).put("level", appLevel).put("location", location.toString()).build();
                            context.startActivity(intent);
                        }
                    }
                }
            });
            categoriesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (event.getClass().equals(Session.class)) {
                        final Session session = (Session) event;
                        // A category already in the filter is ignored, so repeated taps post
                        // nothing. Otherwise it is added to the shared list, and that same list is
                        // posted with the location list; this adapter does not re-filter itself.
                        if (!categoryFilter.contains(session.getCategory())) {
                            categoryFilter.add(session.getCategory());
                            de.greenrobot.event.EventBus.getDefault().post(new EventCalendarFilter(categoryFilter, locationFilter));
                        }
                    }
                }
            });
            applyTheme();
        }

        /**
         * Runs once from the constructor, so theme colours are fixed per holder.
         */
        public void applyTheme() {
            theme.applyCardStyle(cardLayout, Arrays.asList(titleView, timeView, locationTitle, calendarStartTime, calendarEndTime, calendarTitle, calendarLocation));
            locationImage.setImageBitmap(locationIcon);
            categoriesView.setTextColor(theme.getSecondaryColor());
            // Assumes the badge's background drawable is a GradientDrawable; any other drawable
            // type fails this cast.
            GradientDrawable shape = (GradientDrawable)rsvpBadge.getBackground();
            shape.setColor(theme.getGreen());
            rsvpBadge.setTextColor(theme.getWhite());
            rsvpBadge.setText(strings.getString("session.labels.attending"));
            // Only this later text stays on the badge until a bind sets "Attending" or a capacity
            // count.
            rsvpBadge.setText(strings.getString("event_calendar.labels.rsvp_confirmed"));
            calendarSeparator.setBackgroundColor(theme.getCardTextColor());
        }
    }

    /**
     * Holder for the sticky date header: a date title plus a "today" label.
     */
    public class DateViewHolder extends BaseViewHolder {

        public final TextView title;
        private final TextView todayLabel;
        private final LinearLayout cardLayout;

        public DateViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            cardLayout =(LinearLayout) view.findViewById(R.id.card_layout);
            todayLabel = (TextView)view.findViewById(R.id.today);
            applyTheme();
        }

        public void applyTheme() {
            theme.applyCardStyle(cardLayout, Arrays.asList(title, todayLabel));
            // The header background is the card colour at half alpha.
            cardLayout.setBackgroundColor(ImageUtils.withAlpha(theme.getCardColor(), 0.5f));
        }
    }
}
