/*
 * Shows agenda sessions as cards in a RecyclerView, narrowed by audience labels, locations and a
 * search text. The list passed to super stays with ItemAdapter; this class works on its own copy
 * in sessions. setFilters rebuilds that copy from the inherited items and stores the three
 * filters, and getItemCount applies the non-empty filters to the copy before returning its size.
 * bindViewHolder fills each card from the narrowed copy: time range, location, category image,
 * track color, up to three speaker avatars and an RSVP badge read from SessionRsvpRepository
 * behind a login check. Tapping a card, a speaker or a location opens a modal activity and passes
 * the access level along.
 */
package io.aida.plato.activities.agenda;

import agency.tango.android.avatarview.views.AvatarView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import io.aida.plato.Level;
import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.activities.blog.LocationModalActivity;
import io.aida.plato.activities.connects.UserModalActivity;
import io.aida.plato.activities.navigation.FeatureItemModalActivity;
import io.aida.plato.components.cards.ItemAdapter;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.AttendeeList;
import io.aida.plato.model.ConfirmationResponse;
import io.aida.plato.model.EventList;
import io.aida.plato.model.LabelList;
import io.aida.plato.model.Location;
import io.aida.plato.model.LocationList;
import io.aida.plato.model.Session2;
import io.aida.plato.model.SessionCategory;
import io.aida.plato.repository2.SessionRsvpRepository;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.LoginGate;
import io.aida.plato.util.StringUtils;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;

public class SessionsAdapter extends ItemAdapter
{
    private final LayoutInflater inflater;
    private final ThemeHelper colors;
    private Context context;
    private Level accessLevel;
    private String featureId;
    /**
     * Working copy narrowed by the filters. Positions in bindViewHolder index this list, not the
     * inherited items.
     */
    private EventList<Session2> sessions;
    /**
     * Location pin tinted once with the card text color and shared by every holder.
     */
    private final Bitmap locationIcon;

    /**
     * An empty filter means no narrowing; getItemCount skips each filter while it is empty and
     * skips the search while searchQuery is empty.
     */
    private LabelList sessionFilter = new LabelList();
    private LocationList tagFilter = new LocationList();
    private String searchQuery = "";
    private final SessionRsvpRepository rsvpManager;
    private final StringResolver labelProvider;
    private agency.tango.android.avatarview.loader.PicassoLoader avatarLoader;

    public SessionsAdapter(Context context, EventList<Session2> sessions, Level level, String featureId) {
        super(sessions);
        // Works on a copy, which leaves the list passed to super for setFilters to copy again
        // later.
        this.sessions = sessions.copy();
        this.accessLevel = level;
        this.featureId = featureId;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.colors = new ThemeHelper(context, level);
        this.rsvpManager = new SessionRsvpRepository(context, featureId, level);
        this.labelProvider = new StringResolver(context, level);
        // Tinted once here instead of on each bind, because every card shows the same icon.
        this.locationIcon = ImageUtils.tintedBitmap(context, R.drawable.location_black_filled,
                this.colors.getCardTextColor());
        avatarLoader = new agency.tango.android.avatarview.loader.PicassoLoader();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(this.inflater.inflate(R.layout.session_card, parent, false));
    }

