/*
 * Backs a checklist of groups in a RecyclerView. Each row shows a group name and a check icon,
 * which is visible when the shared selection list contains that group. Tapping a row adds or
 * removes its group from that list and flips the icon directly, without notifying the adapter.
 * getSelectedItems hands back the same list object the caller passed in. Rows are restyled from
 * the theme each time they are bound.
 */
package io.aida.plato.activities.marketplace;

import android.content.Context;
import android.graphics.Bitmap;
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
import io.aida.plato.model.Group;
import io.aida.plato.model.GroupList;
import io.aida.plato.model.Location;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.util.ImageUtils;

import java.util.Arrays;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder>
{

    private final GroupList items;
    private Context context;
    /**
     * The caller owns this list, and row clicks change it in place. Membership is tested with
     * GroupList.contains, so it depends on how groups compare.
     */
    private GroupList selectedItems;
    private final LayoutInflater inflater;


    private final ThemeHelper themeColors;
    private final StringResolver themeManager;

    public FilterAdapter(Context context, GroupList items, Level l, GroupList selectedItems)
    {
        this.context = context;
        this.items = items;
        this.selectedItems = selectedItems;
        this.inflater = LayoutInflater.from(context);

        this.themeColors = new ThemeHelper(context, l);
        this.themeManager = new StringResolver(context,l);


    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View mainView = inflater.inflate(R.layout.event_filter_item, parent, false);
        return new FilterViewHolder(mainView);
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position)
    {

        // The 'more' label is not used in this list, so it is hidden on every bind as well as in
        // the holder constructor.
        holder.moreView.setVisibility(View.GONE);

        Group group = items.get(position);
        holder.titleView.setText(group.getName());
        // Storing the bound group on the holder lets the click listener, created once per holder,
        // act on whichever group the recycled row now shows.
        holder.item = group;
        holder.selection = null;
        // Visibility is set in both branches because a recycled row keeps the state of the group
        // it showed before.
        if(selectedItems.contains(group)){
            holder.checkIcon.setVisibility(View.VISIBLE);

        }else{
            // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift
            // when it is toggled.
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }


        holder.bindItemTheme();

    }

    public GroupList getSelectedItems()
    {

        return selectedItems;
    }

    public class FilterViewHolder extends BaseViewHolder
    {

        public final TextView titleView;
        private final TextView moreView;
        private final View cardView;
        public Location selection;
        public Group item;
        private final View separatorView;
        public ImageView checkIcon;

        public FilterViewHolder(View itemView)
        {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            moreView = (TextView) itemView.findViewById(R.id.more);
            cardView = itemView.findViewById(R.id.card);
            checkIcon = (ImageView) itemView.findViewById(R.id.selected);
            separatorView = itemView.findViewById(R.id.card_separator);

            moreView.setVisibility(View.GONE);

            // Tapping a row toggles its selection
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // item is null until the holder is first bound, so taps before that do
                    // nothing.
                    if (item != null) {
                        // The icon is updated here directly and the adapter is not notified. The
                        // view and the list stay in step only through this handler and
                        // onBindViewHolder.
                        if (selectedItems.contains(item)) {
                            selectedItems.remove(item);
                            checkIcon.setVisibility(View.INVISIBLE);
                        } else {
                            selectedItems.add(item);
                            checkIcon.setVisibility(View.VISIBLE);

                        }
                    }
                }
            });

        }

        public void bindItemTheme()
        {

            themeColors.applyCardStyle(cardView, Arrays.asList(new TextView[]{titleView}));
            themeColors.applyCardStyle(moreView, Arrays.asList(new TextView[]{moreView}));
            // The check mark bitmap is tinted with the card text colour, matching the separator
            // below.
            Bitmap iconBitmap = ImageUtils.getTintedBitmap(context, R.drawable.modal_ok, themeColors.getCardTextColor());

            separatorView.setBackgroundColor(themeColors.getCardTextColor());
            checkIcon.setImageBitmap(iconBitmap);

        }

    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }
}
