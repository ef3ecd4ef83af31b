/*
 * Narrows BaseListManager to message entries and forwards all arguments unchanged. Storage and
 * sending follow the upload and pending flags exactly as in the base.
 */
package io.aida.plato.repository2.base;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.LocalItem;
import io.aida.plato.repository.ItemListRepository;

import java.util.ArrayList;

/**
 * A list manager of messages (notes) written by the user about one item.
 */
public abstract class BaseMessageManager<I extends LocalItem, T extends ArrayList<I>> extends BaseListManager<I, T> {

    public BaseMessageManager(Context context, String featureId, Level level, ItemListRepository<I, T> messages,
                              boolean upload, boolean pending) {
        super(context, featureId, level, messages, upload, pending);
    }
}
