/*
 * Displays feed entries as cards in a RecyclerView, on top of a paged list adapter that receives
 * the item list, an endless-scroll listener and a loading view. onCreateViewHolder hands off to
 * createCardViewHolder, which inflates the adaptive card layout into a FeedItemViewHolder.
 * onBindViewHolder hands off to bindCard, which takes the entry from the filtered items and
 * rebinds the holder. The level, context, theme helper and bottom sheet given at construction go
 * to every holder.
 */
package io.aida.plato.activities.profile;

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
import io.aida.plato.model.FeedEntry;
import io.aida.plato.model.FeedEntryList;
import io.aida.plato.model.Site;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class AdaptiveCardAdapter extends PagedListAdapter {

    private final com.flipboard.bottomsheet.BottomSheetLayout bottomSheet;
    private final ThemeHelper cardHelper;
    private Level level;
    private final LayoutInflater inflater;
    private Context context;
    /**
     * Read once from the level's store when the adapter is built.
     */
    private final Site cardSettings;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCard((FeedItemViewHolder) holder, position);
    }

    public AdaptiveCardAdapter(Context context, Level level, FeedEntryList items, EndlessScrollListener scrollListener, View loadingView, BottomSheetLayout bottomSheetLayout) {

        super(items, scrollListener, loadingView);

        this.level = level;

        this.bottomSheet = bottomSheetLayout;

        inflater = LayoutInflater.from(context);
        this.context = context;
        cardHelper = new ThemeHelper(context, level);
        cardSettings = level.getStore(context).getSettings();

    }

    public FeedItemViewHolder<FeedEntry> createCardViewHolder(ViewGroup parent, int viewType) {
        // Every card gets the flags true, true, false; FeedItemViewHolder defines what they mean.
        // Inflating with attachToRoot false keeps the parent's layout params while leaving
        // attachment to the RecyclerView.
        return new FeedItemViewHolder<FeedEntry>(inflater.inflate(R.layout.adaptive_card, parent, false), level, context, cardHelper, true, true, false, bottomSheet);
    }

    public void bindCard(FeedItemViewHolder viewHolder, int position) {
        // The position indexes getFilteredItems(), not the raw list, so it must fall inside the
        // filtered list.
        FeedEntry item = (FeedEntry) getFilteredItems().get(position);
        // Holders are recycled, so resetView clears what the previous entry left behind before
        // bind fills in the new one.
        viewHolder.resetView();
        viewHolder.bind(position, item);
    }

}
