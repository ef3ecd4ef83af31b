/*
 * Lists a session's slides as cards in a RecyclerView. Each card shows the slide title and
 * subtext, plus a picture: the image URL for image slides, or a YouTube thumbnail with a video
 * overlay for video slides. Tapping a card opens SlidesModalActivity at that slide, passing the
 * feature, the level and the whole presentation as a string. The two fallback bitmaps are tinted
 * once in the constructor, and every view holder reuses them.
 */
package io.aida.plato.activities.presentations;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.aida.plato.Level;
import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.components.aspectviews.ImageViewTarget;
import io.aida.plato.model.Announcement;
import io.aida.plato.model.Slide;
import io.aida.plato.model.SlideList;
import io.aida.plato.model.Session3;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.StringUtils;

import java.util.Arrays;

public class SlidesAdapter extends RecyclerView.Adapter<SlidesAdapter.SlideViewHolder> {
    /**
     * The card list comes from presentationData, while the presentation object is only forwarded
     * to the activity that is opened on tap.
     */
    private final SlideList slides;
    private final Announcement presentation;
    private final ThemeHelper theme;
    private Level level;
    private final LayoutInflater inflater;
    private String featureId;
    private Context context;
    /**
     * Fallback picture for image slides without a URL, tinted with the card text color.
     */
    private final Bitmap selectedBitmap;
    /**
     * Video icon tinted white; used both as the overlay badge and as the picture for video slides
     * without an id.
     */
    private final Bitmap videoBitmap;
    private final Session3 presentationData;

    @Override
    public SlideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSlideViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SlideViewHolder viewHolder, int position) {
        bindSlideViewHolder(viewHolder, position);
    }

    public SlidesAdapter(Context context, Level level, String featureId, Announcement presentation, Session3 presentationData) {
        this.featureId = featureId;
        this.slides = presentationData.getSlides();
        this.presentationData = presentationData;
        this.presentation = presentation;
        this.level = level;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        theme = new ThemeHelper(context, level);
        selectedBitmap = ImageUtils.tintedBitmap(context, R.drawable.gallery_selected, theme.getCardTextColor());
        videoBitmap = ImageUtils.tintedBitmap(context, R.drawable.video_call_filled, theme.getWhite());
    }

    public SlideViewHolder createSlideViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.slides_card, parent, false);
        return new SlideViewHolder(v);
    }

    public void bindSlideViewHolder(SlideViewHolder holder, int position) {
        // Binding happens before the position is stored; the click listener reads position only
        // later, at tap time.
        holder.bind(slides.get(position));
        // The click listener is attached once per holder, but recycled holders show different
        // rows, so it reads the position stored at each bind.
        holder.position = position;
    }

    @Override
    public int getItemCount() {
        return slides.size();
    }


    public class SlideViewHolder extends BaseViewHolder {

        private final TextView nameView;
        private final ImageView slideImage;
        public Slide slide;
        private final TextView subtextView;
        public View cardSeparator;
        private final RelativeLayout videoImageView;
        private final View container;
        private final ImageView videoImage;
        private int position;
        public View rootView;

        public SlideViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            container = this.rootView.findViewById(R.id.container);
            videoImageView = (RelativeLayout) this.rootView.findViewById(R.id.video_image_view);
            videoImage = (ImageView) this.rootView.findViewById(R.id.video_image);
            slideImage = (ImageView) this.rootView.findViewById(R.id.slide_image);
            nameView = (TextView) this.rootView.findViewById(R.id.name);
            subtextView = (TextView) this.rootView.findViewById(R.id.subtext);
            cardSeparator = this.rootView.findViewById(R.id.card_separator);
            // Theme colors are applied once, when the holder is created, and are not reapplied on
            // later binds.
            applyTheme();
            this.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SlidesModalActivity.class);
                    // The keys match those SlideFragment reads in onCreate ("feature_id",
                    // "slide_position", "presentation"); the presentation travels as a string and
                    // is parsed back there with JsonUtils.parseJson.
                    new IntentBuilder(intent)
                            .put("level", level)
                            .put("feature_id", featureId)
                            .put("slide_position", position)
                            .put("presentation", presentation.toString())
                            .build();
                    context.startActivity(intent);
                }
            });
        }

        public void applyTheme() {
            theme.applyCardStyle(container, Arrays.asList(nameView, subtextView));
            cardSeparator.setBackgroundColor(theme.getCardTextColor());
            videoImageView.setBackgroundColor(theme.getOverlayColor());
        }

        public void bind(Slide slide) {
            this.slide = slide;
            nameView.setText(slide.getTitle());
            // The video overlay is hidden first because a recycled holder may still show it from
            // an earlier video slide.
            videoImageView.setVisibility(View.GONE);
            subtextView.setText(slide.getSubtext() );

            if(slide.isTypeOne()) {
                if (StringUtils.hasText(slide.getVideoId())) {
                    videoImageView.setVisibility(View.VISIBLE);
                    videoImage.setImageBitmap(videoBitmap);
                    String imageUrl = "http://img.youtube.com/vi/" + slide.getVideoId() + "/0.jpg";
                    Picasso.with(context).load(imageUrl).into(new ImageViewTarget(context, slideImage, false));
                }  else {
                    // With no video id there is no thumbnail to load, so the video icon itself
                    // fills the picture.
                    slideImage.setImageBitmap(videoBitmap);
                }
            } else if(slide.isTypeZero()) {
                // A slide that is neither type one nor type zero leaves the picture as it was from
                // the previous bind.
                if (StringUtils.hasText(slide.getImageUrl())) {
                    Picasso.with(context).load(slide.getImageUrl()).into(new ImageViewTarget(context, slideImage, false));
                } else {
                    slideImage.setImageBitmap(selectedBitmap);
                }
            }

        }
    }
}
