/*
 * Gives each repository the writable database from the shared CarrotDbHelper and wraps its
 * transaction calls. Callers run beginTransaction, then commitTransaction after success, then
 * endTransaction, which rolls back unless commitTransaction was called.
 */
package io.aida.plato.repository;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import io.aida.plato.store.CarrotDbHelper;

public abstract class BaseRepository {

    protected SQLiteDatabase database;

    protected BaseRepository(Context context) {
        CarrotDbHelper carrotDbHelper = CarrotDbHelper.getInstance(context);
        this.database = carrotDbHelper.getWritableDatabase();
    }

    public void beginTransaction() {
        database.beginTransactionNonExclusive();
    }

    public void commitTransaction() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
    }
}
