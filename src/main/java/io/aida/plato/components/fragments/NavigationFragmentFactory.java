/*
 * Builds the top-level screen for a feature tab and that tab's header view. createTabFragment maps
 * the feature's type name to a StarterFragment subclass; most builders share
 * createFeatureArguments, which stores level, feature_id and feature_type, while Home, Challenges
 * and the dummy write their own Bundle. Workforce is the one type whose screen also depends on
 * login state and the current user's job categories. Unknown types get ColorDummyFragment. The tab
 * view helpers inflate nav_top_tab, apply the theme's text color and the default font, and attach
 * an icon found by drawable name and tinted with that same color.
 */
package io.aida.plato.components.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.aida.plato.Level;
import io.aida.plato.Session;
import io.aida.plato.activities.assessment.AssessmentsFragment;
import io.aida.plato.activities.agenda.AgendaFragment;
import io.aida.plato.activities.blog.BlogsFragment;
import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.activities.connects.ConnectsFragment;
import io.aida.plato.activities.documents.CataloguesFragment;
import io.aida.plato.activities.event_calendars.EventCalendarFragment;
import io.aida.plato.activities.exhibitors.ExhibitorsFragment;
import io.aida.plato.activities.faqs.FaqsFragment;
import io.aida.plato.activities.featuregroups.FeatureGroupsFragment;
import io.aida.plato.activities.galleries.AlbumsFragment;
import io.aida.plato.activities.info.InfoFragment;
import io.aida.plato.activities.leaderboard.LeaderboardFragment;
import io.aida.plato.activities.lesson.LessonsFragment;
import io.aida.plato.activities.marketplace.MarketplaceHomeFragment;
import io.aida.plato.activities.navigation.FeatureModalActivity;
import io.aida.plato.activities.poll.PollsFragment;
import io.aida.plato.activities.presentations.PresentationsFragment;
import io.aida.plato.activities.profile.ProfileFragment;
import io.aida.plato.activities.social.SocialTabsFragment;
import io.aida.plato.activities.speakers.SpeakersFragment;
import io.aida.plato.activities.surveys.SurveyFragment;
import io.aida.plato.activities.timeline.TimelineFragment;
import io.aida.plato.activities.web.WebBrowserFragment;
import io.aida.plato.activities.workforce.CustomerJobsFragment;
import io.aida.plato.activities.workforce.WorkforceFragment;
import io.aida.plato.model.Feature;
import io.aida.plato.repository2.UserManager;
import io.aida.plato.util.FontUtils;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;

