/*
 * Checks that Site turns a site JSON into ids, visible features, a menu and an AppConfig. When
 * app_config is missing, AppConfig falls back to fixed defaults.
 */
package io.aida.plato.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SiteTest {

    private static Site parse(String json) throws Exception {
        return new Site(new JSONObject(json));
    }

    @Test
    public void parsesSettingsAndDropsHiddenFeatures() throws Exception {
        StringBuilder features = new StringBuilder();
        // Builds features f1 to f7 with positions 1 to 7; only f2 carries hidden true. For
        // example, i = 2 appends
        // {"id":"f2","name":"F2","feature_type":"Info","position":2,"hidden":true}.
        for (int i = 1; i <= 7; i++) {
            features.append(i > 1 ? "," : "").append("{\"id\":\"f").append(i).append("\",\"name\":\"F").append(i)
                    .append("\",\"feature_type\":\"Info\",\"position\":").append(i).append(i == 2 ? ",\"hidden\":true}" : "}");
        }
        Site site = parse("{\"id\":\"conference\",\"name\":\"Conf\",\"domain_id\":\"events\","
                + "\"app_config\":{\"login_type\":\"PhonePinLogin\",\"navigation_type\":2,\"is_chat_enabled\":true,"
                + "\"langs\":[{\"code\":\"en\",\"name\":\"English\"},{\"code\":\"fr\",\"name\":\"Francais\"}]},"
                + "\"features\":[" + features + "]}");

        assertEquals("conference", site.getSiteId());
        assertEquals("events", site.getDomainId());
        // Seven features minus the hidden f2 leave six enabled ones.
        assertEquals(6, site.getEnabledFeatures().size());
        assertFalse(site.getEnabledFeatures().contains(site.getFeature("f2")));
        // Six visible features make the menu: four of them and a "More" group holding the other two.
        FeatureList menu = site.getAllFeatures();
        assertEquals(5, menu.size());
        // With f2 dropped, the visible order is F1, F3, F4, F5, F6, F7. The fourth menu slot, at
        // index 3, is therefore F5, and More holds F6 and F7.
        assertEquals("F5", menu.get(3).getName());
        assertEquals("More", menu.get(4).getName());
        assertEquals("PhonePinLogin", site.getAppConfig().getLoginType());
        assertEquals(2, site.getAppConfig().getNavigationType());
        assertTrue(site.getAppConfig().getChatEnabled());
        assertEquals(2, site.getAppConfig().getLangs().size());
    }

    @Test
    public void appConfigDefaultsWhenAbsent() throws Exception {
        AppConfig config = parse("{\"id\":\"s\"}").getAppConfig();

        // With no app_config object, login is EmailPinLogin, skipping login is allowed, chat is
        // off, the navigation type is 0 and there are no languages.
        assertEquals("EmailPinLogin", config.getLoginType());
        assertTrue(config.getCanSkipLogin());
        assertFalse(config.getChatEnabled());
        assertEquals(0, config.getNavigationType());
        assertEquals(0, config.getLangs().size());
    }
}
