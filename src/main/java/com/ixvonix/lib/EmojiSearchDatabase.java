/*
 * Supplies a prebuilt emoji search SQLite database by unpacking a bundled 7z archive into the
 * databases folder instead of creating tables. prepareAsync runs the unpacking on a background
 * thread. It must finish before the helper first opens the database; otherwise SQLite creates the
 * file, the empty onCreate leaves it without tables, and later extraction skips it because the
 * file exists.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.hu.andun7z.AndUn7z;

import java.io.File;

public class EmojiSearchDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "emoji_search.db";
    private static final String ARCHIVE_NAME = "emoji_search.7z";
    private static final int DB_VERSION = 1;

    public EmojiSearchDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Left empty because the tables come from the unpacked archive.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Runs on the shared thread pool so the caller is not blocked; a null context does nothing.
     */
    public static void prepareAsync(final Context context) {
        if (context == null) {
            return;
        }
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                extractDatabase(context);
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // Unpacks the bundled 7z archive into the databases folder on first use
    public static void extractDatabase(Context context) {
        File file = context.getDatabasePath(DB_NAME);
        if (!file.exists()) {
            try {
                // Unpacks into the parent folder of the database path, and a false result removes
                // any partial file so that a later call tries again.
                if (!AndUn7z.a(context, ARCHIVE_NAME, file.getParentFile().getAbsolutePath())) {
                    file.delete();
                }
            } catch (Exception e) {
                // The failure is logged and any partial file is removed, so the next call tries again.
                Crashlytics.logException(e);
                file.delete();
            }
        }
    }
}