import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class NavigationFragmentFactory {

    /**
     * Returns a new fragment on each call, chosen by the first type check that matches; context is
     * used only for the Workforce login check and the dummy's color. Example: a Faqs feature gets
     * a FaqsFragment whose arguments are level, feature_id and feature_type from
     * createFeatureArguments.
     */
    public static StarterFragment createTabFragment(Context context, Level level, Feature feature) {
        StarterFragment fragment;
        if (feature.isFeatureType("Info")) {
            fragment = createInfoFragment(level, feature);
        } else if (feature.isFeatureType("Timeline")) {
            fragment = createTimelineFragment(level, feature);
        } else if (feature.isFeatureType("Blogs")) {
            fragment = createBlogFragment(level, feature);
        } else if (feature.isFeatureType("Faqs")) {
            fragment = createFaqFragment(level, feature);
        } else if (feature.isFeatureType("Gallery")) {
            fragment = createGalleryFragment(level, feature);
        } else if (feature.isFeatureType("Sponsors")) {
            fragment = createSponsorsFragment(level, feature);
        } else if (feature.isFeatureType("Exhibitors")) {
            fragment = createExhibitorsFragment(level, feature);
        } else if (feature.isFeatureType("Polls")) {
            fragment = createPollFragment(level, feature);
        } else if (feature.isFeatureType("WebViews")) {
            fragment = createWebViewFragment(level, feature);
        } else if (feature.isFeatureType("Profile")) {
            fragment = createProfileFragment(level, feature);
        } else if (feature.isFeatureType("FeatureGroup")) {
            fragment = createFeatureGroupFragment(level, feature);
        } else if (feature.isFeatureType("Agenda")) {
            fragment = createAgendaFragment(level, feature);
        } else if (feature.isFeatureType("EventCalendar")) {
            fragment = createEventCalendarFragment(level, feature);
        } else if (feature.isFeatureType("Connect")) {
            fragment = createConnectFragment(level, feature);
        } else if (feature.isFeatureType("Speakers")) {
            fragment = createSpeakersFragment(level, feature);
        } else if (feature.isFeatureType("Documents")) {
            fragment = createDocumentsFragment(level, feature);
        } else if (feature.isFeatureType("Spinwheel")) {
            fragment = createSpinwheelFragment(level, feature);
        } else if (feature.isFeatureType("Quiz")) {
            fragment = createQuizFragment(level, feature);
        } else if (feature.isFeatureType("Assessments")) {
            fragment = createAssessmentFragment(level, feature);
        } else if (feature.isFeatureType("Surveys")) {
            fragment = createSurveyFragment(level, feature);
        } else if (feature.isFeatureType("Social")) {
            fragment = createSocialFragment(level, feature);
        } else if (feature.isFeatureType("Leaderboard")) {
            fragment = createLeaderboardFragment(level, feature);
        } else if (feature.isFeatureType("Presentations")) {
            fragment = createPresentationFragment(level, feature);
        } else if (feature.isFeatureType("LearningModule")) {
            fragment = createLearningModuleFragment(level, feature);
        } else if (feature.isFeatureType("Workforce")) {
            // A logged-out user gets CustomerJobsFragment; a logged-in user whose current user has
            // job categories gets WorkforceFragment, and one without them gets
            // CustomerJobsFragment.
            if (Session.isLoggedIn(context)) {
                // A new UserManager is built on each call, scoped to this level.
                final UserManager userManager = new UserManager(context, level);
                // This assumes a logged-in session always has a stored user; if getCurrentUser returned
                // null, this line would throw.
                if (userManager.getCurrentUser().hasJobCategories()) {
                    fragment = createWorkforceJobsFragment(level, feature);
                } else {
                    fragment = createCustomerJobsFragment(level, feature);
                }
            } else {
                fragment = createCustomerJobsFragment(level, feature);
            }
        } else if (feature.isFeatureType("HomeScreen")) {
            fragment = createHomeFragment(level, feature);
        } else if (feature.isFeatureType("Challenges")) {
            fragment = createChallengesFragment(level, feature);
        } else if (feature.isFeatureType("MarketplaceHome")){
            fragment = createMarketplaceFragment(level, feature);
        } else {
            // Any type not listed above lands here and shows the colored filler screen instead of
            // failing.
            fragment = createDummyFragment(context, level, feature);
        }

        return fragment;
    }

    /**
     * Like most builders here, this one only picks the class; the arguments come from
     * createFeatureArguments.
     */
    private static StarterFragment createLeaderboardFragment(Level level, Feature feature) {
        StarterFragment fragment = new LeaderboardFragment();
        Bundle bundle = createFeatureArguments(level, feature);
        fragment.setArguments(bundle);
        return fragment;
    }

    private static StarterFragment createMarketplaceFragment(Level level, Feature feature) {
        StarterFragment fragment = new MarketplaceHomeFragment();
        Bundle bundle = createFeatureArguments(level, feature);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Chosen only for logged-in users whose current user has job categories.
     */
    private static StarterFragment createWorkforceJobsFragment(Level level, Feature feature) {
        StarterFragment fragment = new WorkforceFragment();
        Bundle bundle = createFeatureArguments(level, feature);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Used both for logged-out users and for logged-in users without job categories.
     */
    private static StarterFragment createCustomerJobsFragment(Level level, Feature feature) {
        StarterFragment fragment = new CustomerJobsFragment();
        Bundle bundle = createFeatureArguments(level, feature);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Unlike ItemFragmentFactory.createDummyFragment, this version takes its ids from the feature,
     * storing the feature id under both feature_id and item_id, and writes no feature_type.
     * ColorDummyFragment is returned as a StarterFragment, so it is assignable to that type
     * through its LoadingFragment parent.
     */
    private static StarterFragment createDummyFragment(Context context, Level level, Feature feature) {
        ColorDummyFragment fragment = new ColorDummyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("color", context.getResources().getColor(R.color.background_floating_material_light));
        bundle.putParcelable("level", level);
        bundle.putString("feature_id", feature.getId());
        bundle.putString("item_id", feature.getId());
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Opens FeatureModalActivity with only level and feature_id; unlike the item modal intent
     * there is no item id.
     */
    public static Intent createModalIntent(Context context, Level level, Feature feature) {
        Intent intent = new Intent(context, FeatureModalActivity.class);
        new IntentBuilder(intent)
                .put("level", level)
                .put("feature_id", feature.getId())
                .apply();
        return intent;
    }

    private static StarterFragment createTimelineFragment(Level level, Feature feature) {
        StarterFragment fragment = new TimelineFragment();
        Bundle bundle = createFeatureArguments(level, feature);
        fragment.setArguments(bundle);
        return fragment;
    }

    private static StarterFragment createSpinwheelFragment(Level level, Feature feature) {
        // Spinwheel, Home, Challenges, Sponsors and the Quiz screen name their classes with full
        // package paths rather than imports.
        StarterFragment fragment = new io.aida.plato.activities.spinwheel.SpinWheelFragment();
        Bundle bundle = createFeatureArguments(level, feature);
        fragment.setArguments(bundle);
        return fragment;
    }

    private static StarterFragment createProfileFragment(Level level, Feature feature) {
        StarterFragment fragment = new ProfileFragment();
        Bundle bundle = createFeatureArguments(level, feature);
        fragment.setArguments(bundle);
        return fragment;
    }

    private static StarterFragment createBlogFragment(Level level, Feature feature) {
        StarterFragment fragment = new BlogsFragment();
        Bundle bundle = createFeatureArguments(level, feature);
        fragment.setArguments(bundle);
        return fragment;
    }

    private static StarterFragment createPresentationFragment(Level level, Feature feature) {
        StarterFragment fragment = new PresentationsFragment();
        Bundle bundle = createFeatureArguments(level, feature);
        fragment.setArguments(bundle);
        return fragment;
    }

    private static StarterFragment createLearningModuleFragment(Level level, Feature feature) {
        StarterFragment fragment = new LessonsFragment();
        Bundle bundle = createFeatureArguments(level, feature);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Home and Challenges build their own Bundle, so they carry only level and feature_id and no
     * feature_type key.
     */
    private static StarterFragment createHomeFragment(Level level, Feature feature) {
        StarterFragment fragment = new io.aida.plato.activities.cards.HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putString("feature_id", feature.getId());
        fragment.setArguments(bundle);
        return fragment;
    }

    private static StarterFragment createChallengesFragment(Level level, Feature feature) {
        StarterFragment fragment = new io.aida.plato.activities.challenges.ChallengesFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putString("feature_id", feature.getId());
        fragment.setArguments(bundle);
        return fragment;
    }

    private static StarterFragment createFaqFragment(Level level, Feature feature) {
        StarterFragment fragment = new FaqsFragment();
        Bundle bundle = createFeatureArguments(level, feature);
        fragment.setArguments(bundle);
        return fragment;
    }

    private static StarterFragment createInfoFragment(Level level, Feature feature) {
        StarterFragment fragment = new InfoFragment();
        Bundle bundle = createFeatureArguments(level, feature);
        fragment.setArguments(bundle);
        return fragment;
    }

    private static StarterFragment createGalleryFragment(Level level, Feature feature) {
        StarterFragment fragment = new AlbumsFragment();
        Bundle bundle = createFeatureArguments(level, feature);
        fragment.setArguments(bundle);
        return fragment;
    }



    private static StarterFragment createSponsorsFragment(Level level, Feature feature) {
        StarterFragment fragment = new io.aida.plato.activities.sponsors.SponsorsFragment();
        Bundle bundle = createFeatureArguments(level, feature);
        fragment.setArguments(bundle);
        return fragment;
    }


    private static StarterFragment createExhibitorsFragment(Level level, Feature feature) {
        StarterFragment fragment = new ExhibitorsFragment();
        Bundle bundle = createFeatureArguments(level, feature);
        fragment.setArguments(bundle);
        return fragment;
    }

    private static StarterFragment createPollFragment(Level level, Feature feature) {
        StarterFragment fragment = new PollsFragment();
        Bundle bundle = createFeatureArguments(level, feature);
        fragment.setArguments(bundle);
        return fragment;
    }

    private static StarterFragment createQuizFragment(Level level, Feature feature) {
        // The Quiz tab uses PollsFragment from the polls package, a separate class from the poll
        // package's PollsFragment used for the Polls type.
        StarterFragment fragment = new io.aida.plato.activities.polls.PollsFragment();
        Bundle bundle = createFeatureArguments(level, feature);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Shared argument set for most tab screens: level as a Parcelable, the feature id, and the
     * feature's type string under feature_type.
     */
    private static Bundle createFeatureArguments(Level level, Feature feature) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putString("feature_id", feature.getId());
        bundle.putString("feature_type", feature.getFeatureType());
        return bundle;
    }

    private static StarterFragment createAssessmentFragment(Level level, Feature feature) {
        StarterFragment fragment = new AssessmentsFragment();
        Bundle bundle = createFeatureArguments(level, feature);
        fragment.setArguments(bundle);
        return fragment;
    }

    private static StarterFragment createSurveyFragment(Level level, Feature feature) {
        StarterFragment fragment = new SurveyFragment();
        Bundle bundle = createFeatureArguments(level, feature);
        fragment.setArguments(bundle);
        return fragment;
    }

    private static StarterFragment createSocialFragment(Level level, Feature feature) {
        StarterFragment fragment = new SocialTabsFragment();
        Bundle bundle = createFeatureArguments(level, feature);
        fragment.setArguments(bundle);
        return fragment;
    }

    private static StarterFragment createWebViewFragment(Level level, Feature feature) {
        StarterFragment fragment = new WebBrowserFragment();
        Bundle bundle = createFeatureArguments(level, feature);
        fragment.setArguments(bundle);
        return fragment;
    }

    private static StarterFragment createAgendaFragment(Level level, Feature feature) {
        StarterFragment fragment = new AgendaFragment();
        Bundle bundle = createFeatureArguments(level, feature);
        fragment.setArguments(bundle);
        return fragment;
    }

    private static StarterFragment createEventCalendarFragment(Level level, Feature feature) {
        StarterFragment fragment = new EventCalendarFragment();
        Bundle bundle = createFeatureArguments(level, feature);
        fragment.setArguments(bundle);
        return fragment;
    }

    private static StarterFragment createConnectFragment(Level level, Feature feature) {
        StarterFragment fragment = new ConnectsFragment();
        Bundle bundle = createFeatureArguments(level, feature);
        fragment.setArguments(bundle);
        return fragment;
    }

    private static StarterFragment createSpeakersFragment(Level level, Feature feature) {
        StarterFragment fragment = new SpeakersFragment();
        Bundle bundle = createFeatureArguments(level, feature);
        fragment.setArguments(bundle);
        return fragment;
    }

    private static StarterFragment createDocumentsFragment(Level level, Feature feature) {
        StarterFragment fragment = new CataloguesFragment();
        Bundle bundle = createFeatureArguments(level, feature);
        fragment.setArguments(bundle);
        return fragment;
    }

    private static StarterFragment createFeatureGroupFragment(Level level, Feature feature) {
        StarterFragment fragment = new FeatureGroupsFragment();
        Bundle bundle = createFeatureArguments(level, feature);
        // Feature groups also get the whole feature as its toString() text under feature_group, so
        // the fragment receives the group in whatever form Feature.toString() produces.
        bundle.putString("feature_group", feature.toString());
        fragment.setArguments(bundle);
        return fragment;
    }


    public static View createTabView(Context context, LayoutInflater inflater, Feature feature, ThemeHelper th) {
        return createTabViewWithState(context, inflater, feature, th, false);
    }

    /**
     * Same header as createTabView, but with the selected icon variant, including the selected
     * classboard or info fallback.
     */
    public static View createSelectedTabView(Context context, LayoutInflater inflater, Feature feature, ThemeHelper th) {
        return createTabViewWithState(context, inflater, feature, th, true);
    }

    /**
     * Inflated with a null parent, so the layout root's layout params are not resolved against a
     * parent here. The selected flag reaches only the icon; label, text color and font are the
     * same in both states, and the feature name also serves as the content description for
     * accessibility services.
     */
    private static View createTabViewWithState(Context context, LayoutInflater inflater, Feature feature, ThemeHelper th, boolean selected) {
        View view = inflater.inflate(io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.layout.nav_top_tab, null);
        view.setFocusable(true);
        view.setContentDescription(feature.getName());
        TextView tab = (TextView) view.findViewById(R.id.text);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        tab.setTextColor(th.getPrimaryTextColor());
        tab.setTypeface(FontUtils.getDefaultTypeface(context));
        tab.setText(feature.getName());
        icon.setImageBitmap(createTabIcon(context, th, feature, selected));
        return view;
    }

    /**
     * A feature for which hasIconNamed("class") is true uses the bundled classboard drawables;
     * otherwise the icon name is lowercased, "_selected" is appended in the selected state, and
     * the result is resolved as a drawable in the app's package. Example: icon "Agenda" selected
     * gives "agenda_selected"; if no drawable has that name, getIdentifier returns 0.
     */
    public static Bitmap createTabIcon(Context context, ThemeHelper th, Feature feature, boolean selected) {
        final String iconName;
        final int iconResourceId;
        Bitmap icon;
        if (feature.hasIconNamed("class")) {
            int classboardSelectedId = io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.drawable.classboard_selected;
            int classboardId = io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.drawable.classboard;
            iconResourceId = selected ? classboardSelectedId : classboardId;
            icon = loadIcon(context, th, iconResourceId);
        } else {
            if (selected) {
                // getIcon() must not be null here; the name is lowercased because Android resource
                // names are lowercase.
                iconName = feature.getIcon().getName().toLowerCase() + "_selected";
            } else {
                iconName = feature.getIcon().getName().toLowerCase();
            }

            // The lookup happens at run time by name, so the drawable must exist in this package's
            // resources under exactly the built name.
            iconResourceId = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());

            // No drawable matches the icon name: fall back to the info icon
            if (iconResourceId == 0) {
                int selectedIconId = io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.drawable.info_selected;
                int iconId = io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.drawable.info;
                // The fallback keeps the selected state, choosing info_selected or info to match.
                icon = loadIcon(context, th, selected ? selectedIconId : iconId);
            } else {
                icon = loadIcon(context, th, iconResourceId);
            }
        }
        return icon;
    }

    /**
     * Every tab icon, fallbacks included, is tinted with the theme's primary text color, the same
     * color applied to the tab label, so icon and text match.
     */
    private static Bitmap loadIcon(Context context, ThemeHelper th, int resourceId) {
        return ImageUtils.tintDrawable(context, resourceId, th.getPrimaryTextColor());
    }
}
