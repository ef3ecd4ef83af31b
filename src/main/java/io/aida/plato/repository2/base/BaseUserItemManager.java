/*
 * Base for per-user items kept in a DirtyItemRepository. A subclass supplies each item's URL, and
 * delete removes the item from the server first and then from the local store.
 */
package io.aida.plato.repository2.base;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.LocalItem;
import io.aida.plato.repository.DirtyItemRepository;
import io.aida.plato.repository2.Callback;
import io.aida.plato.util.HttpRequestFactory;
import io.aida.plato.util.JsonCallback;

/**
 * Site-wide items the user adds and removes (such as favourites): an item is posted to the list URL
 * and deleted at its own item URL.
 */
public abstract class BaseUserItemManager<T extends LocalItem> extends BaseSyncManager<T> {

    public BaseUserItemManager(Context context, Level level, DirtyItemRepository<T> items) {
        super(context, null, level, items);
    }

    /** The URL of one item, for its deletion. */
    public abstract String getItemUrl(String itemId);

    /** Deletes the item on the server, then locally. */
    public void delete(final T item, final Callback<String> callback) {
        // The request is signed with the current user and sends a DELETE to the subclass's item
        // URL.
        HttpRequestFactory.create(context.getApplicationContext(), userManager.getCurrentUser())
                .load("DELETE", getItemUrl(item.getItemId()))
                .asString().withResponse().setCallback(new JsonCallback() {
            @Override
            protected void onSuccess(String json) {
                // The local row is removed only after the server succeeds, so a failed request
                // leaves the item in place.
                dirtyItems.delete(item);
                callback.onResult(true, json);
            }

            @Override
            protected void onFailure(int statusCode, String message) {
                // A failure reports false with no body; the status code and message are not passed
                // on.
                callback.onResult(false, null);
            }
        });
    }
}
