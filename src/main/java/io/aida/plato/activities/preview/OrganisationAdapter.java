/*
 * Binds a SiteList to grid cards that show each site's app name, icon and a coloured status dot,
 * and supports filtering by name. allItems keeps the list given to the constructor, and items is
 * what the grid shows. filter replaces items with either a full copy or a name-filtered list, then
 * redraws. Tapping a card opens AuthorOrganisationActivity with a new Level built from the current
 * platform id and that card's site ids.
 */
package io.aida.plato.activities.preview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import io.aida.plato.Level;
import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.components.transforms.AspectFitTransform;
import io.aida.plato.model.AppInfo;
import io.aida.plato.model.Site;
import io.aida.plato.model.SiteList;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.StringUtils;

import java.util.Collections;

public class OrganisationAdapter extends RecyclerView.Adapter<OrganisationAdapter.OrganisationViewHolder> {

    private final LayoutInflater inflater;
    private final Context context;
    private final ThemeHelper imageLoader;

    /**
     * The rows currently shown, reassigned by filter to either a copy of allItems or a result of
     * allItems.filterByName.
     */
    private SiteList items;
    private final SiteList allItems;

    private Level level;

    public class OrganisationViewHolder extends BaseViewHolder {
        private final View itemView;
        public final TextView titleText;
        public final ImageView iconView;
        private final TextView statusText;
        private final CircleImageView statusImage;

        /**
         * Set on each bind, so the click handler opens whichever site the recycled holder
         * currently shows.
         */
        public Site item;

        public OrganisationViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.titleText = (TextView) this.itemView.findViewById(io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.id.title);
            this.iconView = (ImageView) this.itemView.findViewById(io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.id.icon);
            this.statusText = (TextView) this.itemView.findViewById(R.id.status_text);
            this.statusImage = (CircleImageView) this.itemView.findViewById(R.id.status);

            // Card styling is applied once, when the holder is created, not on each bind.
            applyTheme();

            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AuthorOrganisationActivity.class);
                    // Keeps the platform of the current level and swaps in the tapped site's
                    // domain and site ids.
                    final Level newLevel = Level.of(level.getPlatformId(), item.getDomainId(), item.getSiteId());
                    new IntentBuilder(intent).put("level", newLevel).apply();
                    context.startActivity(intent);
                }
            });
        }

        public void applyTheme() {
            imageLoader.applyCardStyle(itemView, Collections.singletonList(titleText));
        }
    }

    public OrganisationAdapter(Context context, Level level, SiteList items) {
        this.context = context;
        this.level = level;
        this.items = this.allItems = items;
        this.items = this.allItems.copy();
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = new ThemeHelper(context);
    }

    @Override
    public OrganisationViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        final View itemView = inflater.inflate(R.layout.oraganisation_item, parent, false);
        final OrganisationViewHolder holder = new OrganisationViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(OrganisationViewHolder viewHolder, int position) {
        final Site site = items.get(position);
        viewHolder.item = site;
        AppInfo appInfo = site.getStoreConfig();

        viewHolder.titleText.setText(appInfo.getAppName());

        // A blank icon URL falls back to the bundled failure placeholder; both paths use the same
        // aspect-fit transform with 600.
        if (StringUtils.isNotBlank(appInfo.getIconUrl())) {
            Picasso.with(context)
                    .load(appInfo.getIconUrl())
                    .transform(new AspectFitTransform(600))
                    .into(viewHolder.iconView);
        } else {
            Picasso.with(context)
                    .load(R.drawable.image_loading_failed_placeholder)
                    .transform(new AspectFitTransform(600))
                    .into(viewHolder.iconView);
        }

        viewHolder.statusText.setText(site.getStatusText());

        // Small solid-colour bitmap used as the status indicator dot
        final Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // A new 10x10 bitmap is created on every bind and filled entirely with the site's status
        // colour as an ARGB int.
        bitmap.eraseColor(site.getStatusColor());
        viewHolder.statusImage.setImageBitmap(bitmap);
    }

    public void filter(String query) {
        // A blank query, including one of only whitespace, restores the full list. For example,
        // closing the search passes "" and all sites show again.
        if (StringUtils.isBlank(query)) {
            items = allItems.copy();
        } else {
            items = allItems.filterByName(query);
        }
        // The row count can grow or shrink, so the whole data set is reported as changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
