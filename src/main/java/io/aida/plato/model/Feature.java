/*
 * Models one app feature parsed from JSON: its id, type, display name, color, hidden flag, icon,
 * config, cover images and a nested list of sub-features built recursively through FeatureList.
 * The feature type string picks the repository that createScreen builds, and the position gives
 * the natural sort order that FeatureList relies on. A second constructor builds a feature in code
 * and writes a matching JSON string for the base model, which is how getMenuPreview makes its
 * synthetic More group.
 */
package io.aida.plato.model;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import io.aida.plato.Level;
import io.aida.plato.repository2.InfoRepository;
import io.aida.plato.repository2.TimelineItemsRepository;
import io.aida.plato.repository2.BlogRepository;
import io.aida.plato.repository2.FaqRepository;
import io.aida.plato.repository2.GalleryRepository;
import io.aida.plato.repository2.SponsorCategoriesRepository;
import io.aida.plato.repository2.ExhibitorRepository;
import io.aida.plato.repository2.PollService;
import io.aida.plato.repository2.WebViewManager;
import io.aida.plato.repository2.SessionRepository;
import io.aida.plato.repository2.EventRepository;
import io.aida.plato.repository2.ConnectRepository;
import io.aida.plato.repository2.SpeakersRepository;
import io.aida.plato.repository2.CatalogueRepository;
import io.aida.plato.repository2.SpinwheelsRepository;
import io.aida.plato.repository2.QuizRepository;
import io.aida.plato.repository2.AssessmentManager;
import io.aida.plato.repository2.SurveysRepository;
import io.aida.plato.repository2.SocialRepository;
import io.aida.plato.repository2.PresentationRepository;
import io.aida.plato.repository2.base.BaseItemManager;
import io.aida.plato.util.JsonArrayBuilder;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;

public class Feature extends JsonModel implements Comparable{
    private final String id;
    private final int position;
    private final String featureType;
    private final String name;
    private final String color;
    private final boolean hidden;
    private final Icon icon;
    private final FeatureConfig config;
    private final FeatureList subFeatures;
    private final CoverList cover;

    public Feature(JSONObject json) {
        super(json.toString());
        this.id = JsonUtils.getString(json, "id");
        this.position = JsonUtils.getInt(json, "position", 0);
        this.featureType = JsonUtils.getString(json, "feature_type");
        this.name = JsonUtils.getString(json, "name");
        this.color = JsonUtils.getString(json, "color");
        this.hidden = JsonUtils.getBoolean(json, "hidden", false);
        // Sub-features are parsed by FeatureList, which constructs a Feature for each entry, so
        // nesting can go to any depth and each level is sorted by position.
        this.subFeatures = new FeatureList(JsonUtils.getJsonArray(json, "sub_features"));
        this.cover = new CoverList(JsonUtils.getJsonArray(json, "cover"));

        // Missing "icon" or "config" keys become empty objects rather than null, so parsed
        // features always have both; an icon without a name falls back to "default" inside Icon.
        this.icon = new Icon(JsonUtils.getJsonObject(json, "icon", new JSONObject()));
        this.config = new FeatureConfig((JsonUtils.getJsonObject(json, "config", new JSONObject())));
    }

    /**
     * The JSON handed to the base model is built from the arguments before the fields are set. It
     * leaves out config and cover, and this path always sets an empty cover, so hasCover is false
     * for features made here.
     */
    public Feature(String id, int position, String featureType, String name, FeatureList subFeatures, String color,
                   Icon icon, boolean hidden, FeatureConfig config) {
        // toJson reads the icon and every sub-feature, so neither may be null here, although
        // config may be.
        super(toJson(id, position, featureType, name, color, hidden, icon, subFeatures).toString());
        this.id = id;
        this.position = position;
        this.featureType = featureType;
        this.name = name;
        this.subFeatures = subFeatures;
        this.color = color;
        this.icon = icon;
        this.hidden = hidden;
        this.config = config;
        this.cover = new CoverList(new JSONArray());
    }

    private Feature() {
        super("");
        this.id = "";
        this.position = 0;
        this.featureType = "";
        this.name = "";
        this.color = "";
        this.hidden = false;
        this.icon = new Icon(new JSONObject());
        this.config = new FeatureConfig(new JSONObject());
        this.subFeatures = new FeatureList(new JSONArray());
        this.cover = new CoverList(new JSONArray());
    }

    public FeatureConfig getConfig() {
        return config;
    }

