/*
 * Stores authors as raw JSON text in the authors table, one row per author id, and rebuilds User
 * objects from it. save parses the JSON, takes the id from the parsed User and uses exists to
 * choose between update and insert; findByAuthorId expects exactly one matching row.
 */
package io.aida.plato.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import io.aida.plato.model.User;
import io.aida.plato.repository.BaseRepository;
import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class AuthorRepository extends BaseRepository {

    /**
     * Order matters: findByAuthorId reads the JSON by position, and index 2 is value.
     */
    public static final String[] columns = new String[] {
            "id",
            "author_id",
            "value",
    };

    public AuthorRepository(Context context) {
        super(context);
    }

    public User findByAuthorId(String authorId){
        String whereClauseFormat = String.format("%s=?", "author_id");
        String []whereFormatValue = {authorId};

        Cursor cursor = database.query("authors", columns, whereClauseFormat, whereFormatValue, null,null,null);
        try{

            // A duplicate author id fails here instead of silently returning one of the rows; the
            // finally block still closes the cursor.
            if(cursor.getCount() > 1) throw new RuntimeException("More than one Author With the same id found");

            if(cursor.getCount() == 1) {
                cursor.moveToFirst();
                String json = cursor.getString(2);
                return new User(JsonUtils.toJsonObject(json));
            }

            // Zero rows also throws, so callers must save the author before looking it up; this
            // method never returns null.
            throw new RuntimeException("Asking for unsaved author, Preferences and DB went out of Sync");
        } finally {
            cursor.close();
        }
    }

    public User save(String data) {
        try {
            // Malformed JSON throws here and ends up in the catch below, which logs it with the
            // raw data and rethrows it as a RuntimeException.
            User entity = new User(new JSONObject(data));

            // prepare the values
            ContentValues values = new ContentValues();
            String authorId = entity.getId();
            values.put("author_id",authorId);
            // The caller's original string is stored as given, so findByAuthorId later parses the
            // same text that was passed in.
            values.put("value",data);
            if (exists(authorId)) {
                Log.d("AuthorsRepository", "Updating Author : " + authorId);

                String whereClauseFormat = "author_id=?";
                String []whereFormatValue = new String[]{authorId};

                database.update("authors", values, whereClauseFormat, whereFormatValue);
                Log.d("AuthorsRepository", "Updated Author : " + authorId);
            } else {
                Log.d("AuthorsRepository", "Creating Author : " + authorId);
                database.insert("authors", null, values);
                Log.d("AuthorsRepository", "Created Author : " + authorId);
            }
            return entity;
        } catch (Exception ex) {
            Log.e("AuthorsRepository", "Error When Creating/Updating Authors" + data, ex);
            throw new RuntimeException(ex);
        }

    }

    private boolean exists(String authorId) {
        Cursor cursor = database.rawQuery("Select * from authors where author_id=?", new String[]{authorId});
        boolean result = cursor.getCount() > 0;
        cursor.close();

        return  result;
    }
}
