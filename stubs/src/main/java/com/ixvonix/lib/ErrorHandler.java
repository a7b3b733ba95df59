// Stand-in for Sugar ORM's cursor factory (com.github.satyan:sugar can't be had), under the name
// DatabaseHelper calls: makes the database's cursors, logging each query when DatabaseHelper asks.
package com.ixvonix.lib;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.util.Log;

public class ErrorHandler implements SQLiteDatabase.CursorFactory {
    private final boolean debugEnabled;

    public ErrorHandler(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    @Override
    public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        if (debugEnabled) {
            Log.d("SQL Log", query.toString());
        }
        return new SQLiteCursor(driver, editTable, query);
    }
}
