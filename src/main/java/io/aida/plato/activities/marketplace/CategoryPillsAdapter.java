/*
 * Shows categories as rounded pills, using a small or regular item layout chosen once at
 * construction, and opens CategoryCompaniesModalActivity for the tapped pill. Unlike the grid
 * adapter it has no filtering or paging: positions index categories directly and getItemCount is
 * its size. Pill background and text colors come from a ThemeHelper built from the context and
 * level.
 */
package io.aida.plato.activities.marketplace;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.aida.plato.Level;
import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.model.Group;
import io.aida.plato.model.GroupList;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class CategoryPillsAdapter extends RecyclerView.Adapter<CategoryPillsAdapter.CategoryPillViewHolder> {

    private final GroupList categories;

    private final LayoutInflater inflater;

    private final ThemeHelper theme;

    private Level level;

    private Context context;

    /**
     * Decides the layout in onCreateViewHolder for every pill this adapter makes; it cannot change
     * after construction.
     */
    private boolean small;


    public CategoryPillsAdapter(Context context, GroupList categories, Level level, boolean small) {
        this.categories = categories;
        this.level = level;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.small = small;
        theme = new ThemeHelper(context, level);
    }

    @Override
    public CategoryPillViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View itemView;
        if (small) {
            itemView = inflater.inflate(R.layout.category_pills_item_small, parent, false);
        } else {
            itemView = inflater.inflate(R.layout.category_pills_item, parent, false);
        }
        return new CategoryPillViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CategoryPillViewHolder holder, final int position) {
        // Reads straight from categories, so positions must stay below categories.size(), the
        // count getItemCount reports.
        Group category = this.categories.get(position);
        String name = category.getName();
        holder.nameText.setText(name);
        // Stored so the click listener set in the holder's constructor opens the category bound at
        // tap time.
        holder.category = category;
        holder.nameText.setText(category.getName());
    }

    @Override
    public int getItemCount() {
        return this.categories.size();
    }

    public class CategoryPillViewHolder extends BaseViewHolder {

        public Group category;

        public final TextView nameText;

        private final View card;

        public CategoryPillViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.name);
            card = itemView.findViewById(R.id.card);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CategoryCompaniesModalActivity.class);
                    // The category goes into the intent as its toString form, together with the
                    // level.
                    new IntentBuilder(intent)
                            .put("level", level)
                            .put("category", category.toString())
                            .apply();
                    context.startActivity(intent);
                }
            });
            // Colors are set once per holder, at creation.
            applyStyle();
        }

        public void applyStyle() {
            // The card's background must be a GradientDrawable or this cast fails; recoloring it
            // keeps the layout's shape while taking the theme's secondary color.
            GradientDrawable roundedSquare = (GradientDrawable) card.getBackground();
            roundedSquare.setColor(theme.getSecondaryColor());
            nameText.setTextColor(theme.getSecondaryTextColor());
        }
    }
}
