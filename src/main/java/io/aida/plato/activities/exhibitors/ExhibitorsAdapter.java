/*
 * Shows a paged, searchable list of exhibitor cards and opens a detail screen for the tapped one.
 * The paging base class owns the list, the scroll listener and the loading view, while this
 * adapter only inflates exhibitor_item rows and fills them from the filtered items, so positions
 * refer to what the current query leaves visible. Each view holder is styled once when it is
 * created. Its click listener reads the exhibitor stored in the holder at bind time, so a recycled
 * row opens the exhibitor it currently shows.
 */
package io.aida.plato.activities.exhibitors;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.aida.plato.Level;
import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.components.aspectviews.ImageViewTarget;
import io.aida.plato.components.cards.PagedListAdapter;
import io.aida.plato.components.cards.EndlessScrollListener;
import io.aida.plato.model.Exhibitor;
import io.aida.plato.model.ExhibitorList;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.StringUtils;

import java.util.Arrays;

public class ExhibitorsAdapter extends PagedListAdapter {
    /**
     * One theme helper built from the level serves every view holder, because the holders are
     * inner classes that read it when they are created.
     */
    private final ThemeHelper styler;
    private final LayoutInflater inflater;
    private Context context;
    private Level level;
    private String featureId;

    public ExhibitorsAdapter(Context context, ExhibitorList list, EndlessScrollListener listener, View loading, Level level, String featureId) {
        super(list, listener, loading);
        this.level = level;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.featureId = featureId;

        styler = new ThemeHelper(context, level);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createExhibitorViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindExhibitor((ExhibitorViewHolder) holder, position);
    }

    public ExhibitorViewHolder createExhibitorViewHolder(ViewGroup parent, int viewType) {
        return new ExhibitorViewHolder(inflater.inflate(R.layout.exhibitor_item, parent, false));
    }

    /**
     * Position indexes the filtered list, not the full one: after a query leaves three of ten
     * exhibitors, position 2 is the third match.
     */
    public void bindExhibitor(ExhibitorViewHolder holder, final int position) {
        Exhibitor exhibitor = (Exhibitor) getFilteredItems().get(position);

        String contactName = exhibitor.getContactName();
        holder.titleView.setText(contactName);

        // Stored so that the click listener, attached once in the holder constructor, opens the
        // exhibitor shown now rather than the one first bound.
        holder.exhibitor = exhibitor;
        holder.titleView.setText(exhibitor.getContactName());
        // Both branches set visibility because holders are recycled: a row hidden for an exhibitor
        // without a hall must be shown again when it is rebound to one that has a hall.
        if (StringUtils.isNotEmpty(exhibitor.getHall())) {
            holder.hallView.setVisibility(View.VISIBLE);
            holder.hallView.setText(exhibitor.getHall());
        } else {
            holder.hallView.setVisibility(View.GONE);
        }
        if (StringUtils.isNotEmpty(exhibitor.getStall())) {
            holder.stallView.setVisibility(View.VISIBLE);
            holder.stallView.setText(exhibitor.getStall());
        } else {
            holder.stallView.setVisibility(View.GONE);
        }
        // An empty value falls back to the launcher icon, and setting that icon explicitly also
        // replaces whatever image a recycled row still holds.
        if (StringUtils.isNotEmpty(exhibitor.getCompanyPhone())) {
            Picasso.with(context).load(exhibitor.getCompanyPhone()).into(new ImageViewTarget(context, holder.logoView, false));
        } else {
            holder.logoView.setImageResource(R.mipmap.ic_launcher);
        }

    }

    public class ExhibitorViewHolder extends BaseViewHolder {
        public final TextView titleView;
        public final TextView hallView;
        public final TextView stallView;
        public final ImageView logoView;
        public Exhibitor exhibitor;
        private final View cardView;
        private final View separatorView;

        public ExhibitorViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            cardView = itemView.findViewById(R.id.card);
            hallView = (TextView) itemView.findViewById(R.id.hall);
            stallView = (TextView) itemView.findViewById(R.id.stall);
            logoView = (ImageView) itemView.findViewById(R.id.logo_image);

            separatorView = itemView.findViewById(R.id.separator);

            // The exhibitor is passed to the modal as its string form, together with the level and
            // the feature id.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    Intent intent = new Intent(context, ExhibitorModalActivity.class);
                    new IntentBuilder(intent)
                            .put("level", level)
                            .put("exhibitor", exhibitor.toString())
                            .put("feature_id", featureId).build();
                    context.startActivity(intent);
                }
            });

            applyTheme();
        }

        /**
         * Runs once per holder. The separator takes the card text colour at 30% opacity, so it
         * shows as a faint rule on the themed card.
         */
        public void applyTheme() {
            styler.applyCardStyle(cardView, Arrays.asList(new TextView[]{titleView, hallView, stallView}));
            separatorView.setBackgroundColor(styler.getCardTextColor());
            separatorView.setAlpha(0.3f);
        }

    }
}
