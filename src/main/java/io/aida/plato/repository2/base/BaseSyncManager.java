/*
 * Keeps the user's own items in a DirtyItemRepository and posts each as JSON with the device id to
 * the subclass's URL. save() stores the item dirty and sends it at once. A 2xx answer stores it
 * again as clean, so findDirty lists only items the server never accepted. uploadAll and
 * uploadAllWithCallback resend those.
 */
package io.aida.plato.repository2.base;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.model.LocalItem;
import io.aida.plato.repository.DirtyItemRepository;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.UrlBuilder;
import io.aida.plato.repository2.UserManager;
import io.aida.plato.util.HttpRequestFactory;
import io.aida.plato.util.JsonCallback;

import java.util.List;

/**
 * The user's own items (answers, ratings, RSVPs, views...) in a local table: a saved item stays
 * dirty until the server accepts it, and uploadAll sends the dirty ones again.
 */
public abstract class BaseSyncManager<T extends LocalItem> {

    protected final Context context;
    protected final String featureId;
    protected final Level level;
    protected final Level settings;
    protected final Level apiConfig;
    protected final UrlBuilder urlBuilder = new UrlBuilder();
    protected final UserManager userManager;
    protected final DirtyItemRepository<T> dirtyItems;

    public BaseSyncManager(Context context, String featureId, Level level, DirtyItemRepository<T> dirtyItems) {
        this.context = context;
        this.featureId = featureId;
        this.level = level;
        this.settings = level;
        this.apiConfig = level;
        this.userManager = new UserManager(context, level);
        this.dirtyItems = dirtyItems;
    }

    /** Where the item with this id is sent. */
    public abstract String getUrl(String itemId);

    public T findById(String itemId) {
        return dirtyItems.findOne(itemId);
    }

    /** Every item of the user kept for this feature, sent or not. */
    public List<T> findAll() {
        return dirtyItems.findAll();
    }

    /** Keeps the item locally, marked dirty, and sends it. */
    public void save(T item) {
        // Stored dirty before sending, so an item whose send fails or never finishes is still
        // picked up by uploadAll.
        dirtyItems.save(item, false);
        submit(item, null);
    }

    /** Sends the item; it is kept locally once the server accepts it. The callback may be null. */
    public void submit(T item, Callback<String> callback) {
        // Overriding submit changes how save and both upload methods send.
        uploadItem(item, callback);
    }

    /** Posts the item as JSON, with the device id; a 2xx answer keeps it locally, clean. */
    public void uploadItem(final T item, final Callback<String> callback) {
        // item.toString() must be a JSON object, or parsing throws before any request is made.
        JsonObject body = new JsonParser().parse(item.toString()).getAsJsonObject();
        body.addProperty("device_id", PrefsStore.getDeviceId(context));
        HttpRequestFactory.create(context.getApplicationContext(), userManager.getCurrentUser())
                .load("POST", getUrl(item.getItemId()))
                .setJsonObjectBody(body)
                .asString().withResponse().setCallback(new JsonCallback() {
            @Override
            protected void onSuccess(String json) {
                // On success the item is stored clean even when it came through submit alone. On
                // failure nothing is stored, so a submitted item not saved before is not kept.
                dirtyItems.save(item, true);
                if (callback != null) {
                    callback.onResult(true, json);
                }
            }

            @Override
            protected void onFailure(int statusCode, String message) {
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }
        });
    }

    /** Sends every item still dirty. */
    public void uploadAll() {
        // Sends start together without waiting, so the server may receive items in any order. An
        // item sent twice before its answer arrives is posted twice.
        for (T item : dirtyItems.findDirty()) {
            submit(item, null);
        }
    }

    /** Sends every item still dirty and reports each one as its answer arrives. */
    public void uploadAllWithCallback(final Callback<T> callback) {
        // The callback runs once per dirty item, in the order the answers arrive, and never when
        // nothing is dirty.
        for (final T item : dirtyItems.findDirty()) {
            submit(item, new Callback<String>() {
                @Override
                public void onResult(boolean success, String json) {
                    callback.onResult(success, item);
                }
            });
        }
    }
}
