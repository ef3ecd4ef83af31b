/*
 * Mixes three kinds of lesson item in one list: presentations, assessments and surveys, each with
 * its own layout and view holder. getItemViewType maps an item to 0, 1 or 2, and
 * onCreateViewHolder builds the holder for that number. onBindViewHolder then binds the item's
 * matching part and sets a translated heading. The repositories, tinted icons, theme helper and
 * translator are created once per adapter and shared by every holder it creates.
 */
package io.aida.plato.activities.lesson;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import io.aida.plato.Level;
import io.aida.plato.activities.assessment.AssessmentViewHolder;
import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.activities.presentations.PresentationViewHolder;
import io.aida.plato.activities.surveys.SurveyViewHolder;
import io.aida.plato.components.cards.ItemAdapter;
import io.aida.plato.model.LessonItem;
import io.aida.plato.model.LessonItemList;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.AssessmentRepository;
import io.aida.plato.repository2.PresentationEngagementRepository;
import io.aida.plato.repository2.SurveyResultRepository;
import io.aida.plato.util.ImageUtils;

public class LessonItemsAdapter extends ItemAdapter<LessonItemList, RecyclerView.ViewHolder> {
    private final ThemeHelper styler;
    private final LayoutInflater inflater;
    private final Context context;
    private final String featureId;
    private final Level level;
    private StringResolver translator;
    private final Bitmap likeIcon;
    private final Bitmap commentIcon;
    private final Bitmap likedIcon;

    /**
     * The same list that is given to the base class. The count, the view type and the binding all
     * read this field.
     */
    private LessonItemList items3;

    private final PresentationEngagementRepository presentationActions;
    private final AssessmentRepository assessmentActions;
    private final SurveyResultRepository surveyActions;


    public LessonItemsAdapter(Context context, Level level, String featureId, LessonItemList lessonItems) {
        super(lessonItems);
        this.context = context;
        this.level = level;
        this.featureId = featureId;
        this.items3 = lessonItems;

        this.inflater = LayoutInflater.from(context);

        styler = new ThemeHelper(context, level);

        // The icons are tinted with the secondary colour once, here, and handed to every
        // presentation holder instead of being tinted for each row.
        likeIcon = ImageUtils.tintedBitmap(context, R.drawable.like, styler.getSecondaryColor());
        commentIcon = ImageUtils.tintedBitmap(context, R.drawable.comments, styler.getSecondaryColor());
        likedIcon = ImageUtils.tintedBitmap(context, R.drawable.like_filled, styler.getSecondaryColor());

        presentationActions = new PresentationEngagementRepository(context, level, featureId);
        assessmentActions = new AssessmentRepository(context, featureId, level);
        surveyActions = new SurveyResultRepository(context, featureId, level);

        translator = new StringResolver(context, level);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // These numbers must match getItemViewType, and any type outside 0 to 2 fails at once
        // here.
        BaseViewHolder viewHolder = null;
        if (viewType == 0) {
            viewHolder =  new PresentationViewHolder(inflater.inflate(R.layout.presentation_item, parent, false), context, level, featureId, presentationActions, styler, translator, likeIcon, commentIcon, likedIcon);
        } else if (viewType == 1) {
            viewHolder = new AssessmentViewHolder(inflater.inflate(R.layout.assessments_item, parent, false), context, level, featureId, assessmentActions, styler, translator);
        } else if (viewType == 2) {
            viewHolder = new SurveyViewHolder(inflater.inflate(R.layout.surveys_item, parent, false), context, level, featureId, surveyActions, styler, translator);
        } else {
            throw new IllegalStateException("Unknown kind of lesson item");
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(final int position) {
        int viewType = 0;
        LessonItem lessonItem = items3.get(position);
        // The order of the checks sets precedence, so an item reporting both presentation and
        // survey gets type 0. For example, a list of survey, presentation and assessment yields
        // types 2, 0 and 1. An item of none of the three kinds throws.
        if (lessonItem.isPresentation()) {
            viewType = 0;
        } else if (lessonItem.isAssessment()) {
            viewType = 1;
        } else if (lessonItem.isSurvey()) {
            viewType = 2;
        } else {
            throw new IllegalStateException("Unknown kind of lesson item");
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LessonItem item = items3.get(position);
        // The type is recomputed from the item, so it agrees with the holder created for it.
        // Presentations also reapply their theme on each bind, while assessments and surveys hide
        // their time.
        if (getItemViewType(position) == 0) {
            ((PresentationViewHolder)holder).bind(item.getPresentation());
            ((PresentationViewHolder)holder).applyTheme();
            ((PresentationViewHolder)holder).setHeading(translator.getString("lesson.labels.presentation"));
        } else if (getItemViewType(position) == 1) {
            ((AssessmentViewHolder)holder).bind(item.getAssessment());
            ((AssessmentViewHolder)holder).hideTime();
            ((AssessmentViewHolder)holder).setHeading(translator.getString("lesson.labels.assessment"));
        } else if (getItemViewType(position) == 2) {
            ((SurveyViewHolder)holder).bind(item.getSurvey());
            ((SurveyViewHolder)holder).hideTime();
            ((SurveyViewHolder)holder).setHeading(translator.getString("lesson.labels.survey"));
        }
    }

    @Override
    public int getItemCount() {
        // Counts every item with no filtering, so positions map straight into items3.
        return this.items3.size();
    }
}
