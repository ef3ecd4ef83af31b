/*
 * Renders a paged, filterable list of lesson modules as cards and opens the chosen module in a
 * modal. Each card shows a title, plus a cover image when the module has one. A bottom-to-top
 * gradient from the overlay colour to clear sits behind the title, so white text stays readable
 * over the cover. The holder applies this cover styling in its constructor, and bind switches
 * between it and plain card styling for each module, because a recycled holder may have been
 * styled either way. Taps build the modal intent from the module's identity, the level and the
 * feature id.
 */
package io.aida.plato.activities.lesson;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.aida.plato.AppConstants;
import io.aida.plato.Level;
import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.components.cards.EndlessScrollListener;
import io.aida.plato.components.cards.PagedListAdapter;
import io.aida.plato.components.fragments.ItemFragmentFactory;
import io.aida.plato.model.Module;
import io.aida.plato.model.ModuleList;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.util.ImageUtils;

import java.util.Arrays;

public class LessonCardsAdapter extends PagedListAdapter {
    private final ThemeHelper styler;
    private final LayoutInflater inflater;
    private Context context;
    private Level level;
    private org.ocpsoft.prettytime.PrettyTime prettyTime;
    private final Bitmap likeIcon;
    private final Bitmap commentIcon;
    private final Bitmap likedIcon;
    private final String featureId;
    protected StringResolver translator;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLessonViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLesson((LessonCardViewHolder) holder, position);
    }

    public LessonCardsAdapter(Context context, ModuleList list, EndlessScrollListener scroller, View loadingView, Level level, String featureId) {
        super(list, scroller, loadingView);
        this.prettyTime = new org.ocpsoft.prettytime.PrettyTime().setLocale(AppConstants.getLocale(context));
        this.level = level;
        this.featureId=featureId;
        this.inflater = LayoutInflater.from(context);
        this.context = context;

        styler = new ThemeHelper(context, level);

        this.likeIcon = ImageUtils.tintedBitmap(context, R.drawable.like, styler.getSecondaryColor());
        this.commentIcon = ImageUtils.tintedBitmap(context, R.drawable.comments, styler.getSecondaryColor());
        this.likedIcon = ImageUtils.tintedBitmap(context, R.drawable.like_filled, styler.getSecondaryColor());

        translator = new StringResolver(context, level);
    }

    public LessonCardViewHolder createLessonViewHolder(ViewGroup parent, int viewType) {
        return new LessonCardViewHolder(inflater.inflate(R.layout.lesson_item, parent, false));
    }

    public void bindLesson(LessonCardViewHolder holder, final int position) {
        // As in the other paged adapters, the position indexes the filtered items, so bind gets
        // the module that the current query shows at that row.
        Module lesson = (Module) getFilteredItems().get(position);
        holder.bind(lesson);
    }

    public class LessonCardViewHolder extends BaseViewHolder {
        private final CoverImageView coverImage;
        public TextView titleView;
        public TextView descriptionView;

        public View itemView;

        private final GradientDrawable gradient;
        public View container;

        public Module lesson;
        private final RelativeLayout titleCard;

        public LessonCardViewHolder(View view) {
            super(view);
            this.itemView = view;
            container = itemView.findViewById(R.id.container);
            coverImage = (CoverImageView) itemView.findViewById(R.id.cover_image);
            titleCard = (RelativeLayout) itemView.findViewById(R.id.title_card);
            titleView = (TextView) itemView.findViewById(R.id.title);
            descriptionView = (TextView) itemView.findViewById(R.id.description);
            // The description is hidden on every card, so only the title is shown.
            descriptionView.setVisibility(View.GONE);

            // Built once per holder and set again on every bind that has a cover, so no drawable
            // is allocated while scrolling.
            gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[] {styler.getOverlayColor(), styler.getClearColor()});
            gradient.setCornerRadius(0f);

            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the lesson field at click time, so the modal opens whichever module
                    // the holder was last bound to.
                    Intent intent = ItemFragmentFactory.createModalIntent(context, level, featureId, LessonCardViewHolder.this.lesson.getIdentity());
                    context.startActivity(intent);
                }
            });

            applyTheme();
        }

        public void applyTheme() {
            styler.applyCardStyle(container, Arrays.asList(new TextView[]{titleView, descriptionView}));
            titleCard.setBackground(gradient);

            titleView.setTextColor(styler.getWhite());
        }

        public void bind(Module lesson) {
            this.lesson = lesson;
            titleView.setText(lesson.getTitle());

            // Both branches restyle the title card because a recycled holder may carry the other
            // styling. A card last bound to a module without a cover has plain card styling, and a
            // module with a cover must replace it with the gradient and a white title.
            if (lesson.hasCover()) {
                coverImage.setVisibility(View.VISIBLE);
                titleCard.setBackground(gradient);
                titleView.setTextColor(styler.getWhite());
                coverImage.setCover(lesson.getCover());
            } else {
                // Without a cover the image collapses, and the title card takes the theme's card
                // style instead of the gradient.
                coverImage.setVisibility(View.GONE);
                styler.applyCardStyle(titleCard, Arrays.asList(new TextView[]{titleView}));
            }
        }

    }
}
