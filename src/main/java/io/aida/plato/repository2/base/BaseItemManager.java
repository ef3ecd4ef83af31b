/*
 * Keeps one feature's content in a LevelRepository. sync() downloads the list URL, stores the JSON
 * and answers with what the store then returns. load() answers from the store with no network.
 * Subclasses supply the resource name and may change the suffix or the filter. Every URL goes
 * through buildUrl, so those overrides apply to list, item and action URLs alike.
 */
package io.aida.plato.repository2.base;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.repository.LevelRepository;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.SafeCallback;
import io.aida.plato.repository2.UrlBuilder;
import io.aida.plato.repository2.UserManager;
import io.aida.plato.util.HttpRequestFactory;
import io.aida.plato.util.JsonCallback;

/**
 * A feature's content list: sync loads it from the server into the local table, load answers from
 * that table. The list URL is the feature's resource with "?feature_id={id}", so callers can append
 * "&..." parameters.
 */
public abstract class BaseItemManager<T> {

    protected final Context context;
    protected final String featureId;
    protected final Level level;
    /**
     * settings and apiConfig are the same Level as level, kept under other names for subclasses.
     */
    protected final Level settings;
    protected final Level apiConfig;
    protected final UrlBuilder urlBuilder = new UrlBuilder();
    protected final UserManager userManager;
    protected final LevelRepository<T> store;

    public BaseItemManager(Context context, String featureId, Level level, LevelRepository<T> store) {
        this.context = context;
        this.featureId = featureId;
        this.level = level;
        this.settings = level;
        this.apiConfig = level;
        this.userManager = new UserManager(context, level);
        this.store = store;
    }

    /** The resource listed, for example "sessions". */
    protected abstract String getResourceName();

    /** Follows the resource path; an empty suffix leaves the bare path. */
    protected String defaultSuffix() {
        return ".json";
    }

    /** The query string of every URL built here. */
    protected String getFilter() {
        // A null feature id still gives "feature_id=", so the filter is never empty unless a
        // subclass overrides this.
        return "feature_id=" + (featureId == null ? "" : featureId);
    }

    /** The list URL for ("", ""), an item or an action on an item otherwise. */
    protected String buildUrl(String itemId, String action) {
        // Example: resource "sessions", item "12", action "rate", feature "7" gives
        // getEndpointUrl("7", "sessions/12/rate.json") + "?feature_id=7". Empty item and action
        // give "sessions.json".
        String url = level.getEndpointUrl(featureId, UrlBuilder.join(getResourceName(), itemId, action) + defaultSuffix());
        String filter = getFilter();
        return filter.isEmpty() ? url : url + "?" + filter;
    }

    /** Answers from the local table. */
    public void load(SafeCallback<T> callback) {
        // Synchronous: the callback runs before load returns. It carries whatever findOne returns,
        // which may be null when nothing was synced.
        callback.deliver(true, store.findOne());
    }

    /** Loads the list from the server into the local table, then answers from the table. */
    public void sync(final Callback<T> callback) {
        get(buildUrl("", ""), new Callback<String>() {
            @Override
            public void onResult(boolean success, String json) {
                if (success) {
                    // The store is written before the callback, so the caller receives the stored
                    // form. On failure the table keeps its old contents.
                    store.save(json);
                    callback.onResult(true, store.findOne());
                } else {
                    callback.onResult(false, null);
                }
            }
        });
    }

    /** One item as the server sends it, not cached. */
    public void fetch(String itemId, Callback<String> callback) {
        get(buildUrl(itemId, ""), callback);
    }

    /** Empties this site's local table. */
    public void clear() {
        store.deleteAll();
    }

    /** Stores the JSON as the local list. */
    public T save(String json) {
        return store.save(json);
    }

    private void get(String url, final Callback<String> callback) {
        HttpRequestFactory.create(context.getApplicationContext(), userManager.getCurrentUser())
                .load(url)
                .asString().withResponse().setCallback(new JsonCallback() {
            @Override
            protected void onSuccess(String json) {
                callback.onResult(true, json);
            }

            @Override
            protected void onFailure(int statusCode, String body) {
                callback.onResult(false, null);
            }
        });
    }
}
