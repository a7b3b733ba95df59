package com.ixvonix.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The tasks of DownloadTask2 in "download_db": url, save path, size and status.
 */
class DownloadInfoStore {
    private static final String TABLE = "download_info";

    private static final DownloadInfoStore instance = new DownloadInfoStore();

    private DownloadDbHelper2 helper;

    static DownloadInfoStore getInstance() {
        return instance;
    }

    synchronized void init(Context context) {
        if (helper == null) {
            helper = DownloadDbHelper2.getInstance(context);
        }
    }

    static String getCreateTableSql() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE + " (url TEXT PRIMARY KEY, save_path TEXT,"
                + " file_size INTEGER, complete_size INTEGER, status INTEGER)";
    }

    void saveInfo(DownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put("url", info.getUrl());
        values.put("save_path", info.getSavePath());
        values.put("file_size", info.getFileSize());
        values.put("complete_size", info.getCompleteSize());
        values.put("status", info.getStatus());
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    void deleteInfo(DownloadInfo info) {
        helper.getWritableDatabase().delete(TABLE, "url = ?", new String[]{info.getUrl()});
    }
}
