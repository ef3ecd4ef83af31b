/*
 * Stores attendees as raw JSON text in the users table, one row per user id, and rebuilds Attendee
 * objects from it. save parses the JSON, reads the id from the parsed Attendee and picks update or
 * insert through exists; findByUserId expects exactly one matching row.
 */
package io.aida.plato.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import io.aida.plato.model.Attendee;
import io.aida.plato.repository.BaseRepository;
import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class UserRepository extends BaseRepository {

    /**
     * findByUserId reads the JSON by position, so value must stay at index 2.
     */
    public static final String[] columns = new String[] {
            "id",
            "user_id",
            "value",
    };

    public UserRepository(Context context) {
        super(context);
    }

    public Attendee findByUserId(String userId){
        String whereClauseFormat = String.format("%s=?", "user_id");
        String []whereFormatValue = {userId};

        Cursor cursor = database.query("users", columns, whereClauseFormat, whereFormatValue, null,null,null);
        try{

            // Duplicate user ids raise an error instead of returning one arbitrary row; the cursor
            // is still closed in finally.
            if(cursor.getCount() > 1) throw new RuntimeException("More than one User With the same id found");

            if(cursor.getCount() == 1) {
                cursor.moveToFirst();
                String json = cursor.getString(2);
                return new Attendee(JsonUtils.toJsonObject(json));
            }

            // An absent user throws too, so this method never returns null and the user must be
            // saved first.
            throw new RuntimeException("Asking for unsaved user, Preferences and DB went out of Sync");
        } finally {
            cursor.close();
        }
    }

    public Attendee save(String data) {
        try {
            // Invalid JSON throws here and is handled by the catch below, which logs the raw data
            // and rethrows it unchecked.
            Attendee entity = new Attendee(new JSONObject(data));

            // prepare the values
            ContentValues values = new ContentValues();
            String userId = entity.getId();
            values.put("user_id",userId);
            // The caller's string is stored unchanged, so findByUserId later parses the very text
            // passed to save.
            values.put("value",data);
            if (exists(userId)) {
                Log.d("UsersRepository", "Updating User : " + userId);

                String whereClauseFormat = "user_id=?";
                String []whereFormatValue = new String[]{userId};
                database.update("users", values, whereClauseFormat, whereFormatValue);
                Log.d("UsersRepository", "Updated User : " + userId);
            } else {
                Log.d("UsersRepository", "Creating User : " + userId);

                database.insert("users", null, values);
                Log.d("UsersRepository", "Created User : " + userId);
            }
            return entity;
        } catch (Exception ex) {
            Log.e("UsersRepository", "Error When Creating/Updating Users" + data, ex);
            throw new RuntimeException(ex);
        }

    }

    private boolean exists(String userId) {
        Cursor cursor = database.rawQuery("Select * from users where user_id=?", new String[]{userId});
        boolean result = cursor.getCount() > 0;
        cursor.close();

        return result;
    }
}
