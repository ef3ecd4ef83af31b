/*
 * Lists filter options in two sticky sections, with categories first and then locations, both
 * taken from a SessionList. A position below categoryCount() maps to a category. Any later
 * position maps to the location at that position minus categoryCount(). Each section shows at most
 * four rows, and the last visible row of a cut-off section shows a "more" button that reveals the
 * rest. Row taps toggle membership in the selected lists handed in by the caller, so the caller's
 * lists change in place. resetFilters swaps in new empty lists, and the getters return whichever
 * lists are current.
 */
package io.aida.plato.activities.event_calendars;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter;

import io.aida.plato.Level;
import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.model.CategoryList;
import io.aida.plato.model.Labeled;
import io.aida.plato.model.Location;
import io.aida.plato.model.LocationList;
import io.aida.plato.model.SessionList;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;

public class FilterListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderAdapter {
    private final CategoryList categories;
    /**
     * Starts as the caller's own list, which taps add to and remove from. Not final because
     * resetFilters replaces it.
     */
    private CategoryList selectedCategories;
    private final LocationList locations;
    private final LayoutInflater inflater;
    private final ThemeHelper theme;
    private final StringResolver strings;
    private Context context;

    /**
     * This empty default is always replaced by the constructor's argument.
     */
    private LocationList selectedLocations = new LocationList();
    private boolean showAllCategories = false;
    private boolean showAllLocations = false;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createFilterViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder w, int i) {
        // Only one row view type exists, so every row holder is a FilterViewHolder.
        bindFilterViewHolder((FilterViewHolder)w, i);
    }

    // sticky header id: 1 for the categories section, 2 for the locations section
    @Override
    public long getHeaderId(int i) {
        // Same split as binding. With 6 categories and the section collapsed, categoryCount() is
        // 4, so positions 0 to 3 get header 1 and position 4 onward get header 2.
        if (i < categoryCount()) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return createHeaderViewHolder(viewGroup);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder w, int i) {
        bindHeaderViewHolder((HeaderViewHolder)w, i);
    }

    public FilterListAdapter(Context context, SessionList sessions, Level level, String featureId, LocationList selectedLocations, CategoryList selectedCategories) {
        super();
        this.context = context;
        categories = sessions.getCategories();
        this.selectedCategories = selectedCategories;
        locations = sessions.getLocations();
        this.selectedLocations = selectedLocations;
        this.inflater = LayoutInflater.from(context);
        theme = new ThemeHelper(context, level);
        strings = new StringResolver(context, level);
    }

    public LocationList getSelectedLocations() {
        return selectedLocations;
    }

    public CategoryList getSelectedCategories() {
        return selectedCategories;
    }

    public FilterViewHolder createFilterViewHolder(ViewGroup parent, int viewType) {
        return new FilterViewHolder(inflater.inflate(R.layout.event_filter_item, parent, false));
    }

    public void bindFilterViewHolder(FilterViewHolder holder, int position) {
        int category = categoryCount();
        // Hidden first because a recycled holder may have been the last row of a collapsed
        // section.
        holder.moreButton.setVisibility(View.GONE);
        if (position < category) {
            Labeled label = categories.get(position);
            holder.title.setText(label.getLabel());
            // Exactly one of the two fields is non-null, and the click handlers use that to tell
            // which section the row belongs to.
            holder.selectedCategory = label;
            holder.selectedLocation = null;
            if (selectedCategories.contains(label)) {
                holder.checkmark.setVisibility(View.VISIBLE);
            } else {
                holder.checkmark.setVisibility(View.INVISIBLE);
            }
            // The button goes only on the last visible category row, and only while collapsed rows
            // are hidden. With 6 categories, row 3 shows it; with 4 categories, no row does.
            if (!showAllCategories && position == category - 1) {
                if (category != categories.size()) {
                    holder.moreButton.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Location rows are offset by the visible category count. With 4 categories shown,
            // position 5 is location 1.
            Location location = locations.get(position - category);
            holder.title.setText(location.getTitle());
            holder.selectedLocation = location;
            holder.selectedCategory = null;
            if (selectedLocations.contains(location)) {
                holder.checkmark.setVisibility(View.VISIBLE);
            } else {
                holder.checkmark.setVisibility(View.INVISIBLE);
            }
            int locationCount = locationCount();
            // The last visible location row is at position category + locationCount - 1. With 4
            // categories and 7 locations collapsed, that is position 7.
            if (!showAllLocations && position == category + locationCount - 1) {
                if (locationCount != locations.size()) {
                    holder.moreButton.setVisibility(View.VISIBLE);
                }
            }
        }
        holder.applyTheme();
    }

    public HeaderViewHolder createHeaderViewHolder(ViewGroup parent) {
        return new HeaderViewHolder(inflater.inflate(R.layout.text_header_item, parent, false));
    }

    public void bindHeaderViewHolder(HeaderViewHolder holder, int position) {
        // Uses the same position split as getHeaderId to choose the categories or the locations
        // title.
        if (position < categoryCount()) {
            holder.title.setText(strings.getString("agenda_filter.labels.categories"));
        } else {
            holder.title.setText(strings.getString("agenda_filter.labels.locations"));
        }
        holder.applyTheme();
    }

    @Override
    public int getItemCount() {
        return categoryCount() + locationCount();
    }

    // at most 4 entries per section until "more" is tapped
    private int categoryCount() {
        int count = categories.size();
        if (showAllCategories || count <= 4) {
            return count;
        } else {
            return 4;
        }
    }

    private int locationCount() {
        int count = locations.size();
        if (showAllLocations || count <= 4) {
            return count;
        } else {
            return 4;
        }
    }

    /**
     * Once set, nothing in this adapter clears the flag, so the section stays expanded.
     */
    public void showAllCategoriesOption() {
        showAllCategories = true;
        notifyDataSetChanged();
    }

    public void showAllLocationsOption() {
        showAllLocations = true;
        notifyDataSetChanged();
    }

    /**
     * Replaces the lists instead of clearing them, so the lists passed to the constructor keep
     * their entries. Later taps and the getters use the new empty lists.
     */
    public void resetFilters() {
        selectedLocations = new LocationList();
        selectedCategories = new CategoryList();
        notifyDataSetChanged();
    }

    public class HeaderViewHolder extends BaseViewHolder {

        public final TextView title;

        public HeaderViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
        }

        public void applyTheme() {
            theme.applyPrimaryStyle(itemView, Arrays.asList(title));
        }
    }

    public class FilterViewHolder extends BaseViewHolder {

        public final TextView title;
        private final TextView moreButton;
        private final View card;
        public ImageView checkmark;
        public Labeled selectedCategory;
        public Location selectedLocation;
        private final View separator;

        public FilterViewHolder(final View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            moreButton = (TextView) view.findViewById(R.id.more);
            card = view.findViewById(R.id.card);
            checkmark = (ImageView) view.findViewById(R.id.selected);
            separator = view.findViewById(R.id.card_separator);
            moreButton.setVisibility(View.GONE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles the row's value in the matching selection list and flips the
                    // checkmark directly, without a rebind.
                    if (selectedCategory != null) {
                        if (selectedCategories.contains(selectedCategory)) {
                            selectedCategories.remove(selectedCategory);
                            checkmark.setVisibility(View.INVISIBLE);
                        } else {
                            selectedCategories.add(selectedCategory);
                            checkmark.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A null selectedCategory means this is a location row.
                        if (selectedLocations.contains(selectedLocation)) {
                            selectedLocations.remove(selectedLocation);
                            checkmark.setVisibility(View.INVISIBLE);
                        } else {
                            selectedLocations.add(selectedLocation);
                            checkmark.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A non-null location marks a row in the locations section, so the matching
                    // section is expanded.
                    if (selectedLocation != null) {
                        showAllLocationsOption();
                    } else {
                        showAllCategoriesOption();
                    }
                }
            });
        }

        public void applyTheme() {
            theme.applyCardStyle(card, Arrays.asList(title));
            theme.applyCardStyle(moreButton, Arrays.asList(moreButton));
            // Re-tinted on every applyTheme call, and bindFilterViewHolder calls applyTheme for
            // each bind.
            Bitmap checked = ImageUtils.tintedBitmap(context, R.drawable.modal_ok, theme.getCardTextColor());
            separator.setBackgroundColor(theme.getCardTextColor());
            checkmark.setImageBitmap(checked);
        }
    }
}
