/*
 * Binds categories to grid cells that show a name and an image, and opens
 * CategoryCompaniesModalActivity when a cell is tapped. Paging and filtering belong to
 * PagedListAdapter, which receives the list, scroll listener and parent view. Binding reads from
 * getFilteredItems, so positions follow the filtered list rather than the full one. Each view
 * holder keeps the Group it last showed, and its click listener passes that group and the level in
 * the intent.
 */
package io.aida.plato.activities.marketplace;

import android.content.Context;
import android.content.Intent;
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
import io.aida.plato.components.cards.EndlessScrollListener;
import io.aida.plato.components.cards.PagedListAdapter;
import io.aida.plato.model.Group;
import io.aida.plato.model.GroupList;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.StringUtils;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;

public class CategoryGridAdapter extends PagedListAdapter<CategoryGridAdapter.CategoryViewHolder> {

    private final GroupList categories;

    private final LayoutInflater inflater;

    private final ThemeHelper theme;

    private Level level;

    private Context context;

    public CategoryGridAdapter(Context context, GroupList categories, Level level, EndlessScrollListener scrollListener, View parentView) {
        super(categories, scrollListener, parentView);
        this.categories = categories;
        this.level = level;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        // One ThemeHelper, built from the context and level, styles every card this adapter
        // creates.
        theme = new ThemeHelper(context, level);
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View itemView;
        itemView = inflater.inflate(R.layout.category_item, parent, false);
        return new CategoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, final int position) {
        // The position indexes the filtered list; the cast assumes every item in it is a Group.
        Group category = (Group) getFilteredItems().get(position);
        String name = category.getName();
        holder.nameText.setText(name);
        // Stored so the click listener, set once when the holder was made, opens whichever
        // category is bound at click time.
        holder.category = category;
        holder.nameText.setText(category.getName());
        // A category without an image URL gets the launcher icon instead, which also replaces the
        // image a recycled cell showed before.
        if (StringUtils.hasValue(category.getImageUrl())) {
            Picasso.with(context).load(category.getImageUrl()).into(new ImageViewTarget(context, holder.logoImage, false));
        } else {
            holder.logoImage.setImageResource(R.mipmap.ic_launcher);
        }
    }


    public class CategoryViewHolder extends BaseViewHolder {

        public Group category;

        public final TextView nameText;

        public final ImageView logoImage;

        private final View card;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.name);
            card = itemView.findViewById(R.id.card);
            logoImage = (ImageView) itemView.findViewById(R.id.logo_image);
            // Set once per holder; category is read when the tap happens, not when the listener is
            // made.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CategoryCompaniesModalActivity.class);
                    new IntentBuilder(intent)
                            .put("level", level)
                            .put("category", category.toString())
                            .apply();
                    context.startActivity(intent);
                }
            });
            // Card style is applied once when the holder is created, not on every bind.
            applyCardStyle();
        }

        public void applyCardStyle() {
            theme.applyCardStyle(this.card, Arrays.asList(nameText));
        }
    }
}
