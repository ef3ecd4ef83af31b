/*
 * Adapts a QuizList for a paged RecyclerView: every row inflates the adaptive card layout into a
 * FeedItemViewHolder. Binding resets the holder, binds the quiz at its position in the filtered
 * items, and then puts the quiz's getTitle3 text in the source-name line. Paging and filtering
 * come from PagedListAdapter, which gets the records and scroll listener passed to the
 * constructor.
 */
package io.aida.plato.activities.polls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.aida.plato.model.Quiz;
import io.aida.plato.model.QuizList;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.components.cards.EndlessScrollListener;
import io.aida.plato.components.cards.FeedItemViewHolder;
import io.aida.plato.components.cards.PagedListAdapter;
import io.aida.plato.Level;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class QuizCardAdapter extends PagedListAdapter<FeedItemViewHolder<Quiz>> {

    private final LayoutInflater inflater;
    private final ThemeHelper theme;
    private Context context;
    private Level host;

    public QuizCardAdapter(Context context, QuizList records, EndlessScrollListener scrollListener, View root, Level host){
        super(records, scrollListener, root);
        this.host = host;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.theme = new ThemeHelper(context, host);
    }

    public FeedItemViewHolder<Quiz> createCard(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adaptive_card, parent, false);
        return new FeedItemViewHolder<Quiz>(view, host, context, theme, true, true, true, null);
    }

    public void bindCard(FeedItemViewHolder<Quiz> holder, int position){
        // position indexes the filtered items rather than the raw records passed to the
        // constructor.
        Quiz item = (Quiz) getFilteredItems().get(position);
        // Holders are recycled, so state left by a previous quiz is cleared before binding.
        holder.resetView();
        holder.bind(position, item);
        // Set after bind, so this text is what the row shows whatever bind put there.
        holder.sourceName.setText(item.getTitle3());
    }

    @Override
    public FeedItemViewHolder<Quiz> onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createCard(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(FeedItemViewHolder<Quiz> baseViewHolder, int i) {
        bindCard(baseViewHolder, i);
    }
}
