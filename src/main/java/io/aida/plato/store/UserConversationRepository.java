/*
 * Keeps one row per conversation item for a user within an organisation, with the Chat stored as
 * JSON text and its unread count in a separate column. Every lookup and write filters on the
 * organisation id from scope and the user id given at construction, plus the item id for single
 * items; getItemSelection and getItemSelectionArgs supply that filter. save and setUnread check
 * for an existing row first, and the table name itself comes from the scope.
 */
package io.aida.plato.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import io.aida.plato.Level;
import io.aida.plato.model.Chat;
import io.aida.plato.model.ChatList;
import io.aida.plato.repository.BaseRepository;
import io.aida.plato.util.JsonUtils;

public class UserConversationRepository extends BaseRepository {

    protected final Level scope;
    protected final String[] columns;
    protected final String userId;

    /**
     * Positions are read by index elsewhere: 2 is the JSON value and 5 the unread count, so
     * reordering breaks findByItemId and getAll.
     */
    protected String[] getColumns() {
        return new String[] {
                "id",
                scope.getOrganisationIdKey(),
                "value",
                "user_id",
                "item_id",
                "unread",
        };
    }

    public UserConversationRepository(Context context, Level scope, String userId){
        super(context);
        this.scope = scope;
        // Must come after the scope assignment, because getColumns reads scope to name the
        // organisation column.
        this.columns = getColumns();
        this.userId = userId;
    }

    public Chat findByItemId(String itemId){
        String whereClauseFormat = getItemSelection();
        String []whereFormatValue = getItemSelectionArgs(itemId);
        String table = getTableName();

        Cursor cursor = database.query(table,
                this.columns,
                whereClauseFormat,
                whereFormatValue,
                null,null,null);
        try{

            // Two rows for the same organisation, user and item throw rather than picking one.
            if(cursor.getCount() > 1) throw new RuntimeException("More than one Entity With the same id found");

            if(cursor.getCount() == 1) {
                cursor.moveToFirst();
                String json = cursor.getString(2);
                Chat newChat = new Chat(JsonUtils.toJsonObject(json));
                // The unread count lives outside the JSON, so it is copied onto the Chat after
                // parsing.
                newChat.setUnreadCount(cursor.getInt(5));
                return newChat;
            }

            // No matching row returns null, so callers must handle a missing conversation.
            return null;
        } finally {
            cursor.close();
        }
    }

    public Chat save(Chat entity) {
        try {

            // prepare the values
            ContentValues values = new ContentValues();
            // unread is left out of these values, so updating an existing row keeps its stored
            // count; setUnread is the only method here that writes it.
            values.put(scope.getOrganisationIdKey(), scope.getOrganisationId());
            values.put("value",entity.toString());
            values.put("user_id", userId);
            values.put("item_id",entity.getItemId());

            //if exists then update else create
            if (exists(entity.getItemId())) {
                String whereClauseFormat = getItemSelection();
                String []whereFormatValue = getItemSelectionArgs(entity.getItemId());

                database.update(getTableName(), values, whereClauseFormat, whereFormatValue);
            } else {
                database.insert(getTableName(), null, values);
            }
            return entity;
        } catch (Exception ex) {
            Log.e("LevelFeatureRepository", "Error When Creating/Updating " + getTableName() + " " + entity.toString(), ex);
            // Any failure while building or writing the row is logged with the table and entity
            // and rethrown unchecked.
            throw new RuntimeException(ex);
        }
    }

    private boolean exists(String itemId) {
        String whereClauseFormat = getItemSelection();
        String []whereFormatValue = getItemSelectionArgs(itemId);

        Cursor cursor = database.query(getTableName(), getColumns(), whereClauseFormat, whereFormatValue, null,null,null);
        boolean result = cursor.getCount() > 0;
        cursor.close();

        return  result;
    }

    public ChatList getAll() {

        String whereClauseFormat = String.format("%s=? and %s=?", scope.getOrganisationIdKey(), "user_id");
        String []whereFormatValue = new String[]{
                scope.getOrganisationId(),
                this.userId
        };
        ChatList chats = new ChatList();
        // Declared outside the try so the finally can close it; it stays null if the query throws.
        Cursor cursor =null;
        try {
            cursor = database.query(getTableName(), getColumns(), whereClauseFormat, whereFormatValue, null, null, null);

            // With no rows the loop is skipped and an empty ChatList is returned.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String json = cursor.getString(2);

                    Chat newChat = new Chat(JsonUtils.toJsonObject(json));
                    newChat.setUnreadCount(cursor.getInt(5));
                    chats.add(newChat);
                    cursor.moveToNext();
                }
            }
        } finally {
            if(cursor != null)
                cursor.close();
        }
        return chats;
    }

    public void setUnread(Chat chat, int unread) {
        // A chat without a stored row is ignored; setUnread never inserts.
        if (exists(chat.getItemId())) {

            ContentValues values = new ContentValues();
            values.put("unread", unread);

            String whereClauseFormat = getItemSelection();
            String []whereFormatValue = getItemSelectionArgs(chat.getItemId());
            database.update(getTableName(), values, whereClauseFormat, whereFormatValue);
        }
    }

    protected String getItemSelection() {
        return String.format("%s=? and %s=? and %s=?", scope.getOrganisationIdKey(), "user_id", "item_id");
    }

    /**
     * Order must match the placeholders in getItemSelection: for item id x this gives
     * {organisation id, user id, x}.
     */
    protected String[] getItemSelectionArgs(String itemId) {
        return new String[]{
                scope.getOrganisationId(),
                this.userId,
                itemId
        };
    }

    protected String getTableName() {
        return scope.getOrganisationKey("user_conversations");
    }
}
