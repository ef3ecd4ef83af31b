/*
 * Declares what feed cards read from an entry, plus the identity used to find it in a list.
 */
package io.aida.plato.components.cards;

import java.util.Date;

/**
 * An entry a feed card can show. getId is the text shown as the card's source name, and
 * getPosition is the drawable shown when the source image is missing or fails to load.
 */
public interface ListItem {

    Date getCreatedAt();

    Date getTimestamp();

    String getTitle();

    String getId();

    int getPosition();

    String getSubtitle();

    String getImageUrl();

    /**
     * PagedListAdapter.identityOf reads this to match entries; null makes it fall back to equals.
     */
    String getIdentity();
}
