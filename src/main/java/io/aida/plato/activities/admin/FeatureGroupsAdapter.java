/*
 * Builds and shows the admin grid tiles: a fixed set of admin entries plus one Polls tile for each
 * poll feature found in the site's enabled feature tree, and opens the matching screen on tap. The
 * item list is computed once in the constructor from three static tables: one for icons, one for
 * target activities and one for child affordances. Each tile's holder keeps its FeatureItem, and
 * onClick routes by the item's title, passing the level and, for feature-backed tiles, the feature
 * id.
 */
package io.aida.plato.activities.admin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.aida.plato.AppConstants;
import io.aida.plato.Level;
import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.activities.splash.FirstTimeDownloadActivity;
import io.aida.plato.model.Feature;
import io.aida.plato.model.FeatureList;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.Toaster;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeatureGroupsAdapter extends RecyclerView.Adapter {

    /**
     * Only Notifications and Polls tiles are routed through this table; Preview and Check-In are
     * handled directly in onClick.
     */
    private static final Map<String, Class> activityByFeature = new HashMap<String, Class>() {
        {
            put("Notifications", AdminNotificationsModalActivity.class);
            put("Polls", AdminPollsModalActivity.class);
        }
    };

    /**
     * Every title buildItems can produce has an entry here, and bindItem relies on that when it
     * unboxes the icon id.
     */
    private static final Map<String, Integer> iconByFeature = new HashMap<String, Integer>() {
        {
            put("Notifications", R.drawable.notifications);
            put("Polls", R.drawable.polls);
            put("Preview", R.drawable.admin_preview);
            put("Check-In", R.drawable.admin_checkin);
        }
    };

    /**
     * Maps a feature type to the tile titles it contributes; a feature of type Polls adds one tile
     * titled Polls, tied to that feature.
     */
    private static final Map<String, List<String>> childFeaturesByGroup = new HashMap<String, List<String>>() {
        {
            put("Polls", new ArrayList<String>() {{
                add("Polls");
            }});
        }
    };

    private List<FeatureItem> items;

    private final LayoutInflater inflater;
    private final ThemeHelper actionHelper;
    private Context context;

    private Level session;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((FeatureViewHolder) holder, position);
    }

    public FeatureGroupsAdapter(Context context, Level session) {
        this.session = session;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.actionHelper = new ThemeHelper(context, session);
        // Items are fixed here; later changes to the enabled features are picked up only when a
        // new adapter is made.
        this.items = buildItems(session.getStore(context).getSite().getEnabledFeatures());
    }

    private List<FeatureItem> buildItems(FeatureList features) {
        List<FeatureItem> items = new ArrayList<>();
        // Authors see Preview and Check-In first. Example: for an author whose enabled features
        // are [Polls A, FeatureGroup G containing Polls B], the list is Preview, Check-In,
        // Notifications, Polls(A), Polls(B); a non-author gets Notifications, Polls(A), Polls(B).
        if (AppConstants.isAuthor()) {
            // These fixed tiles carry no Feature, so onClick must not read item.feature for them.
            items.add(new FeatureItem("Preview", null, iconByFeature.get("Preview")));
            items.add(new FeatureItem("Check-In", null, iconByFeature.get("Check-In")));
        }
        items.add(new FeatureItem("Notifications", null, iconByFeature.get("Notifications")));
        collectItems(features, items);
        return items;
    }

    // Walks the features recursively, descending into feature groups
    private void collectItems(FeatureList features, List<FeatureItem> items) {
        for (Feature feature : features) {
            if (childFeaturesByGroup.keySet().contains(feature.getFeatureType())) {
                for (String affordance : childFeaturesByGroup.get(feature.getFeatureType())) {
                    items.add(new FeatureItem(affordance, feature, iconByFeature.get(affordance)));
                }
            }
            // Type FeatureGroup has no entry in childFeaturesByGroup, so a group adds no tile of
            // its own and only recurses into its children.
            if (feature.getFeatureType().equals("FeatureGroup")) {
                collectItems(feature.getSubFeatures(), items);
            }
        }
    }

    public FeatureViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        FeatureViewHolder vh = new FeatureViewHolder(this.inflater.inflate(R.layout.feature_thumbnail, parent, false));
        return vh;
    }

    public void bindItem(FeatureViewHolder holder, int i) {
        holder.item = items.get(i);
        // The icon is tinted with the theme's primary text colour on each bind, so the tiles
        // follow the current level's theme.
        Bitmap bitmap = ImageUtils.tintedBitmap(context, holder.item.iconRes.intValue(), actionHelper.getPrimaryTextColor());
        holder.image.setImageBitmap(bitmap);
        holder.titleView.setText(holder.item.title);
        holder.applyTextTint();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class FeatureItem {
        String title;
        Feature feature;
        Integer iconRes;

        public FeatureItem(String title, Feature feature, Integer iconRes) {
            this.title = title;
            this.feature = feature;
            this.iconRes = iconRes;
        }
    }

    public class FeatureViewHolder extends BaseViewHolder implements View.OnClickListener {

        public View itemView2;

        public ImageView image;
        public TextView titleView;
        public FeatureItem item;

        public FeatureViewHolder(View itemView) {
            super(itemView);
            // The root view is kept so applyTextTint can style the whole tile. The holder itself
            // is the click listener and reads whichever item the last bind stored.
            this.itemView2 = itemView;
            this.image = (ImageView) itemView2.findViewById(R.id.image);
            this.titleView = (TextView) itemView2.findViewById(R.id.title);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (item.title.equals("Preview")) {
                Intent intent = new Intent(context, FirstTimeDownloadActivity.class);
                new IntentBuilder(intent)
                        .put("level", session)
                        .put("reload", true)
                        .apply();
                context.startActivity(intent);
            } else if (item.title.equals("Check-In")) {
                Toaster.show(context, "Coming Soon!");
            } else if (item.title.equals("Notifications")) {
                // Notifications gets only the level; it needs no feature id.
                Intent intent = new Intent(context, activityByFeature.get(item.title));
                new IntentBuilder(intent)
                        .put("level", session)
                        .apply();
                context.startActivity(intent);
            } else {
                // Reached only by Polls tiles, the one title left; these always carry the Feature
                // that produced them, and its id becomes feature_id.
                Intent intent = new Intent(context, activityByFeature.get(item.title));
                new IntentBuilder(intent)
                        .put("level", session)
                        .put("feature_id", item.feature.getId())
                        .apply();
                context.startActivity(intent);
            }
        }

        public void applyTextTint() {
            actionHelper.applyPrimaryStyle(itemView2, Arrays.asList(titleView));
        }
    }
}
