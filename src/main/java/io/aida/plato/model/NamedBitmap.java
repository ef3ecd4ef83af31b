/*
 * Immutable pair of an icon bitmap and its label, read back through two getters; the bitmap
 * reference is kept as given.
 */
package io.aida.plato.model;

import android.graphics.Bitmap;

/**
 * An icon and the name shown beside it, as one navigation drawer row.
 */
public class NamedBitmap {
    private final Bitmap bitmap;
    private final String name;

    public NamedBitmap(Bitmap bitmap, String name) {
        this.bitmap = bitmap;
        this.name = name;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getName() {
        return name;
    }
}
