/*
 * Stores per-item entries through an ItemListRepository and, depending on the constructor flags,
 * posts them to the subclass's URL. A successful post marks the entry clean. uploadAll replays the
 * dirty entries strictly in sequence, each send starting only after the previous one succeeded.
 */
package io.aida.plato.repository2.base;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.model.LocalItem;
import io.aida.plato.repository.ItemListRepository;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.UrlBuilder;
import io.aida.plato.repository2.UserManager;
import io.aida.plato.util.HttpRequestFactory;
import io.aida.plato.util.JsonCallback;

import java.util.ArrayList;

/**
 * Lists of the user's entries per item (notes, job logs, leads) in a local table, several rows for
 * one item id. upload: a saved entry is sent to the server too; pending: it stays dirty until the
 * server accepts it, and uploadAll sends the dirty ones again. A read-only manager never sends anything.
 */
public abstract class BaseListManager<I extends LocalItem, T extends ArrayList<I>> {

    protected final Context context;
    protected final Level level;
    protected final Level settings;
    protected final UrlBuilder urlBuilder = new UrlBuilder();
    protected final UserManager userManager;
    /**
     * Not set in the constructor, so it starts false and subclasses can turn sending off.
     */
    protected boolean readOnly;
    private final ItemListRepository<I, T> entries;
    private final boolean upload;
    private final boolean pending;

    public BaseListManager(Context context, String featureId, Level level, ItemListRepository<I, T> entries,
                           boolean upload, boolean pending) {
        this.context = context;
        this.level = level;
        this.settings = level;
        this.userManager = new UserManager(context, level);
        this.entries = entries;
        this.upload = upload;
        this.pending = pending;
    }

    /** Where the entries of this item id are sent. */
    public abstract String getUrl(String itemId);

    /** The entries stored for one item. */
    public T load(String itemId) {
        return entries.findByFeature(itemId);
    }

    /** Stores the entry and, for an uploading manager, sends it; the callback may be null. */
    public void save(final I entry, final Callback<String> callback) {
        // With pending true the entry is stored dirty. Otherwise it is stored clean, and a failed
        // send leaves nothing for uploadAll to retry.
        entries.save(entry, !pending);
        // When nothing is sent, the callback still reports success, with a null body.
        if (!upload || readOnly) {
            if (callback != null) {
                callback.onResult(true, null);
            }
            return;
        }
        send(entry, callback);
    }

    /** Sends the entries still unsent, one after another in the order they were saved. */
    public void uploadAll() {
        uploadFrom(entries.findDirty(), 0);
    }

    private void uploadFrom(final T dirty, final int index) {
        // The chain stops at the first failure. Later entries stay dirty for the next uploadAll.
        // An empty list sends nothing.
        if (index < dirty.size()) {
            send(dirty.get(index), new Callback<String>() {
                @Override
                public void onResult(boolean success, String json) {
                    if (success) {
                        uploadFrom(dirty, index + 1);
                    }
                }
            });
        }
    }

    private void send(final I entry, final Callback<String> callback) {
        // The entry's toString must be a JSON object, or parsing throws before any request is
        // made.
        JsonObject body = new JsonParser().parse(entry.toString()).getAsJsonObject();
        body.addProperty("device_id", PrefsStore.getDeviceId(context));
        HttpRequestFactory.create(context.getApplicationContext(), userManager.getCurrentUser())
                .load("POST", getUrl(entry.getItemId()))
                .setJsonObjectBody(body)
                .asString().withResponse().setCallback(new JsonCallback() {
            @Override
            protected void onSuccess(String json) {
                // Marked clean only on success, so a failed entry keeps its dirty flag.
                entries.markClean(entry);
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
}
