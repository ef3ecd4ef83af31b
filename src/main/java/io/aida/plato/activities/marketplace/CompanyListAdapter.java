/*
 * Shows companies as cards with name, rating, logo and a wrapped row of category pills, reading
 * positions from PagedListAdapter's filtered list. The editable flag, fixed at construction,
 * decides whether a tap opens EditCompanyModalActivity or CompanyModalActivity; both get the level
 * and the bound company as a string. Category pills are built inline from the small pill layout
 * and colored like CategoryPillsAdapter's pills, but they have no click handling of their own.
 */
package io.aida.plato.activities.marketplace;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.google.android.flexbox.FlexboxLayout;

import io.aida.plato.Level;
import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.components.aspectviews.ImageViewTarget;
import io.aida.plato.components.cards.EndlessScrollListener;
import io.aida.plato.components.cards.PagedListAdapter;
import io.aida.plato.model.Company;
import io.aida.plato.model.Group;
import io.aida.plato.model.ItemList;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.StringUtils;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;

public class CompanyListAdapter extends PagedListAdapter<CompanyListAdapter.CompanyViewHolder> {


    private final LayoutInflater inflater;

    private final ThemeHelper theme;

    private Level level;

    private Context context;

    /**
     * Fixed at construction, so every card from one adapter opens the same activity when tapped.
     */
    private boolean editable;



    public CompanyListAdapter(Context context, ItemList companies, Level level, boolean editable, EndlessScrollListener scrollListener, View parentView) {
        super(companies, scrollListener, parentView);
        this.level = level;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.editable = editable;
        theme = new ThemeHelper(context, level);
    }

    @Override
    public CompanyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View itemView;
        itemView = inflater.inflate(R.layout.company_item, parent, false);
        return new CompanyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CompanyViewHolder holder, final int position) {
        // The position indexes the filtered list; the cast assumes every item in it is a Company.
        Company company = (Company) getFilteredItems().get(position);
        String name = company.getName();
        holder.nameText.setText(name);
        // Stored so the click listener, created once per holder, opens the company bound at tap
        // time.
        holder.company = company;
        holder.nameText.setText(company.getName());
        holder.ratingText.setText(company.getRatingText());
        // A company without a logo URL gets the launcher icon, which also replaces a logo left
        // from a recycled card.
        if (StringUtils.hasValue(company.getLogoUrl())) {
            Picasso.with(context).load(company.getLogoUrl()).into(new ImageViewTarget(context, holder.logoImage, false));
        } else {
            holder.logoImage.setImageResource(R.mipmap.ic_launcher);
        }
        // With no categories the row is set to GONE, so it takes no space instead of leaving an
        // empty strip.
        if (company.getCategories().size() == 0) {
            holder.categoriesList.setVisibility(View.GONE);
        } else {
            holder.categoriesList.setVisibility(View.VISIBLE);
            // A recycled holder still carries pills from the company it showed before; e.g. one
            // that showed 3 pills and now binds a company with 2 ends with 2, not 5.
            holder.categoriesList.removeAllViews();
            for (Group category : company.getCategories()) {
                // Inflated with no parent, so the pill root's layout attributes are not applied
                // and addView gives it the flexbox's default layout params.
                View categoryPillItem = inflater.inflate(R.layout.category_pills_item_small, null, false);
                TextView nameView = (TextView) categoryPillItem.findViewById(R.id.name);
                View cardView = categoryPillItem.findViewById(R.id.card);
                // The pill's card background must be a GradientDrawable for this cast to work.
                GradientDrawable roundedSquare = (GradientDrawable) cardView.getBackground();
                roundedSquare.setColor(theme.getSecondaryColor());
                nameView.setTextColor(theme.getSecondaryTextColor());
                nameView.setText(category.getName());
                holder.categoriesList.addView(categoryPillItem);
            }
        }
    }


    public class CompanyViewHolder extends BaseViewHolder {

        public Company company;

        public final TextView nameText;

        public final TextView ratingText;

        private final View card;

        public final ImageView logoImage;

        private final FlexboxLayout categoriesList;

        public CompanyViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.name);
            ratingText = (TextView) itemView.findViewById(R.id.rating_text);
            card = itemView.findViewById(R.id.card);
            logoImage = (ImageView) itemView.findViewById(R.id.logo_image);
            categoriesList = (FlexboxLayout) itemView.findViewById(R.id.categories_list);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both branches pass the same extras; only the target activity differs.
                    if (editable) {
                        Intent intent = new Intent(context, EditCompanyModalActivity.class);
                        new IntentBuilder(intent)
                                .put("level", level)
                                .put("company", company.toString())
                                .apply();
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, CompanyModalActivity.class);
                        new IntentBuilder(intent)
                                .put("level", level)
                                .put("company", company.toString())
                                .apply();
                        context.startActivity(intent);

                    }
                }
            });
            // Card, name and rating colors are set once per holder, at creation.
            applyStyle();
        }

        public void applyStyle() {
            theme.applyCardStyle(this.card, Arrays.asList(nameText));
            // The rating label is always green with white text, whatever the rating value.
            ratingText.setBackgroundColor(theme.getGreen());
            ratingText.setTextColor(theme.getWhite());
        }
    }
}
