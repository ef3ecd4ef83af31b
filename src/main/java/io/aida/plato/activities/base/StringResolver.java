package io.aida.plato.activities.base;

import android.content.Context;
import android.content.res.Resources;

import io.aida.plato.Level;
import io.aida.plato.model.Site;

import org.json.JSONObject;

/**
 * This class resolves some strings from json and some from the resources.
 */
public class StringResolver {

    private Context context;
    private JsonStrings jsonStrings;
    private Level level;

    public StringResolver(Context context, Level level) {
        this.context = context;
        this.level = level;
        loadStrings();
    }

    /**
     * Without a site, an empty JSON object is used so that every lookup falls through to the
     * Android resources.
     */
    public void loadStrings() {
        Site site = level.getStore(context).getSite();
        if (site == null) {
            jsonStrings = new JsonStrings(new JSONObject());
        } else {
            jsonStrings = site.getResources();
        }
    }

    /**
     * Return this string based on the key from the JSON or from the resources. The string is resolved as follows:
     * <p/>
     * 1. Look into the jsonStrings for the key
     * 2. If it does not exist then look for it in the resources.
     * 3. If it is not there either, return an empty string.
     *
     * @param key The key with the path. For example : feature.section.key
     * @return the resolved string
     */
    public String getString(String key) {
        String value;

        // getResources may still return null, so this check is needed even after loadStrings.
        if (jsonStrings != null) {
            value = jsonStrings.getString(key);
            if (value != null) return value;
        }

        String packageName = context.getPackageName();
        Resources resources = context.getResources();
        // getIdentifier returns 0 when there is no string resource with this name in the app
        // package.
        int id = resources.getIdentifier(key, "string", packageName);
        if (id != 0) value = resources.getString(id);
        else value = "";

        return value;
    }

    /** Same as getString. */
    public String get(String key) {
        return getString(key);
    }

    /** Same as getString. */
    public String resolve(String key) {
        return getString(key);
    }

    /** Same as getString. */
    public String getLabel(String key) {
        return getString(key);
    }

    /** Same as getString. */
    public String translate(String key) {
        return getString(key);
    }
}
