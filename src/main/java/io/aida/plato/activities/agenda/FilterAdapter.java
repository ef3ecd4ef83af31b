/*
 * Backs a filter screen that lists selectable tracks and locations in one RecyclerView with sticky
 * section headers. The constructor takes the displayed tracks and locations from the TopicList,
 * and uses the caller's lists as the starting selection. Row clicks toggle entries in those
 * selected lists in place, and getTracks() and getLocations() hand them back. Track rows fill
 * positions 0 to getTrackCount()-1 and location rows follow, so every position lookup compares
 * against or subtracts getTrackCount(). The methods expandTracks(), expandLocations() and
 * resetFilters() change adapter state and redraw everything through notifyDataSetChanged().
 */
package io.aida.plato.activities.agenda;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.aida.plato.Level;
import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.model.Location;
import io.aida.plato.model.LabelList;
import io.aida.plato.model.Label;
import io.aida.plato.model.LocationList;
import io.aida.plato.model.TopicList;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.StringUtils;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;

/**
 * Rows are every visible track followed by every visible location. Each list shows at most 4 rows
 * until its "more" row expands it, and section headers are grouped by the id returned from getHeaderId(int).
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ItemHolder> implements ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter<FilterAdapter.HeaderHolder> {

    private Context context;
    /**
     * The constructor replaces these empty initial lists with the caller's lists, and
     * resetFilters() later swaps in new empty ones, so callers must read getTracks() and
     * getLocations() rather than keep the lists they passed in.
     */
    private LabelList selectedTracks = new LabelList();
    private LocationList selectedLocations = new LocationList();
    /**
     * These hold every displayable track and location from the TopicList; the showAll flags decide
     * how much of each list is visible.
     */
    private final LabelList tracks;
    private final LocationList locations;
    /**
     * expandTracks() and expandLocations() set these flags to true and nothing resets them, so an
     * expanded list stays expanded for the adapter's lifetime, even across resetFilters().
     */
    private boolean showAllTracks = false;
    private boolean showAllLocations = false;
    private final ThemeHelper presenter;
    private final StringResolver labelHelper;

    private final LayoutInflater inflater;

    public class ItemHolder extends BaseViewHolder {

        public final TextView title;
        private final View card;
         public ImageView selectedIcon;
         public View indicator;
        /**
         * After onBindViewHolder exactly one of these two is non-null, and both click handlers use
         * that to tell a track row from a location row.
         */
        public Label selectedTrack;
        public Location selectedLocation;
        private final TextView moreButton;
        private final View separator;

        public ItemHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            card = view.findViewById(R.id.card);
            selectedIcon = (ImageView) view.findViewById(R.id.selected);
            indicator = view.findViewById(R.id.indicator);
            moreButton = (TextView) view.findViewById(R.id.more);
            separator = view.findViewById(R.id.card_separator);
            // The button is hidden by default; onBindViewHolder shows it only on the last visible
            // row of a truncated list.
            moreButton.setVisibility(View.GONE);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is toggled directly in the adapter's selected lists and the
                    // check icon is updated in place, without notifying the adapter; INVISIBLE
                    // rather than GONE keeps the row's layout size unchanged.
                    if(selectedTrack != null) {
                        //add to filter
                        if(selectedTracks.contains(selectedTrack)) {
                            selectedTracks.remove(selectedTrack);
                            selectedIcon.setVisibility(View.INVISIBLE);
                        }else {
                            selectedTracks.add(selectedTrack);
                            selectedIcon.setVisibility(View.VISIBLE);
                        }
                    }else {
                        if(selectedLocations.contains(selectedLocation)) {
                            selectedLocations.remove(selectedLocation);
                            selectedIcon.setVisibility(View.INVISIBLE);
                        }else {
                            selectedLocations.add(selectedLocation);
                            selectedIcon.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A location row expands locations and any other row expands tracks; the
                    // button only appears on the last visible row of a truncated list, so the
                    // row's kind matches the list that needs expanding.
                    if(selectedLocation != null) {
                        expandLocations();
                    }else {
                        expandTracks();
                    }
                }
            });
        }

        public void bind() {

            // The card, check icon, more button and separator are restyled from the theme on every
            // bind, and the tinted check bitmap is rebuilt each time.
            presenter.applyCardStyle(card, Arrays.asList(title));

            Bitmap bm = ImageUtils.getTintedBitmap(context, R.drawable.modal_ok, presenter.getCardTextColor());
            selectedIcon.setImageBitmap(bm);

            presenter.applyCardStyle(moreButton, Arrays.asList(moreButton));

            separator.setBackgroundColor(presenter.getCardTextColor());
        }
    }

    public class HeaderHolder extends BaseViewHolder  {

        public final TextView title;

        public HeaderHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
        }

        public void bind() {
            presenter.applyCardTextStyle(Arrays.asList(title));
        }
    }

    public FilterAdapter(Context context, TopicList topics, Level level, String featureId, LabelList tracks, LocationList locations) {
        // The tracks and locations parameters are the current selections, not the displayable
        // lists: displayed tracks come from topics.collectTags() and displayed locations from
        // topics.getLocations(). The selected lists are kept by reference, so toggles change the
        // caller's lists until resetFilters() replaces them.
        this.context = context;
        this.locations = topics.getLocations();
        this.tracks = topics.collectTags();
        this.selectedTracks = tracks;
        this.selectedLocations = locations;
        this.inflater = LayoutInflater.from(context);
        this.presenter = new ThemeHelper(context, level);
        this.labelHelper = new StringResolver(context, level);
    }

    public LabelList getTracks() {
        return selectedTracks;
    }

    public LocationList getLocations() {
        return selectedLocations;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ItemHolder(inflater.inflate(R.layout.session_filter_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder itemHolder, int i) {

        int trackCount = getTrackCount();
        // Holders are recycled, so the more button is hidden first and only shown again below when
        // this row qualifies.
        itemHolder.moreButton.setVisibility(View.GONE);

        // Example: with 6 collapsed tracks, trackCount is 4, positions 0 to 3 are tracks, and
        // position 3 gets the more button because 4 != 6. With exactly 4 tracks no button appears,
        // because the count equals the size.
        if(i < trackCount ) {
            //tracks
            itemHolder.indicator.setVisibility(View.VISIBLE);
            Label label = tracks.get(i);
            itemHolder.title.setText(label.getTitle());
            itemHolder.selectedTrack = label;
            itemHolder.selectedLocation = null;
            // The indicator's background must be a GradientDrawable or these casts throw
            // ClassCastException; a blank label colour falls back to the theme's primary colour.
            if (StringUtils.isNotBlank(label.getColor())) {
                ((GradientDrawable) itemHolder.indicator.getBackground()).setColor(presenter.parseColor(label.getColor()));
            } else {
                ((GradientDrawable) itemHolder.indicator.getBackground()).setColor(presenter.getPrimaryColor());
            }

            if(selectedTracks.contains(label)) {
                itemHolder.selectedIcon.setVisibility(View.VISIBLE);
            }else {
                itemHolder.selectedIcon.setVisibility(View.INVISIBLE);
            }

            //show more button?
            if (!showAllTracks && i == trackCount-1 && trackCount != tracks.size()) {
                itemHolder.moreButton.setVisibility(View.VISIBLE);
            }

        }else {

            //locations
            itemHolder.indicator.setVisibility(View.GONE);

            // The location index is the position minus the visible track count; for example, with
            // 4 visible tracks, position 4 is locations.get(0).
            Location location = locations.get(i-getTrackCount());
            itemHolder.title.setText(location.getTitle());
            itemHolder.selectedLocation = location;
            itemHolder.selectedTrack = null;

            if(selectedLocations.contains(location)) {
                itemHolder.selectedIcon.setVisibility(View.VISIBLE);
            }else {
                itemHolder.selectedIcon.setVisibility(View.INVISIBLE);
            }

            //show more button?
            int locationCount = getLocationCount();
            // The last visible location sits at locationCount+trackCount-1: with 4 tracks shown
            // and 7 locations collapsed to 4, the button goes on position 7.
            if (!showAllLocations && i == locationCount+trackCount-1 && locationCount != locations.size()) {
                itemHolder.moreButton.setVisibility(View.VISIBLE);
            }

        }

        itemHolder.bind();
    }


    @Override
    public long getHeaderId(int position) {
        // Positions are split at the visible track count, so the first location's position shifts
        // when tracks expand. With no tracks, every row gets id 2 and only the locations header is
        // shown.
        if(position < getTrackCount())
            return 1;
        return 2;
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return new HeaderHolder(inflater.inflate(R.layout.text_header_item, viewGroup, false));
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder headerHolder, int pos) {

        // pos is an item position and is tested the same way as in getHeaderId(), so the header
        // text always matches the header id.
        if(pos < getTrackCount()) {
            headerHolder.title.setText(labelHelper.getString("agenda_filter.labels.tracks"));
        }else {
            headerHolder.title.setText(labelHelper.getString("agenda_filter.labels.locations"));
        }

        headerHolder.bind();
    }

    @Override
    public int getItemCount() {
        return getTrackCount() + getLocationCount();
    }

    private int getTrackCount() {
        int trackCount = tracks.size();
        // A collapsed list shows at most 4 rows: 6 tracks give 4, 3 give 3, and 0 give 0.
        if (!showAllTracks && trackCount > 4) {
            trackCount = 4;
        }
        return trackCount;
    }

    private int getLocationCount() {
        int locationCount = locations.size();
        if (!showAllLocations && locationCount > 4) {
            locationCount = 4;
        }
        return locationCount;
    }

    public void expandTracks() {
        // notifyDataSetChanged() is needed because both the item count and the row that shows the
        // more button change.
        showAllTracks = true;
        notifyDataSetChanged();
    }

    public void expandLocations() {
        showAllLocations = true;
        notifyDataSetChanged();
    }

    public void resetFilters() {
        // The selected lists are replaced rather than cleared, so the lists passed to the
        // constructor keep their old contents while getTracks() and getLocations() return the new
        // empty ones.
        selectedLocations = new LocationList();
        selectedTracks = new LabelList();
        notifyDataSetChanged();
    }
}
