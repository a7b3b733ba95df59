/*
 * Opens the download database at schema version 2 through one shared helper. onCreate builds all
 * four tables in a new file, and onUpgrade adds only the info-store table when moving from version
 * 1.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/* package */    class DownloadDbHelper2 extends SQLiteOpenHelper {

    private static final int databaseVersion = 2;

    private static final String databaseName = "download_db";

    private static DownloadDbHelper2 instance;

    public DownloadDbHelper2(Context context) {

        super(context, databaseName, null, databaseVersion);

    }

    /**
     * A synchronized lazy singleton that keeps the application context, so the helper never holds
     * on to a shorter-lived context passed by the first caller.
     */
    static synchronized DownloadDbHelper2 getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadDbHelper2(context.getApplicationContext());
        }
        return instance;
    }

    @Override

    public void onCreate(SQLiteDatabase db) {

        db.execSQL(ChunkDatabase.getCreateTableSql());
        db.execSQL(DownloadInfoStore.getCreateTableSql());
        // DownloadDbHelper opens the same file and version: whichever opens first makes all tables.
        db.execSQL(DownloadTable.createTableSql());
        db.execSQL(DownloadExtraTable.createTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Only the exact 1 to 2 step is handled; any other pair of versions leaves the schema as
        // it is.
        if (oldVersion == 1 && newVersion == 2) {
            db.execSQL(DownloadInfoStore.getCreateTableSql());

        }
    }

}
