/*
 * Parses a site's configuration from one JSON object: features, version thresholds, app languages,
 * theme, splash, store info, locations, status, cover, user field definitions and a navigation
 * banner. Missing nested objects are replaced by empty JSON objects before their wrappers are
 * built. Queries are handed to these parts: version checks go to PlatoVersion, feature lookups to
 * FeatureList, and language checks to AppConfig. The status code is mapped to a colour through
 * Android's Color.parseColor. The rank is always 0.
 */
package io.aida.plato.model;

import android.graphics.Color;

import io.aida.plato.activities.base.JsonStrings;
import io.aida.plato.activities.base.ThemeColors;
import io.aida.plato.activities.timeline.PostSettings;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.collections.CollectionFilter;
import io.aida.plato.util.collections.Predicate;

import java.util.List;

import org.json.JSONObject;

public class Site extends RankedItem<Site> {

    final private String siteId;
    final private FeatureList features;
    final private PlatoVersion platoVersion;
    final private AppConfig appConfig;
    final private GroupList levelInterests;
    final private ThemeColors theme;
    final private ImageItemList splashImages;
    final private String splashUrl;
    final private JsonStrings resources;
    final private AppInfo storeConfig;
    final private LocationList locations;
    final private String name;
    final private String domainId;
    final private Integer status;
    final private String statusText;
    final private CoverList cover;
    final private ItemList2 additionalUserFields;
    final private RuleGroupList additionalFieldGroups;
    final private GroupRuleList userBadgeRules;
    final private ProfileFieldList defaultUserFields;
    final private NavBanner banner;

    public Site(JSONObject jsonObject){
        super(jsonObject.toString());
        siteId= JsonUtils.getString(jsonObject, "id");
        features = new FeatureList(JsonUtils.getJSONArray(jsonObject, "features"));
        // With an empty object, both thresholds become 0, so no non-negative version is reported
        // as below them.
        platoVersion = new PlatoVersion(JsonUtils.getJSONObject(jsonObject, "plato_version", new JSONObject()));
        appConfig = new AppConfig(JsonUtils.getJSONObject(jsonObject, "app_config", new JSONObject()));
        levelInterests = new GroupList(JsonUtils.getJSONArray(jsonObject,"level_interests"));
        theme = new ThemeColors(JsonUtils.getJSONObject(jsonObject, "theme", new JSONObject()));
        splashImages= new ImageItemList(JsonUtils.getJSONArray(jsonObject, "splash_images"));
        splashUrl = JsonUtils.getString(jsonObject, "splash_url");
        resources = new JsonStrings(JsonUtils.getJSONObject(jsonObject, "resources", new JSONObject()));
        storeConfig = new AppInfo(JsonUtils.getJSONObject(jsonObject, "store_config", new JSONObject()));
        locations = new LocationList(JsonUtils.getJSONArray(jsonObject, "locations"));
        this.name = JsonUtils.getString(jsonObject, "name");
        this.domainId = JsonUtils.getString(jsonObject, "domain_id");
        // Boxed Integer; null when missing, which getStatusColor treats as having no status
        // colour.
        this.status = JsonUtils.getInteger(jsonObject, "status");
        this.statusText = JsonUtils.getString(jsonObject,"status_text");
        this.cover=new CoverList(JsonUtils.getJSONArray(jsonObject, "cover"));
        this.additionalUserFields = new ItemList2(JsonUtils.getJSONArray(jsonObject,"additional_user_fields"));
        this.additionalFieldGroups = new RuleGroupList(JsonUtils.getJSONArray(jsonObject, "additional_field_groups"));
        this.userBadgeRules = new GroupRuleList(JsonUtils.getJSONArray(jsonObject,"user_badge_rules"));
        defaultUserFields = new ProfileFieldList(JsonUtils.getJSONArray(jsonObject,"default_user_fields"));
        banner = new NavBanner(JsonUtils.getJSONObject(jsonObject,"banner",new JSONObject()));
    }

    public ProfileFieldList getDefaultUserFields() {
        return defaultUserFields;
    }

    public GroupRuleList getUserBadgeRules() {
        return userBadgeRules;
    }

    public NavBanner getBanner(){
        return banner;
    }

    public ProfileFieldList copyDefaultUserFields() {
        return defaultUserFields.filterRequiredVisible();
    }


    public String getSplashUrl() {
        return splashUrl;
    }

    public LocationList getLocations() {
        return locations;
    }

    public AppInfo getStoreConfig() {
        return storeConfig;
    }

    public JsonStrings getResources() {
        return resources;
    }


