/*
 * Lists a company's reviews as cards showing reviewer name and avatar, overall rating, written
 * feedback and one row per category rating. Positions index the ratings list directly and
 * getItemCount is its size. Cards have no click handling. Category rows are inflated and styled on
 * every bind, while the outer card, rating label and separators are styled once per holder when it
 * is created.
 */
package io.aida.plato.activities.marketplace;

import agency.tango.android.avatarview.views.AvatarView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.aida.plato.Level;
import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.model.CategoryRating;
import io.aida.plato.model.Review;
import io.aida.plato.model.ReviewList;
import io.aida.plato.util.StringUtils;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;

public class CompanyRatingsAdapter extends RecyclerView.Adapter<CompanyRatingsAdapter.CompanyRatingViewHolder> {

    private final ReviewList ratings;

    private final LayoutInflater inflater;

    private final ThemeHelper theme;

    /**
     * One loader, created in the constructor, loads every reviewer avatar.
     */
    private final agency.tango.android.avatarview.loader.PicassoLoader avatarLoader;

    public CompanyRatingsAdapter(Context context, ReviewList ratings, Level level) {
        this.ratings = ratings;
        this.inflater = LayoutInflater.from(context);
        theme = new ThemeHelper(context, level);
        avatarLoader = new agency.tango.android.avatarview.loader.PicassoLoader();
    }

    @Override
    public CompanyRatingViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View itemView;
        itemView = inflater.inflate(R.layout.company_rating, parent, false);
        return new CompanyRatingViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CompanyRatingViewHolder holder, final int position) {
        // Positions must stay below ratings.size(), which getItemCount reports.
        final Review r = ratings.get(position);
        holder.rating = r;
        holder.nameText.setText(r.getUser().getFullName());
        holder.ratingText.setText(r.getRatingText());
        // When hasValue reports no feedback a fixed text is shown, so a recycled card never keeps
        // an earlier review's feedback.
        if (StringUtils.hasValue(r.getFeedback())) {
            holder.feedbackText.setText(r.getFeedback());
        } else {
            holder.feedbackText.setText("-- No Review Written --");
        }
        // The avatar gets the reviewer's photo URL and first name.
        avatarLoader.loadImage(holder.image, r.getUser().getPhotoUrl(), r.getUser().getFirstName());
        // Clears rows left from the review this holder showed before; e.g. one that showed 4
        // category ratings and now binds a review with 1 ends with 1.
        holder.categoryRatingsContainer.removeAllViews();
        for (CategoryRating cr : r.getCategoryRatings()) {
            // Inflated with no parent, so the row root's own layout attributes are not applied
            // when it is added.
            View categoryShowRatingField = inflater.inflate(R.layout.category_show_rating_field, null, false);
            TextView categoryNameView =(TextView)categoryShowRatingField.findViewById(R.id.category_name);
            TextView categoryRatingView = (TextView) categoryShowRatingField.findViewById(R.id.rating_text);
            // Each category rating label gets the same green and white as the overall rating.
            categoryRatingView.setBackgroundColor(theme.getGreen());
            categoryRatingView.setTextColor(theme.getWhite());
            // The whole row view is styled as a card, with the category name as its styled text.
            theme.applyCardStyle(categoryShowRatingField, Arrays.asList(categoryNameView));
            categoryNameView.setText(cr.getCategoryName());
            categoryRatingView.setText(cr.getRatingText());
            holder.categoryRatingsContainer.addView(categoryShowRatingField);
        }
    }

    @Override
    public int getItemCount() {
        return this.ratings.size();
    }

    public class CompanyRatingViewHolder extends BaseViewHolder {

        public Review rating;

        public final TextView nameText;

        public final TextView feedbackText;

        public final TextView ratingText;

        public final AvatarView image;

        private final View card;

        private final LinearLayout categoryRatingsContainer;

        private final View separator1;

        private final View separator2;

        public CompanyRatingViewHolder(View itemView) {
            super(itemView);

            card = itemView.findViewById(R.id.card);
            categoryRatingsContainer = (LinearLayout) itemView.findViewById(R.id.category_ratings_container);
            separator1 = itemView.findViewById(R.id.sep);
            separator2 = itemView.findViewById(R.id.sep2);
            nameText = (TextView) itemView.findViewById(R.id.name);
            feedbackText = (TextView) itemView.findViewById(R.id.feedback);
            ratingText = (TextView) itemView.findViewById(R.id.rating_text);
            image = (AvatarView)itemView.findViewById(R.id.image);
            // Styles are applied once per holder; only the category rows are restyled on each
            // bind.
            applyStyle();
        }

        public void applyStyle() {
            theme.applyCardStyle(this.card, Arrays.asList(nameText, feedbackText));
            ratingText.setBackgroundColor(theme.getGreen());
            ratingText.setTextColor(theme.getWhite());
            // Both separators take the theme's background text color.
            separator1.setBackgroundColor(theme.getBackgroundTextColor());
            separator2.setBackgroundColor(theme.getBackgroundTextColor());

        }
    }
}
