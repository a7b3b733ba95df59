// Stand-in for Sugar ORM's SugarContext (com.github.satyan:sugar can't be had): the application
// starts it once with init; it holds the database that the records are kept in.
package com.orm;

import android.content.Context;

import com.ixvonix.lib.DatabaseHelper;

public final class SugarContext {
    private static DatabaseHelper sDatabase;

    private SugarContext() {
    }

    public static synchronized void init(Context context) {
        if (sDatabase == null) {
            sDatabase = new DatabaseHelper(context.getApplicationContext());
        }
    }

    static synchronized DatabaseHelper getDatabase() {
        if (sDatabase == null) {
            throw new IllegalStateException("SugarContext.init(context) was not called");
        }
        return sDatabase;
    }
}
