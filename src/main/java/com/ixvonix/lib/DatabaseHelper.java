/*
 * SQLiteOpenHelper whose name, version and cursor factory come from DatabaseConfig, with schema
 * creation and upgrades handed to SchemaManager. It caches one writable database and counts
 * readable opens, so close only shuts the helper once every counted open has been closed.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

    private final SchemaManager schemaManager;
    private SQLiteDatabase writableDb;
    private int openCount = 0;


    public DatabaseHelper(Context context) {
        super(context, DatabaseConfig.getDatabaseName(context),
                new ErrorHandler(DatabaseConfig.getCursorFactorySetting(context)),
                DatabaseConfig.getDatabaseVersion(context));
        this.schemaManager = new SchemaManager(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        this.schemaManager.createDatabase(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        this.schemaManager.upgradeDatabase(db, oldVersion, newVersion);
    }

    /**
     * Calls getWritableDatabase again only when nothing is cached or the cached handle was closed;
     * otherwise every caller shares the same instance.
     */
    public synchronized SQLiteDatabase getWritableDb() {
        if (this.writableDb == null || !this.writableDb.isOpen()) {
            this.writableDb = this.getWritableDatabase();
        }
        return this.writableDb;
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        Log.d("SUGAR", "getReadableDatabase");
        this.openCount++;
        return super.getReadableDatabase();
    }

    @Override
    public synchronized void close() {
        Log.d("SUGAR", "getReadableDatabase");
        this.openCount--;

        // Example: two getReadableDatabase calls then one close leave openCount at 1 and the
        // database open; the second close reaches 0 and really closes it.
        if (this.openCount == 0) {
            Log.d("SUGAR", "closing");
            super.close();
        }
    }

}
