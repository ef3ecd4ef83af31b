/*
 * Adapts a paged, filterable feed list to a RecyclerView of cards. Each row is inflated from the
 * adaptive_card layout and wrapped in a FeedItemViewHolder. That holder receives the level, the
 * theme helper, the bottom sheet and whether sharing is shown. Binding looks up the entry at the
 * row's position among the filtered items. The constructor finds the feature by its key in the
 * level's site and turns its config into PostSettings, which fixes the share flag for every card.
 */
package io.aida.plato.activities.timeline;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flipboard.bottomsheet.BottomSheetLayout;

import io.aida.plato.Level;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.components.cards.EndlessScrollListener;
import io.aida.plato.components.cards.FeedItemViewHolder;
import io.aida.plato.components.cards.PagedListAdapter;
import io.aida.plato.model.Feature;
import io.aida.plato.model.FeedEntry;
import io.aida.plato.model.FeedEntryList;
import io.aida.plato.model.Site;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class CardAdapter extends PagedListAdapter {

    private final BottomSheetLayout bottomSheet;
    private Level provider;
    private final PostSettings postSettings;
    private final Site cardStore;
    private final LayoutInflater inflater;
    private final ThemeHelper presenter;
    private Context context;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCard((FeedItemViewHolder) holder, position);
    }

    public CardAdapter(Context context, final Level provider, String featureKey, FeedEntryList items, EndlessScrollListener scrollListener, View loadingView, BottomSheetLayout bottomSheet) {
        super(items, scrollListener, loadingView);
        this.provider = provider;
        this.bottomSheet = bottomSheet;
        inflater = LayoutInflater.from(context);
        this.context = context;
        presenter = new ThemeHelper(context, provider);
        cardStore = provider.getStore(context).getSite();
        Feature feature = cardStore.findFeatureByKey(featureKey);
        // A feature with no config still works here, because PostSettings falls back to an empty
        // config and showShare then defaults to true.
        postSettings = new PostSettings(feature.getConfig());
    }

    public FeedItemViewHolder<FeedEntry> createCardHolder(ViewGroup parent, int viewType) {


        View cardView = inflater.inflate(R.layout.adaptive_card, parent, false);
        FeedItemViewHolder<FeedEntry> vh = new FeedItemViewHolder<FeedEntry>(cardView, provider, context, presenter, true, true, postSettings.showShare(), bottomSheet);
        return vh;

    }

    public void bindCard(FeedItemViewHolder holder, int position) {

        // Positions index the filtered list, not the full item list.
        FeedEntry entries = (FeedEntry)getFilteredItems().get(position);

        // Holders are recycled, so the view is reset before binding to clear what the previous
        // entry left in it.
        holder.resetView();
        holder.bind(position, entries);
    }
}
