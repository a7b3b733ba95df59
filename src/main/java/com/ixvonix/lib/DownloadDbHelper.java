/*
 * Opens the download_db SQLite file at schema version 2, creating every table the download code
 * needs when the file is new. SQLiteOpenHelper compares this version with the one stored in the
 * file and calls onCreate or onUpgrade to match.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Data Base Helper
 *
 */
class DownloadDbHelper extends SQLiteOpenHelper {
    /**
     * ## 请记得更新数据库版本
     */
    private final static int databaseVersion = 2;

    /**
     * Database Name
     */
    private final static String databaseName = "download_db";

    public DownloadDbHelper(Context context) {
        super(context, databaseName, null, databaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // create tables
        db.execSQL(DownloadTable.createTableSql());
        db.execSQL(DownloadExtraTable.createTableSql());
        // DownloadDbHelper2 opens the same file and version: whichever opens first makes all tables.
        db.execSQL(ChunkDatabase.getCreateTableSql());
        db.execSQL(DownloadInfoStore.getCreateTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Only a move from exactly version 1 to 2 runs a step here; it adds the extra-download
        // table that onCreate makes for new files.
        if (oldVersion == 1 && newVersion == 2) {
            db.execSQL(DownloadExtraTable.createTableSql());
        }
    }
}
