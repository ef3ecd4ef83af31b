/*
 * Adapts a SocialFeedList of feed entries for a paged RecyclerView. Each row inflates the adaptive
 * card layout into a FeedItemViewHolder, and binding resets the holder, then binds it to the entry
 * at the same position in the filtered items. Paging, filtering and item changes come from
 * PagedListAdapter, given the list, scroll listener and root view.
 */
package io.aida.plato.activities.social;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.aida.plato.model.FeedEntry;
import io.aida.plato.model.Site;
import io.aida.plato.model.SocialFeedList;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.components.cards.EndlessScrollListener;
import io.aida.plato.components.cards.FeedItemViewHolder;
import io.aida.plato.components.cards.PagedListAdapter;
import io.aida.plato.Level;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class SocialCardAdapter extends PagedListAdapter<FeedItemViewHolder<FeedEntry>> {

    private final LayoutInflater inflater;
    private final ThemeHelper theme;
    private final Site feedRepository;
    private Context context;
    private Level host;

    /**
     * Unlike the quiz adapter, host comes second here and the list third.
     */
    public SocialCardAdapter(Context context,
                             Level host, SocialFeedList instProList,
                             EndlessScrollListener scrollListener, View root){
        super(instProList, scrollListener, root);
        this.host = host;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.theme = new ThemeHelper(context, host);
        this.feedRepository = host.getStore(context).getSite();
    }

    public FeedItemViewHolder<FeedEntry> createCard(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adaptive_card, parent, false);
        return new FeedItemViewHolder<FeedEntry>(view,host,  context, theme, true, false, true, null);
    }

    public void bindCard(FeedItemViewHolder holder, int position){
        // Every item in the filtered list must be a FeedEntry, or this cast throws
        // ClassCastException.
        FeedEntry item = (FeedEntry) getFilteredItems().get(position);
        // Recycled holders are cleared before the new entry is bound.
        holder.resetView();
        holder.bind(position, item);
    }

    @Override
    public FeedItemViewHolder<FeedEntry> onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createCard(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(FeedItemViewHolder<FeedEntry> baseViewHolder, int i) {
        bindCard(baseViewHolder, i);
    }
}
