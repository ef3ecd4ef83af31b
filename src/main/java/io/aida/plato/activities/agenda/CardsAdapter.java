/*
 * Displays a QuestionPostList as cards in a RecyclerView, one FeedItemViewHolder per item inflated
 * from the adaptive_card layout. The RecyclerView calls onCreateViewHolder, which delegates to
 * createCardHolder, and onBindViewHolder, which delegates to bindCard. bindCard fills in the time,
 * the optional top description and the source text, then passes the user's photo URL to loadImage.
 * Each holder records the position it was last bound to, and the Picasso callbacks in loadImage
 * compare against it because a holder can be recycled for another row before its image finishes
 * loading.
 */
package io.aida.plato.activities.agenda;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.aida.plato.AppConstants;
import io.aida.plato.Level;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.components.cards.FeedItemViewHolder;
import io.aida.plato.model.QuestionPost;
import io.aida.plato.model.QuestionPostList;
import io.aida.plato.model.Site;
import io.aida.plato.util.StringUtils;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import org.ocpsoft.prettytime.PrettyTime;

public class CardsAdapter extends RecyclerView.Adapter {

    private Context context;
    private QuestionPostList questions;
    private LayoutInflater inflater;
    private Site cardSettings;
    private final ThemeHelper cardHelper;
    private Level dataProvider;
    private PrettyTime timeFormatter;

    public CardsAdapter(Context context, Level dataProvider, QuestionPostList questions) {
        this.dataProvider = dataProvider;
        // The formatter is built once with the locale from AppConstants, so every card's relative
        // time uses the same language.
        this.timeFormatter = new PrettyTime().setLocale(AppConstants.getLocale(context));
        this.questions = questions;
        this.context = context;
        this.cardHelper = new ThemeHelper(context, dataProvider);
        this.cardSettings = dataProvider.getStore(context).getSite();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCard((FeedItemViewHolder) holder, position);
    }

    public FeedItemViewHolder<QuestionPost> createCardHolder(ViewGroup parent, int viewType) {
        // The inflater is created on the first holder and reused for all later ones.
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        View view = inflater.inflate(R.layout.adaptive_card, parent, false);
        FeedItemViewHolder<QuestionPost> cardItem = new FeedItemViewHolder<>(view, dataProvider, context, this.cardHelper, false, false, true, null);
        return cardItem;
    }

    public void bindCard(FeedItemViewHolder holder, int position) {
        // Clears whatever a recycled holder showed for its previous item before the new values are
        // set.
        holder.resetView();
        final QuestionPost item = questions.get(position);
        // This is recorded before loadImage starts so that its callbacks can tell whether the
        // holder still shows this row.
        holder.boundPosition = position;
        holder.createdTime.setText(timeFormatter.format(item.getTime()));
        // A blank fourth title hides the top description with GONE so that it takes no space;
        // otherwise the description is shown with that text.
        if (StringUtils.notBlank(item.getTitle4())) {
            holder.topDescription.setVisibility(View.VISIBLE);
            holder.topDescription.setText(item.getTitle4());
        } else {
            holder.topDescription.setVisibility(View.GONE);
        }
        holder.sourceName.setText(item.getId());
        holder.item = item;
        loadImage(holder, position, item.getUser().getPhotoUrl());
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    private void loadImage(final FeedItemViewHolder holder, final int position, String url) {

        // A blank or missing URL returns without starting any Picasso request.
        if (!StringUtils.notBlank(url)) {
            return;
        }

        Picasso.with(context)
                .load(Uri.parse(url))
                .config(Bitmap.Config.RGB_565)
                .into(holder.sourceImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        // The holder was rebound to another item while loading.
                        if (position != holder.boundPosition) {
                            Picasso.with(context)
                                    .load(holder.item.getPosition())
                                    .config(Bitmap.Config.RGB_565)
                                    .into(holder.sourceImage);
                        }

                    }

                    @Override
                    public void onError() {
                        // On a failed load, the image view falls back to a load from the
                        // getPosition() value of whichever item the holder currently shows.
                        Picasso.with(context)
                                .load(holder.item.getPosition())
                                .config(Bitmap.Config.RGB_565)
                                .into(holder.sourceImage);
                    }
                });
    }
}