    public ImageItemList getSplashImages() {
        return splashImages;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public ThemeColors getTheme() {
        return theme;
    }


    public String getSiteId(){
        return siteId;
    }

    public FeatureList getEnabledFeatures() {
        return features.withoutHidden();
    }

    public FeatureList getAllFeatures(){
        return features.getMenuPreview();
    }


    /**
     * findFeature looks up by feature type, while findFeatureByKey and getFeature both look up by
     * id.
     */
    public Feature findFeature(String key) {
        return features.findByFeatureType(key);
    }

    public Feature findFeatureByKey(String key) {
        return features.findById(key);
    }

    /** The feature with this id, also among sub-features; null when there is none. */
    public Feature getFeature(String featureId) {
        return features.findById(featureId);
    }

    public boolean isBelowMinimumVersion(int version){
        return platoVersion.isBelowMinimumVersion(version);
    }

    public boolean isBelowDeprecatedVersion(int version){
        return platoVersion.isBelowDeprecatedVersion(version);
    }

    public boolean hasAppConfigEntries() {
        // True when the list of non-default languages has at least one entry. The default language
        // is not counted.
        return appConfig.getLangs().size()>0;
    }

    @Override
    public int getRank() {
        return 0;
    }

    public boolean hasAppConfigItem(String id) {
        // The default language is checked first. Otherwise each other language is tried until one
        // matches the code.
        if(!appConfig.getDefaultLang().matchesCode(id)){
            for(Language lang: appConfig.getLangs()){
                if(lang.matchesCode(id))return true;
            }
        }else{
            return true;
        }
        return false;
    }

    public LanguageList collectAppConfig() {
        LanguageList languages = new LanguageList();
        // The default language is placed first, followed by the other languages in their existing
        // order.
        languages.add(appConfig.getDefaultLang());
        languages.addAll(appConfig.getLangs());
        return languages;
    }

    public Location findLocation(String beacon) {
        Location found =null;
        for(Location location:locations){
            // Returns the first location that reports this beacon, or null when none does.
            if(location.hasBeacon(beacon)){
                found=location;
                break;
            }
        }
        return found;
    }

    public String getName() {
        return name;
    }

    public String getDomainId() {
        return domainId;
    }

    public String getStatusText() {
        return statusText;
    }

    // Status codes 0..4 map to a colour scale from amber to green
    public int getStatusColor() {
        // No status gives 0, which as an Android colour int is fully transparent.
        if(status == null){
            return 0;
        }else if(status == 0){
            return parseColor("#F7A611");
        }else if(status == 1){
            return parseColor("#d2ac0e");
        }else if(status == 2){
            return parseColor("#adb10c");
        }else if(status == 3){
            return parseColor("#88b709");
        }else if(status == 4){
            return parseColor("#00CC00");
        }
        // Codes outside 0 to 4 also give 0.
        return 0;
    }

    public int parseColor(String hex){
        // Accepts hex with or without a leading '#'. For example, "00CC00" is parsed as "#00CC00".
        // Color.parseColor throws IllegalArgumentException for text it cannot parse.
        if(hex.startsWith("#")){
            return Color.parseColor(hex);
        }else{
            return Color.parseColor("#"+hex);
        }
    }

    public ItemList2 getAdditionalUserFields() {
        return additionalUserFields.copy();
    }



    public ItemList2 getAllUserFields() {
        // Starts from the site-wide additional fields and appends each group's fields, in group
        // order.
        ItemList2 all = additionalUserFields.copy();
        for(UserField2 group: additionalFieldGroups){
            all.addAll(group.getAdditionalFields());
        }
        return all;
    }


    public RuleGroupList getAdditionalFieldGroupsWithFields(){
        // Keeps only the groups that have at least one additional field, in their original order,
        // and wraps them in a new RuleGroupList.
        List<UserField2> groups= CollectionFilter.filter(additionalFieldGroups,
                new Predicate<UserField2>() {
                    @Override
                    public boolean test(UserField2 userField2) {
                        return userField2.getAdditionalFields().size()>0;
                    }
                });
        return new RuleGroupList(groups);
    }

    public boolean hasAdditionalUserFields(){
        return additionalUserFields.copy().size()>0;
    }

    public boolean hasDefaultUserFields() {
        // True when copyDefaultUserFields gives a non-empty list.
        return copyDefaultUserFields().size()>0;
    }

    public boolean hasEnabledFeature(String type) {
        boolean found=false;
        // Scans the features field directly, not the result of getEnabledFeatures.
        for(Feature feature:features){
            if(feature.isFeatureType(type)){
                found=true;
                break;
            }
        }
        return found;
    }

    public boolean hasTimelineFeature() {
        boolean found=false;
        for(Feature feature:features){
            // Only a "Timeline" feature whose config allows private posting counts. The first such
            // feature ends the scan.
            if(feature.isFeatureType("Timeline")){
                PostSettings postSettings = new PostSettings(feature.getConfig());
                if(postSettings.canPostPrivately()){
                    found=true;
                    break;
                }
            }
        }
        return found;
    }
}
