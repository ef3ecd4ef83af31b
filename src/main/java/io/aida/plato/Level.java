/*
 * Identifies a site by its platform, domain and site ids, and turns it into the server URLs and
 * local table names that repositories use. Every URL is the base URL plus "/sites/" and the site
 * id, with a feature segment and ".json" added as the caller needs. Table names carry a fixed
 * "organisation_" prefix, and rows of different sites are told apart by the organisation_id
 * column. It travels between screens as a Parcelable and compares by value. All its store
 * accessors hand back a fresh SettingsService for this level.
 */
package io.aida.plato;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import io.aida.plato.model.Site;
import io.aida.plato.repository2.SettingsService;

/**
 * One site of one domain on one platform. Every screen receives it as the "level" extra; it builds
 * the site's server URLs and scopes the local tables to the site.
 */
public class Level implements Parcelable {

    private final String platformId;
    private final String domainId;
    private final String siteId;

    public Level(String platformId, String domainId, String siteId) {
        this.platformId = platformId;
        this.domainId = domainId;
        this.siteId = siteId;
    }

    public static Level of(String platformId, String domainId, String siteId) {
        return new Level(platformId, domainId, siteId);
    }

    public String getPlatformId() {
        return platformId;
    }

    /**
     * Returns the site id. The platform and domain ids appear in no URL or table name built here.
     */
    public String getOrganisationId() {
        return siteId;
    }

    /** The column that holds the site id in every local table. */
    public String getOrganisationIdKey() {
        return "organisation_id";
    }

    /** The name of a local table that holds rows of every site, told apart by getOrganisationIdKey(). */
    public String getOrganisationKey(String suffix) {
        return "organisation_" + suffix;
    }

    public String getTableName(String suffix) {
        return getOrganisationKey(suffix);
    }

    /** The site settings. */
    public String getOrganisationUrl() {
        return siteUrl() + ".json";
    }

    /** A site-scoped resource; callers append their own query string. */
    public String getJsonUrl(String path) {
        return siteUrl() + "/" + trim(path) + ".json";
    }

    /** A resource under one feature of the site; a null feature falls back to the site. */
    public String getFeatureJsonUrl(String featureId, String path) {
        if (featureId == null) {
            return getJsonUrl(path);
        }
        return getJsonUrl("features/" + featureId + "/" + trim(path));
    }

    /** A site-scoped path that already carries its own suffix. */
    public String getEndpointUrl(String featureId, String path) {
        // Unlike getFeatureJsonUrl, no ".json" is added: with feature "f1" and path "ics" the
        // result is the base URL plus "/sites/<site>/features/f1/ics".
        String prefix = featureId == null ? siteUrl() : siteUrl() + "/features/" + featureId;
        return prefix + "/" + trim(path);
    }

    /**
     * Reads AppConstants.baseUrl on every call, so a change to that field affects all URLs built
     * afterwards.
     */
    private String siteUrl() {
        return AppConstants.baseUrl + "/sites/" + siteId;
    }

    /**
     * Strips any number of leading slashes, so "//a/b" becomes "a/b". The path must not be null,
     * because startsWith would throw.
     */
    private static String trim(String path) {
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return path;
    }

    /**
     * A new service is made on each call, and every other accessor below routes through this one.
     */
    public SettingsService getStore(Context context) {
        return new SettingsService(context, this);
    }

    public SettingsService getSettingsService(Context context) {
        return getStore(context);
    }

    public SettingsService getSiteProvider(Context context) {
        return getStore(context);
    }

    public SettingsService getSiteData(Context context) {
        return getStore(context);
    }

    public SettingsService getSiteStore(Context context) {
        return getStore(context);
    }

    public SettingsService getSiteRepository(Context context) {
        return getStore(context);
    }

    public SettingsService getDataStore(Context context) {
        return getStore(context);
    }

    public SettingsService resolve(Context context) {
        return getStore(context);
    }

    public Site getConfig(Context context) {
        return getStore(context).getSettings();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Level)) {
            return false;
        }
        Level other = (Level) o;
        // String.valueOf turns a null id into "null", so two null ids compare equal, the same way
        // hashCode renders them.
        return String.valueOf(platformId).equals(String.valueOf(other.platformId))
                && String.valueOf(domainId).equals(String.valueOf(other.domainId))
                && String.valueOf(siteId).equals(String.valueOf(other.siteId));
    }

    @Override
    public int hashCode() {
        // Built from the same three ids as equals, so equal levels always give the same hash.
        return (platformId + "/" + domainId + "/" + siteId).hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The read order in CREATOR must match this write order of platform, domain, site;
        // otherwise the ids would arrive swapped.
        dest.writeString(platformId);
        dest.writeString(domainId);
        dest.writeString(siteId);
    }

    public static final Creator<Level> CREATOR = new Creator<Level>() {
        @Override
        public Level createFromParcel(Parcel source) {
            return new Level(source.readString(), source.readString(), source.readString());
        }

        @Override
        public Level[] newArray(int size) {
            return new Level[size];
        }
    };
}
