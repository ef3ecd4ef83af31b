/*
 * Shows a paged list of blog posts, one row per post, each row inflated from blog_item with the
 * post's title and the theme for the feature level. Rows take their post from the base adapter's
 * filtered items by position, and the bound Post stays on the holder. Tapping a row opens
 * BlogModalActivity with the level, feature id, the post's string form and its identity, so the
 * detail screen can rebuild the post.
 */
package io.aida.plato.activities.blog;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.aida.plato.Level;
import io.aida.plato.model.Post;
import io.aida.plato.model.PostList;
import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.components.cards.EndlessScrollListener;
import io.aida.plato.components.cards.PagedListAdapter;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;

public class BlogAdapter extends PagedListAdapter {
    private final LayoutInflater inflater;
    private Context context;
    private final ThemeHelper theme;
    /**
     * The level and featureId are used twice: to build the ThemeHelper and as extras on every
     * row's click intent.
     */
    private final Level featureLevel;
    private final String featureId;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not looked at, because every row uses the same layout.
        return createBlogViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates BlogViewHolder instances.
        bindBlog((BlogViewHolder) holder, position);
    }

    public BlogAdapter(Context context, PostList posts, EndlessScrollListener listener, View emptyView, Level level, String featureId) {
        super(posts, listener, emptyView);
        this.featureLevel = level;
        this.featureId = featureId;
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.theme = new ThemeHelper(context, featureLevel);
    }

    public BlogViewHolder createBlogViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the row takes its layout params from the RecyclerView, while
        // the RecyclerView attaches the view itself.
        return new BlogViewHolder(inflater.inflate(R.layout.blog_item, parent, false), this.theme);
    }

    public void bindBlog(BlogViewHolder holder, int position) {
        // position indexes the filtered items, not the full PostList. Keeping the Post on the
        // holder lets onClick read the row's current post later.
        holder.blog = (Post)getFilteredItems().get(position);
        holder.titleView.setText(holder.blog.getTitle());
        // Theme is reapplied on every bind because recycled holders get reused for other rows.
        holder.applyTheme();
    }

    public class BlogViewHolder extends BaseViewHolder implements View.OnClickListener {
        public View itemView;
        public Post blog;
        public TextView titleView;
        public ImageView thumbnail;

        public BlogViewHolder(final View itemView, ThemeHelper theme) {
            super(itemView);
            this.itemView = itemView;
            thumbnail = (ImageView) this.itemView.findViewById(R.id.image);
            titleView = (TextView) this.itemView.findViewById(R.id.title);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Relies on bindBlog having set blog; the post goes across as its toString form plus
            // its identity.
            Intent intent;
            intent = new Intent(context, BlogModalActivity.class);
            new IntentBuilder(intent).put("level", featureLevel).put("feature_id", featureId).put("blog", blog.toString()).put("blog_identity", blog.getIdentity()).build();
            context.startActivity(intent);
        }

        public void applyTheme() {
            // Colors come from the enclosing adapter's theme field.
            theme.applyTextColor(Arrays.asList(new TextView[]{titleView}));
            this.itemView.setBackgroundColor(theme.getBackgroundColor());
        }
    }
}
