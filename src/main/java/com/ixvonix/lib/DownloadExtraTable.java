package com.ixvonix.lib;

/**
 * Extra data of the font downloads' tasks in "download_db", one row per url.
 */
class DownloadExtraTable {
    static final String TABLE_NAME = "download_extra";

    static String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (url TEXT PRIMARY KEY, extra TEXT)";
    }
}
