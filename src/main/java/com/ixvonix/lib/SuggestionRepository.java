package com.ixvonix.lib;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Emoji for a typed word, from the emoji search database (table emoji_search: keyword, emoji,
 * rank) that EmojiSearchDatabase unpacks from the app's assets.
 */
public class SuggestionRepository {
    private static final int MAX_RESULTS = 50;
    private static SuggestionRepository instance;
    private SQLiteDatabase database;

    public static synchronized SuggestionRepository getInstance() {
        if (instance == null) {
            instance = new SuggestionRepository();
        }
        return instance;
    }

    /** Opens the database once, unpacking it first when it is not there yet. */
    public synchronized void init(Context context) {
        if (database != null || context == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        EmojiSearchDatabase.extractDatabase(appContext);
        if (appContext.getDatabasePath("emoji_search.db").exists()) {
            database = new EmojiSearchDatabase(appContext).getReadableDatabase();
        }
    }

    /** The emoji whose keywords start with the word, best first; null before init has opened the database. */
    public synchronized List<String> querySuggestions(String word) {
        if (database == null) {
            return null;
        }
        List<String> emojis = new ArrayList<>();
        if (TextUtils.isEmpty(word) || TextUtils.isEmpty(word.trim())) {
            return emojis;
        }
        Cursor cursor = database.rawQuery("SELECT emoji FROM emoji_search WHERE keyword LIKE ? GROUP BY emoji ORDER BY MIN(rank) LIMIT ?",
                new String[] { word.trim().toLowerCase(Locale.US) + "%", String.valueOf(MAX_RESULTS) });
        try {
            while (cursor.moveToNext()) {
                emojis.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return emojis;
    }
}