    public void bindViewHolder(ViewHolder holder, int position) {
        final Session2 session = this.sessions.get(position);

        final String title = session.getTitle();
        holder.title.setText(title);

        // Produces text such as 2:30 PM - 3:15 PM. The content description uses "to" instead of
        // the dash so a screen reader speaks the range as words.
        SimpleDateFormat format = new SimpleDateFormat("h:mm a");
        holder.time.setText(format.format(session.getStart()) + " - " + format.format(session.getUpdated()));
        holder.time.setContentDescription(format.format(session.getStart()) + " to " + format.format(session.getUpdated()));
        // INVISIBLE rather than GONE keeps the location row's space reserved when a session has no
        // location.
        if(session.getLocation() != null) {
            holder.locationContainer.setVisibility(View.VISIBLE);
            holder.location.setText(session.getLocation().getTitle());
        }else {
            holder.locationContainer.setVisibility(View.INVISIBLE);
        }

        SessionCategory category = session.getCategory();
        // Without a category image URL the launcher icon is loaded instead, so a recycled image
        // view does not keep the previous session's picture.
        if(category != null && StringUtils.isNotEmpty(category.getImageUrl())){
            Picasso.with(this.context).load(category.getImageUrl())
                    .config(Bitmap.Config.RGB_565).into(holder.image);
        }else{
            Picasso.with(this.context).load(R.mipmap.ic_launcher).config(Bitmap.Config.RGB_565)
                    .into(holder.image);
        }

        // load track colors
        String trackColor = session.getFirstTrack();
        // A session with no track uses the theme primary color; otherwise ThemeHelper parses the
        // track's color string.
        if(trackColor == null) {
            holder.rootView.setBackgroundColor(this.colors.getPrimaryColor());
        }else {
            holder.rootView.setBackgroundColor(this.colors.parseColor(trackColor));
        }

        // All three avatars are hidden first and shown only for speakers that exist, because the
        // holder may be recycled. For example, a session with two speakers leaves speaker3
        // invisible.
        holder.speaker1.setVisibility(View.INVISIBLE);
        holder.speaker2.setVisibility(View.INVISIBLE);
        holder.speaker3.setVisibility(View.INVISIBLE);
        AttendeeList speakers = session.getSpeakers();

        // The whole speaker row collapses when the session has no speakers.
        if(speakers.size() == 0) {
            holder.speakersContainer.setVisibility(View.GONE);
        }else {
            holder.speakersContainer.setVisibility(View.VISIBLE);
        }

        // At most three speakers are shown. Each shown avatar loads that speaker's photo URL with
        // the first name passed along, and the first name also becomes the avatar's accessibility
        // label.
        if(speakers.size() >= 1) {
            holder.speaker1.setVisibility(View.VISIBLE);
            Attendee attendee = speakers.get(0);
            String url = attendee.getPhotoUrl();
            avatarLoader.loadImage(holder.speaker1, url, attendee.getFirstName());
            holder.speaker1.setContentDescription(attendee.getFirstName());
        }
        if(speakers.size() >= 2) {
            holder.speaker2.setVisibility(View.VISIBLE);
            Attendee attendee = speakers.get(1);
            String url = attendee.getPhotoUrl();
            avatarLoader.loadImage(holder.speaker2, url, attendee.getFirstName());
            holder.speaker2.setContentDescription(attendee.getFirstName());
        }
        if(speakers.size() >= 3) {
            holder.speaker3.setVisibility(View.VISIBLE);
            Attendee attendee = speakers.get(2);
            String url = attendee.getPhotoUrl();
            avatarLoader.loadImage(holder.speaker3, url, attendee.getFirstName());
            holder.speaker3.setContentDescription(attendee.getFirstName());
        }

        // Stored on the holder because the click listeners, which are set once in the constructor,
        // read it at click time and so act on the session bound most recently.
        holder.session = session;

        // The RSVP badge is updated only inside the LoginGate callback. The callback looks up the
        // stored response for this session's identity and shows the badge only when that response
        // exists and is a yes; a null or any other answer hides it.
        LoginGate.requireLogin(context, new ActionCallback() {
            @Override
            public void run() {
                ConfirmationResponse response = rsvpManager.findById(session.getIdentity());
                if(response != null && response.isYes()) {
                    holder.rsvpBadge.setVisibility(View.VISIBLE);
                }else {
                    holder.rsvpBadge.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Filtering runs each time the count is asked for and reassigns sessions to the narrowed
        // list. The order is audience, then location, then search text, and each step runs on the
        // result of the previous one. For example, with a label filter and the query "keynote",
        // filterByAudience runs first and filterByContent then runs on that smaller list.
        if(!sessionFilter.isEmpty()) {
            this.sessions = this.sessions.filterByAudience(sessionFilter);
        }

        if(!tagFilter.isEmpty()) {
            this.sessions = this.sessions.filterByLocations(tagFilter);
        }

        if(StringUtils.isNotEmpty(searchQuery)) {
            this.sessions = this.sessions.filterByContent(searchQuery);
        }

        return this.sessions.size();
    }

    public void setFilters(LabelList sessionFilter, LocationList tagFilter, String searchQuery) {
        // Starting again from the inherited items lets a looser filter bring back sessions that an
        // earlier, stricter filter removed.
        this.sessions = ((EventList<Session2>)this.items).copy();
        this.sessionFilter = sessionFilter;
        this.tagFilter = tagFilter;
        this.searchQuery = searchQuery;
        // refresh from ItemAdapter runs after the filters are stored; the filters themselves take
        // effect the next time getItemCount runs.
        this.refresh();
    }

    /**
     * Inner class so its listeners and styling can use the adapter's context, access level,
     * feature id, ThemeHelper and string resolver.
     */
    public class ViewHolder extends BaseViewHolder
    {
        @BindView(R.id.image)
        public ImageView image;
        @BindView(R.id.title)
        public TextView title;
        @BindView(R.id.time)
        public TextView time;
        @BindView(R.id.location)
        public TextView location;
        @BindView(R.id.speaker1)
        public AvatarView speaker1;
        @BindView(R.id.speaker2)
        public AvatarView speaker2;
        @BindView(R.id.speaker3)
        public AvatarView speaker3;
        @BindView(R.id.agenda_details_container)
        public View agendaDetailsContainer;
        @BindView(R.id.top_separator)
        public View topSeparator;
        @BindView(R.id.location_image)
        public ImageView locationImage;
        @BindView(R.id.rsvp_badge)
        public TextView rsvpBadge;
        @BindView(R.id.location_container)
        public View locationContainer;
        @BindView(R.id.speakers_container)
        public View speakersContainer;
        @BindView(R.id.container)
        public View container;

        private final View rootView;
        /**
         * Set on each bind and read by the click listeners below.
         */
        public Session2 session;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields, so it must run before any of them is used below. A
            // missing id throws here.
            ButterKnife.bind(this, itemView);
            rootView = itemView;
            this.agendaDetailsContainer.setBackgroundColor(SessionsAdapter.this.colors.getCardColor());

            // Each avatar listener opens the speaker at that avatar's index in the session bound
            // at click time.
            this.speaker1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUser(session.getSpeakers().get(0));
                }
            });

            this.speaker2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUser(session.getSpeakers().get(1));
                }
            });

            this.speaker3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUser(session.getSpeakers().get(2));
                }
            });

            // Tapping the card opens the feature item modal with the level, the session's identity
            // as item_id, and this adapter's feature_id.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FeatureItemModalActivity.class);
                    new IntentBuilder(intent)
                            .put("level", accessLevel)
                            .put("item_id", session.getIdentity())
                            .put("feature_id", featureId)
                            .apply();
                    context.startActivity(intent);
                }
            });

            this.locationContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Location location = session.getLocation();
                    // Only a location with an address, or one whose hasLocation returns true,
                    // opens the location modal; otherwise the tap does nothing. The location is
                    // passed as its toString text.
                    if(location != null && (location.hasAddress() || location.hasLocation())) {
                        Intent intent = new Intent(context, LocationModalActivity.class);
                        new IntentBuilder(intent)
                                .put("level", accessLevel)
                                .put("location", location.toString())
                                .apply();
                        context.startActivity(intent);
                    }
                }
            });
            this.setupViews();
        }

        /**
         * The attendee is passed as its toString text under the user key, together with the access
         * level.
         */
        private void openUser(Attendee attendee) {
            Intent intent = new Intent(context, UserModalActivity.class);
            new IntentBuilder(intent)
                    .put("level", accessLevel)
                    .put("user", attendee.toString())
                    .apply();
            context.startActivity(intent);
        }

        /**
         * Runs once per holder from the constructor. Each bind then replaces the root background
         * set here with the track color or the primary color.
         */
        public void setupViews() {
            this.rootView.setBackgroundColor(SessionsAdapter.this.colors.getPrimaryColor());
            SessionsAdapter.this.colors.applyCardStyle(this.container,
                    Arrays.asList(new TextView[]{this.title, this.location, this.time}));

            SessionsAdapter.this.colors.applyPrimaryStyle(this.rsvpBadge,
                    Arrays.asList(new TextView[]{this.rsvpBadge}));
            // Every holder shows the same tinted bitmap that was built once in the adapter
            // constructor.
            this.locationImage.setImageBitmap(SessionsAdapter.this.locationIcon);
            this.topSeparator.setBackgroundColor(SessionsAdapter.this.colors.getCardTextColor());

            // The badge text comes from the level's string resolver under
            // session.labels.attending; whether the badge is visible is decided on each bind.
            this.rsvpBadge.setText(labelProvider
                    .getString("session.labels.attending"));
        }
    }
}
