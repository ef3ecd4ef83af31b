/*
 * Loads the images a user has saved locally, from a per-organisation table whose name and
 * organisation column both come from the Level given at construction. loadImages filters on
 * organisation and user and maps each matching row to a LocalUserImage.
 */
package io.aida.plato.store;

import android.content.Context;
import android.database.Cursor;

import io.aida.plato.Level;
import io.aida.plato.model.LocalUserImage;
import io.aida.plato.model.LocalUserImageList;
import io.aida.plato.repository.BaseRepository;

public class LocalUserImageTable extends BaseRepository {

    protected String tableName() {
        return schema.getOrganisationKey("local_user_images");
    }

    private final String[] columns;

    private Level schema;

    public LocalUserImageTable(final Context context, final Level schema) {
        super(context);
        this.schema = schema;
        // loadImages reads values by position, so the order of this array is what the cursor
        // indexes rely on.
        this.columns = new String[]{"identity", "user_id", schema.getOrganisationIdKey(), "path", "caption", "date", "dirty"};
    }

    public LocalUserImageList loadImages(final String userId) {
        final String selection = String.format("%s=? AND %s=?", schema.getOrganisationIdKey(), "user_id");
        final LocalUserImageList images = new LocalUserImageList();
        final String[] selectionArgs = new String[]{schema.getOrganisationId(), userId};
        final Cursor cursor = database.query(tableName(), columns, selection, selectionArgs, null, null, null);
        try {
            // With no matching rows the loop is skipped and an empty list is returned.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Indexes follow the columns array: 0 identity, 3 path, 4 caption, 5 date;
                    // user_id and dirty are fetched but not passed to the image.
                    final LocalUserImage i = new LocalUserImage(schema.getOrganisationId(), cursor.getString(0), cursor.getString(3), cursor.getString(4), cursor.getString(5));
                    images.add(i);
                    cursor.moveToNext();
                }
            }
        } finally {
            // The cursor is closed even if building an image throws.
            cursor.close();
        }
        return images;
    }

}
