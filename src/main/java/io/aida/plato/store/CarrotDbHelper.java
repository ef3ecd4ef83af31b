/*
 * Creates and migrates the app's SQLite database from an ordered list of statement batches, where
 * batch i moves the schema from version i to i+1. A fresh database runs every batch from the
 * first; an existing one runs only the batches past its stored version. Callers share one helper
 * through getInstance.
 */
package io.aida.plato.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CarrotDbHelper extends SQLiteOpenHelper {

    private final static Object lock = new Object();
    private static CarrotDbHelper instance;
    /**
     * The version is the batch count, so appending a batch raises it by one and makes existing
     * databases go through onUpgrade.
     */
    private final static Integer schemaVersion = Migrations.scripts.size();

    private CarrotDbHelper(final Context context) {
        super(context, "carrot_db", null, schemaVersion);
    }

    public static CarrotDbHelper getInstance(final Context context) {
        if (instance != null) {
            return instance;
        }
        synchronized (lock) {
            if (instance == null) {
                instance = new CarrotDbHelper(context);
            }
            return instance;
        }
    }

    @Override
    public void onCreate(final SQLiteDatabase database) {
        for (int version = 0; version < schemaVersion; version++) {
            runStatements(database, version);
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase database, final int oldVersion, final int newVersion) {
        // Upgrading from version 2 to 4 runs batches 2 and 3, in that order.
        for (int version = oldVersion; version < newVersion; version++) {
            runStatements(database, version);
        }
    }

    private void runStatements(final SQLiteDatabase database, final int version) {
        for (String query : Migrations.scripts.get(version)) {
            database.execSQL(query);
        }
    }

}
