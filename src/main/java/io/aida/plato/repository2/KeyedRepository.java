/*
 * Extends SocialService with a resource key kept for subclasses. The context, settings and
 * interaction store are passed straight to the parent.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.ItemInteraction;
import io.aida.plato.repository.FeatureItemRepository;

public abstract class KeyedRepository extends SocialService {
    /**
     * Set once in the constructor; protected so subclasses can build their resource paths from it.
     */
    protected String resourceKey;

    public KeyedRepository(Context context, Level settings, String resourceKey, FeatureItemRepository<ItemInteraction> storeRepository) {
        super(context, settings, storeRepository);
        this.resourceKey = resourceKey;
    }
}