    /**
     * Maps the feature type string to a repository keyed by this feature's id and the given level,
     * using exact, case-sensitive comparison. Profile, FeatureGroup and any type not listed leave
     * the result null, so callers must check for null before using the returned manager.
     */
    public BaseItemManager createScreen(Context context, Level level) {
        BaseItemManager screen = null;

        if (isFeatureType("Info")) {
            screen = new InfoRepository(context, getId(), level);
        } else if (isFeatureType("Timeline")) {
            screen = new TimelineItemsRepository(context, getId(), level);
        } else if (isFeatureType("Blogs")) {
            screen = new BlogRepository(context, getId(), level);
        } else if (isFeatureType("Faqs")) {
            screen = new FaqRepository(context, getId(), level);
        } else if (isFeatureType("Gallery")) {
            screen = new GalleryRepository(context, getId(), level);
        } else if (isFeatureType("Sponsors")) {
            screen = new SponsorCategoriesRepository(context, getId(), level);
        } else if (isFeatureType("Exhibitors")) {
            screen = new ExhibitorRepository(context, getId(), level);
        } else if (isFeatureType("Polls")) {
            screen = new PollService(context, getId(), level);
        } else if (isFeatureType("WebViews")) {
            screen = new WebViewManager(context, getId(), level);
        } else if (isFeatureType("Profile")) {
            // Profile has no screen of its own
        } else if (isFeatureType("FeatureGroup")) {
            // FeatureGroup has no screen of its own
        } else if (isFeatureType("Agenda")) {
            screen = new SessionRepository(context, getId(), level);
        } else if (isFeatureType("EventCalendar")) {
            screen = new EventRepository(context, getId(), level);
        } else if (isFeatureType("Connect")) {
            screen = new ConnectRepository(context, getId(), level);
        } else if (isFeatureType("Speakers")) {
            screen = new SpeakersRepository(context, getId(), level);
        } else if (isFeatureType("Documents")) {
            screen = new CatalogueRepository(context, getId(), level);
        } else if (isFeatureType("Spinwheel")) {
            screen = new SpinwheelsRepository(context, getId(), level);
        } else if (isFeatureType("Quiz")) {
            screen = new QuizRepository(context, getId(), level);
        } else if (isFeatureType("Assessments")) {
            screen = new AssessmentManager(context, getId(), level);
        } else if (isFeatureType("Surveys")) {
            screen = new SurveysRepository(context, getId(), level);
        } else if (isFeatureType("Social")) {
            screen = new SocialRepository(context, getId(), level);
        } else if (isFeatureType("Presentations")) {
            screen = new PresentationRepository(context, getId(), level);
        }
        return screen;
    }

    /**
     * Any failure while building, such as a JSONException from reparsing the icon or sub-feature
     * strings, is rethrown unchecked so the constructor calling this need not declare it.
     */
    private static JSONObject toJson(String id, int position, String featureType, String name, String color,
          boolean hidden, Icon icon, FeatureList subFeatures) {
        try {
            JsonBuilder builder = new JsonBuilder();
            builder.put("id", id);
            builder.put("position", position);
            builder.put("feature_type", featureType);
            builder.put("name", name);
            builder.put("color", color);
            builder.put("hidden", hidden);
            // The icon and each sub-feature are turned into their string form and parsed back, so
            // the nested output holds whatever JSON text those models carry.
            builder.put("icon", new JSONObject(icon.toString()));
            JsonArrayBuilder subFeatureArray = new JsonArrayBuilder();
            for (Feature subFeature : subFeatures) {
                subFeatureArray.add(new JSONObject(subFeature.toString()));
            }
            builder.put("sub_features", subFeatureArray.build());
            return builder.build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public boolean isHidden() {
        return hidden;
    }

    public CoverList getCover() {
        return cover;
    }

    public String getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    public String getFeatureType() {
        return featureType;
    }

    public String getName() {
        return name;
    }

    public FeatureList getSubFeatures() {
        return subFeatures;
    }

    /**
     * Exact equality, so "agenda" does not match a feature of type "Agenda".
     */
    public boolean isFeatureType(String featureType) {
        return this.featureType.equals(featureType);
    }

    /**
     * Orders by ascending position and throws ClassCastException for any argument that is not a
     * Feature.
     */
    @Override
    public int compareTo(Object ob) {
        return comparePosition((Feature) ob);
    }

    /**
     * Ignores case, so asking for "featuregroup" matches an icon named "FeatureGroup".
     */
    public boolean hasIconNamed(String iconName) {
        return icon.getName().equalsIgnoreCase(iconName);
    }

    public Icon getIcon() {
        return icon;
    }

    public String getColor() {
        return color;
    }

    /**
     * Positions 2 and 5 give -3, so the feature at position 2 comes first.
     */
    public int comparePosition(Feature feature) {
        return getPosition() - feature.getPosition();
    }

    /**
     * True when at least one cover entry was parsed.
     */
    public boolean hasCover() {
        return !cover.isEmpty();
    }
}
