/*
 * Feeds a CommentList into a RecyclerView, showing each comment on an adaptive_card
 * FeedItemViewHolder. Every view type inflates the same layout. bindCard fills in the relative
 * creation time, the text, the author's standing and the avatar for the comment at the given
 * position. The item count is the list's size.
 */
package io.aida.plato.activities.posts;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.aida.plato.AppConstants;
import io.aida.plato.Level;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.components.cards.FeedItemViewHolder;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.Comment;
import io.aida.plato.model.CommentList;
import io.aida.plato.model.QuestionPost;
import io.aida.plato.model.Site;
import io.aida.plato.util.StringUtils;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class TimelineAdapter extends RecyclerView.Adapter {

    private org.ocpsoft.prettytime.PrettyTime prettyTime;
    private Context context;
    private final ThemeHelper helper;
    private Level config;

    private CommentList items;

    private agency.tango.android.avatarview.loader.PicassoLoader avatarView;
    private final Site contentSettings;

    private LayoutInflater inflater;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCard((FeedItemViewHolder) holder, position);
    }

    public TimelineAdapter(Context context, Level config, CommentList items) {
        // PrettyTime formats creation times relative to now in the app's locale.
        prettyTime = new org.ocpsoft.prettytime.PrettyTime().setLocale(AppConstants.getLocale(context));
        this.config = config;
        this.items = items;
        this.context = context;
        helper = new ThemeHelper(context, config);
        contentSettings = config.getStore(context).getSite();
    }


    public FeedItemViewHolder<QuestionPost> createCardHolder(ViewGroup parent, int viewType) {
        // The inflater is created on first use and reused for every later holder.
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        View v = inflater.inflate(R.layout.adaptive_card, parent, false);
        FeedItemViewHolder<QuestionPost> viewHolder = new FeedItemViewHolder<QuestionPost>(v, config, context, helper, false, false, true, null);
        return viewHolder;
    }

    public void bindCard(FeedItemViewHolder holder, int position) {
        // resetView runs first because holders are recycled and may still carry state from an
        // earlier comment.
        holder.resetView();
        holder.sourceImageProfile.setVisibility(View.VISIBLE);
        Comment item = items.get(position);
        holder.boundPosition = position;
        holder.createdTime.setText(prettyTime.format(item.getCreatedAt()));
        // Text that is empty hides the description, so a recycled holder never shows stale text.
        if(StringUtils.isNotEmpty(item.getText())) {
            holder.topDescription.setVisibility(View.VISIBLE);
            holder.topDescription.setText(item.getText());
        } else {
            holder.topDescription.setVisibility(View.GONE);

        }
        holder.sourceName.setText(item.getId());
        holder.item = item;

        Attendee author = item.getAuthor();
        holder.setStanding(author.getStanding());

        holder.sourceImageProfile.setImageResource(item.getPosition());
        // A new PicassoLoader on each bind loads the author's photo URL into the profile image,
        // with the author's first name passed along too.
        avatarView = new agency.tango.android.avatarview.loader.PicassoLoader();
        avatarView.loadImage(holder.sourceImageProfile, author.getPhotoUrl(), author.getFirstName());
    }


    @Override
    public int getItemCount() {
        return items.size();
    }
}
