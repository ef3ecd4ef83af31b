/*
 * Builds the detail screen for a single item of a feature: createFragment picks a LoadingFragment
 * subclass by type name, and each type builder passes level, feature id and item id to it through
 * an arguments Bundle. A non-null forced type replaces the feature's own type but recognises only
 * three names, and anything unmatched, forced or not, yields ColorDummyFragment. The survey
 * builder is the only one that also reads the feature's config. Two intent builders pack the same
 * values into an Intent for FeatureItemModalActivity, and the forced one also carries
 * force_feature_type.
 */
package io.aida.plato.components.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import io.aida.plato.Level;
import io.aida.plato.activities.assessment.AssessmentFragment;
import io.aida.plato.activities.base.LoadingFragment;
import io.aida.plato.activities.documents.DocumentDownloadFragment;
import io.aida.plato.activities.agenda.SessionFragment;
import io.aida.plato.activities.event_calendars.EventDetailFragment;
import io.aida.plato.activities.lesson.LessonFragment;
import io.aida.plato.activities.navigation.FeatureItemModalActivity;
import io.aida.plato.activities.poll.PollFragment;
import io.aida.plato.activities.presentations.PresentationFragment;
import io.aida.plato.activities.quiz.QuizFragment;
import io.aida.plato.activities.surveys.SurveyConfig;
import io.aida.plato.activities.surveys.pager.SurveyFragment;
import io.aida.plato.activities.surveys.questionslist.SurveyQuestionsFragment;
import io.aida.plato.activities.workforce.CustomerJobFragment;
import io.aida.plato.activities.blog.BlogFragment;
import io.aida.plato.model.Feature;
import io.aida.plato.util.IntentBuilder;

