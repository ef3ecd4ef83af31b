/*
 * Exercises each home style (top tabs, drawer and marketplace) and every feature's screen against
 * the backend. A test takes the server's site JSON through settings, may alter it, and caches it
 * with cache. The next activity it opens then reads those settings, so caching must come before
 * opening. CONTENT gives, for each feature id, a text its seeded screen displays; tests wait for
 * that text before asserting. The last test checks that changing tabs refetches the full settings
 * and starts push registration.
 */
package io.aida.plato.navigation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import io.aida.plato.App;
import io.aida.plato.Backend;
import io.aida.plato.PrefsStore;
import io.aida.plato.activities.navigation.DrawerNavigationActivity;
import io.aida.plato.activities.navigation.FeatureModalActivity;
import io.aida.plato.activities.navigation.MarketplaceNavigationActivity;
import io.aida.plato.activities.navigation.TopTabsNavigationActivity;
import io.aida.plato.components.fragments.ColorDummyFragment;
import io.aida.plato.components.gcm.RegistrationIntentService;
import io.aida.plato.components.fragments.TabPagerAdapter;
import io.aida.plato.model.Feature;
import io.aida.plato.model.Site;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.ObjectCache;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs C: the home containers, the "More" group and every feature's screen. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /** The server's settings, changed as given, as the app's cached settings. */
    static JSONObject settings(String appConfigKey, Object value) throws Exception {
        // Fetches a fresh copy from the backend on every call, so one test's changes never carry
        // into another.
        JSONObject json = new JSONObject(Backend.get("/sites/conference.json"));
        // A null key returns the server's settings unchanged.
        if (appConfigKey != null) {
            json.getJSONObject("app_config").put(appConfigKey, value);
        }
        return json;
    }

    static void cache(JSONObject json) {
        // The Site is stored under the ObjectCache.apiVersion key, so the screens opened next use
        // these settings.
        ObjectCache.getInstance().put(ObjectCache.apiVersion, new Site(json));
    }

    /** A text of each feature's seed data that its screen shows (Info, FAQs, Links, Documents, Social show none here). */
    private static final Map<String, String> CONTENT = new HashMap<>();
    static {
        // A flat array alternating feature id and expected text; the loop below reads it two
        // entries at a time.
        String[] pairs = {"f-home", "Welcome to Plato Conference 2025", "f-timeline", "Coffee is ready on level 1.",
            "f-blogs", "Our picks for day one.", "f-gallery", "Day one", "f-sponsors", "Acme Corp",
            "f-exhibitors", "Bistro Lisboa", "f-polls", "Which track are you most excited about?",
            "f-profile", "Alice Martin", "f-group", "Links", "f-agenda", "Opening keynote",
            "f-calendar", "Speakers' dinner", "f-connect", "Carol Fixer", "f-speakers", "Sam Okafor",
            "f-quiz", "Keynote quiz", "f-assess", "Web skills", "f-surveys", "Event feedback",
            "f-learn", "Web performance", "f-present", "Keynote slides", "f-leader", "Carol",
            "f-challenges", "Venue explorer", "f-market", "Food", "f-work", "Power socket at stand A12 is dead.",
            "f-odd", "Lorem ipsum"};
        for (int i = 0; i < pairs.length; i += 2) {
            CONTENT.put(pairs[i], pairs[i + 1]);
        }
    }

    @Test
    public void everyFeatureTypeOpensItsOwnScreenWithContent() throws Exception {
        App.signIn("alice@example.com", "1111");
        JSONObject json = settings(null, null);
        // Appends a feature of an unknown type, "Hologram", at position 99. The JSON uses single
        // quotes and unquoted keys, which org.json accepts.
        json.getJSONArray("features").put(new JSONObject("{id:'f-odd',feature_type:'Hologram',name:'Odd',position:99,icon:{name:'x'},config:{}}"));
        cache(json);
        // Every enabled feature is opened in turn, including the appended one.
        for (Feature feature : new Site(json).getEnabledFeatures().flatten()) {
            FeatureModalActivity modal = App.open(FeatureModalActivity.class, new Intent().putExtra("feature_id", feature.getId()));
            // A feature with no entry expects the empty string. Every text contains it, so the
            // wait below ends at once.
            String content = CONTENT.getOrDefault(feature.getId(), "");
            long end = System.currentTimeMillis() + 10000;
            // Polls for up to ten seconds. A timeout does not fail here; the content assertion
            // after it reports the feature id and the texts on screen.
            while (!App.texts(modal).toString().contains(content) && System.currentTimeMillis() < end) {
                App.idle(100);
            }
            Fragment fragment = modal.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            assertTrue(feature.getId(), fragment.getView() != null);
            // Only the unknown type may fall back to ColorDummyFragment; every known type must get
            // its own fragment.
            assertEquals(feature.getId(), feature.isFeatureType("Hologram"), fragment instanceof ColorDummyFragment);
            assertTrue(feature.getId(), App.texts(modal).contains(feature.getName()));
            assertTrue(feature.getId() + " " + App.texts(modal), App.texts(modal).toString().contains(content));
            // Each modal is finished before the next feature opens.
            modal.finish();
        }
    }

    @Test
    public void topTabsShowFourFeaturesAndTheRestUnderMore() throws Exception {
        Site site = App.signIn("alice@example.com", "1111");
        TopTabsNavigationActivity home = App.open(TopTabsNavigationActivity.class, new Intent());
        TabLayout tabs = (TabLayout) App.view(home, R.id.tabs);
        // Five tabs: four features plus the "More" tab.
        assertEquals(5, tabs.getTabCount());
        assertEquals("More", ((TextView) tabs.getTabAt(4).getCustomView().findViewById(R.id.text)).getText().toString());
        ViewPager pager = (ViewPager) App.view(home, R.id.pager);
        // Selecting the More tab and idling lets its fragment create its list.
        pager.setCurrentItem(4);
        App.idle(1000);
        Fragment group = ((TabPagerAdapter) pager.getAdapter()).getFragment(4);
        ListView more = (ListView) group.getView().findViewById(R.id.list);
        int visible = site.getEnabledFeatures().size();
        // The More list holds every visible feature beyond the first four.
        assertEquals(visible - 4, more.getAdapter().getCount());
        more.performItemClick(more.getAdapter().getView(0, null, more), 0, 0);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FeatureModalActivity.class.getName(), next.getComponent().getClassName());
        // Its first row opens the fifth enabled feature (index 4) in FeatureModalActivity, passing
        // the feature's id as an extra.
        assertEquals(site.getEnabledFeatures().get(4).getId(), next.getStringExtra("feature_id"));
    }

    @Test
    public void drawerListsEveryFeatureAndItsBannerLinkGetsAScheme() throws Exception {
        App.signIn("alice@example.com", "1111");
        // Sets navigation type 1 and a banner link that has no scheme.
        JSONObject json = settings("navigation_type", 1);
        json.getJSONObject("banner").put("link_url", "www.example.org/tickets");
        cache(json);
        Activity home = App.open(DrawerNavigationActivity.class, new Intent());
        ListView drawer = (ListView) App.view(home, R.id.left_navigation);
        // The drawer has one row per enabled feature, with no More group.
        assertEquals(new Site(json).getEnabledFeatures().size(), drawer.getAdapter().getCount());
        App.waitForText(home, "Welcome to Plato Conference 2025");
        // Clicking the third row must show that feature's content.
        drawer.performItemClick(drawer.getAdapter().getView(2, null, drawer), 2, 2);
        App.waitForText(home, "Great opening keynote!");
        App.click(home, R.id.ad_banner);
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.example.org/tickets", browser.getDataString());
    }

    @Test
    public void marketplaceDrawerOpensItsHomeAndTheTimeline() throws Exception {
        App.signIn("alice@example.com", "1111");
        // Navigation type 2 with the marketplace home.
        cache(settings("navigation_type", 2));
        Activity home = App.open(MarketplaceNavigationActivity.class, new Intent());
        App.waitForText(home, "Food & drink");
        // The notifications tab shows the timeline's seeded post.
        App.click(home, R.id.notifications_container);
        App.waitForText(home, "Coffee is ready on level 1.");
    }

    @Test
    public void aTabChangeRefetchesTheSettingsRebuildsTheTabsAndRegistersForPush() throws Exception {
        App.signIn("alice@example.com", "1111");
        JSONObject json = settings(null, null);
        PrefsStore.setLanguage(App.context(), "en");
        JSONArray features = json.getJSONArray("features");
        // The cached settings are cut to the features at indexes 1 and 2, so the home screen
        // starts with only two tabs.
        json.put("features", new JSONArray().put(features.get(1)).put(features.get(2)));
        cache(json);
        TopTabsNavigationActivity home = App.open(TopTabsNavigationActivity.class, new Intent());
        TabLayout tabs = (TabLayout) App.view(home, R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        ((ViewPager) App.view(home, R.id.pager)).setCurrentItem(1);
        long end = System.currentTimeMillis() + 15000;
        while (tabs.getTabCount() != 5 && System.currentTimeMillis() < end) {
            App.idle(200);
        }
        assertEquals(5, tabs.getTabCount());
        // The tab change also starts RegistrationIntentService.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());
    }
}
