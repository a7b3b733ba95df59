package com.ixvonix.lib;

/**
 * The font downloads' task table in "download_db".
 */
class DownloadTable {
    static final String TABLE_NAME = "download_task";

    static String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (url TEXT PRIMARY KEY, save_path TEXT,"
                + " file_size INTEGER, complete_size INTEGER, status INTEGER, priority INTEGER)";
    }
}