import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class ItemFragmentFactory {

    /**
     * Both branches use feature even when a type is forced, because every type builder takes its
     * id from feature.getId(), so feature must be non-null; context is needed only by the
     * ColorDummyFragment fallback. Example: forceFeatureType "Quiz" matches none of the three
     * forced names, so the result is the dummy fragment even if the feature itself is a Quiz.
     */
    public static LoadingFragment createFragment(Context context, Level level, Feature feature, String itemId, String forceFeatureType) {
        // A forced name is compared with equals, so only the exact strings Assessments,
        // Presentations and Surveys are honoured; any difference in case or spelling falls through
        // to the dummy.
        if (forceFeatureType != null) {
            if (forceFeatureType.equals("Assessments")) {
                return createAssessmentFragment(level, feature, itemId);
            } else if (forceFeatureType.equals("Presentations")) {
                return createPresentationFragment(level, feature, itemId);
            } else if (forceFeatureType.equals("Surveys")) {
                return createSurveyFragment(level, feature, itemId);
            }
        } else {
            // Without a forced type the feature's own type decides, checked top to bottom with the
            // first match winning; eleven types have an item screen here.
            if (feature.isFeatureType("Blogs")) {
                return createBlogFragment(level, feature, itemId);
            } else if (feature.isFeatureType("Documents")) {
                return createDocumentFragment(level, feature, itemId);
            } else if (feature.isFeatureType("Agenda")) {
                return createAgendaFragment(level, feature, itemId);
            } else if (feature.isFeatureType("EventCalendar")) {
                return createEventCalendarFragment(level, feature, itemId);
            } else if (feature.isFeatureType("Polls")) {
                return createPollFragment(level, feature, itemId);
            } else if (feature.isFeatureType("Quiz")) {
                return createQuizFragment(level, feature, itemId);
            } else if (feature.isFeatureType("Assessments")) {
                return createAssessmentFragment(level, feature, itemId);
            } else if (feature.isFeatureType("Presentations")) {
                return createPresentationFragment(level, feature, itemId);
            } else if (feature.isFeatureType("Surveys")) {
                return createSurveyFragment(level, feature, itemId);
            } else if (feature.isFeatureType("LearningModule")) {
                return createLearningModuleFragment(level, feature, itemId);
            } else if (feature.isFeatureType("Workforce")) {
                return createWorkforceFragment(level, feature, itemId);
            }
        }

        // Reached when a forced name is unrecognised or the feature type has no item screen; the
        // dummy gets fixed ids rather than this feature's or item's.
        return createDummyFragment(context, level);
    }

    /**
     * The survey screen depends on the feature's config: pager type "questions_pager" selects
     * SurveyFragment, and any other value selects SurveyQuestionsFragment. getPagerType() must not
     * return null, since equals is called on it.
     */
    private static LoadingFragment createSurveyFragment(Level level, Feature feature, String itemId) {
        LoadingFragment itemFragment;
        SurveyConfig config = new SurveyConfig(feature.getConfig());

        if (config.getPagerType().equals("questions_pager")) {
            itemFragment = new SurveyFragment();
        } else {
            itemFragment = new SurveyQuestionsFragment();
        }

        // Every type builder in this class writes these same three keys, level as a Parcelable and
        // both ids as strings; itemId is stored as given, null included.
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putString("feature_id", feature.getId());
        bundle.putString("item_id", itemId);
        itemFragment.setArguments(bundle);
        return itemFragment;
    }

    /**
     * This and the other single-class builders, createBlogFragment included, differ only in the
     * fragment class they instantiate.
     */
    private static LoadingFragment createAssessmentFragment(Level level, Feature feature, String itemId) {
        LoadingFragment itemFragment = new AssessmentFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putString("feature_id", feature.getId());
        bundle.putString("item_id", itemId);
        itemFragment.setArguments(bundle);
        return itemFragment;
    }

    private static LoadingFragment createPresentationFragment(Level level, Feature feature, String itemId) {
        LoadingFragment itemFragment = new PresentationFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putString("feature_id", feature.getId());
        bundle.putString("item_id", itemId);
        itemFragment.setArguments(bundle);
        return itemFragment;
    }

    private static LoadingFragment createDocumentFragment(Level level, Feature feature, String itemId) {
        LoadingFragment itemFragment = new DocumentDownloadFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putString("feature_id", feature.getId());
        bundle.putString("item_id", itemId);
        itemFragment.setArguments(bundle);
        return itemFragment;
    }

    private static LoadingFragment createAgendaFragment(Level level, Feature feature, String itemId) {
        LoadingFragment itemFragment = new SessionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putString("feature_id", feature.getId());
        bundle.putString("item_id", itemId);
        itemFragment.setArguments(bundle);
        return itemFragment;
    }

    private static LoadingFragment createEventCalendarFragment(Level level, Feature feature, String itemId) {
        LoadingFragment itemFragment = new EventDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putString("feature_id", feature.getId());
        bundle.putString("item_id", itemId);
        itemFragment.setArguments(bundle);
        return itemFragment;
    }

    private static LoadingFragment createPollFragment(Level level, Feature feature, String itemId) {
        LoadingFragment itemFragment = new PollFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putString("feature_id", feature.getId());
        bundle.putString("item_id", itemId);
        itemFragment.setArguments(bundle);
        return itemFragment;
    }

    private static LoadingFragment createQuizFragment(Level level, Feature feature, String itemId) {
        LoadingFragment itemFragment = new QuizFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putString("feature_id", feature.getId());
        bundle.putString("item_id", itemId);
        itemFragment.setArguments(bundle);
        return itemFragment;
    }


    private static LoadingFragment createLearningModuleFragment(Level level, Feature feature, String itemId) {
        LoadingFragment itemFragment = new LessonFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putString("feature_id", feature.getId());
        bundle.putString("item_id", itemId);
        itemFragment.setArguments(bundle);
        return itemFragment;
    }

    /**
     * Unlike the Workforce tab in NavigationFragmentFactory, the Workforce item screen ignores
     * login state and job categories and is always CustomerJobFragment.
     */
    private static LoadingFragment createWorkforceFragment(Level level, Feature feature, String itemId) {
        LoadingFragment itemFragment = new CustomerJobFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putString("feature_id", feature.getId());
        bundle.putString("item_id", itemId);
        itemFragment.setArguments(bundle);
        return itemFragment;
    }


    /**
     * Public so callers can request the fallback directly; context is used only to resolve the
     * background color resource.
     */
    public static LoadingFragment createDummyFragment(Context context, Level level) {
        LoadingFragment itemFragment = new ColorDummyFragment();
        Bundle bundle = new Bundle();
        // The color is passed as a resolved int, not a resource id, because ColorDummyFragment
        // uses it directly as a color.
        bundle.putInt("color", context.getResources().getColor(R.color.background_floating_material_light));
        bundle.putParcelable("level", level);
        // No feature is passed in, so both ids are the constant string "xxx".
        bundle.putString("feature_id", "xxx");
        bundle.putString("item_id", "xxx");
        itemFragment.setArguments(bundle);
        return itemFragment;
    }

    /**
     * Packs level, feature_id and item_id for FeatureItemModalActivity; the builder wraps this
     * same intent, and that object is returned after apply(). No feature type is included.
     */
    public static Intent createModalIntent(Context context, Level level, String featureId, String itemId) {
        Intent intent = new Intent(context, FeatureItemModalActivity.class);
        new IntentBuilder(intent)
                .put("level", level)
                .put("feature_id", featureId)
                .put("item_id", itemId)
                .apply();
        return intent;
    }

    /**
     * Same as createModalIntent plus force_feature_type, which createFragment honours only when it
     * is Assessments, Presentations or Surveys.
     */
    public static Intent createForcedModalIntent(Context context, Level level, String featureId, String itemId, String forceFeatureType) {
        Intent intent = new Intent(context, FeatureItemModalActivity.class);
        new IntentBuilder(intent)
                .put("level", level)
                .put("feature_id", featureId)
                .put("item_id", itemId)
                .put("force_feature_type", forceFeatureType)
                .apply();
        return intent;
    }

    private static LoadingFragment createBlogFragment(Level level, Feature feature, String itemId) {
        LoadingFragment itemFragment = new BlogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putString("feature_id", feature.getId());
        bundle.putString("item_id", itemId);
        itemFragment.setArguments(bundle);
        return itemFragment;
    }
}
