/*
 * Plain list of LocalUserImage that callers fill through the ArrayList methods.
 */
package io.aida.plato.model;

import java.util.ArrayList;

/**
 * The current user's local images, in the order the store returns them.
 */
public class LocalUserImageList extends ArrayList<LocalUserImage> {

    public LocalUserImageList() {
    }

    /**
     * Returns the list itself, so changes made through the result change this list.
     */
    public LocalUserImageList getItems() {
        return this;
    }
}
