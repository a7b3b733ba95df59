/*
 * Keeps a native engine's user dictionary in step with the Android system user dictionary for one
 * locale. The constructor registers an observer on the provider and starts a load. Each load,
 * whether at construction or after a provider change, runs on its own background thread. Under the
 * dictionary's monitor, that load resets the native dictionary, opens the per-locale file, inserts
 * the matching provider words and saves. Static helpers run the same kind of locale query to
 * export the words as one comma-joined string, or to import a comma-separated list by adding only
 * the words not already present.
 */
package com.android.inputmethod.latin;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.provider.UserDictionary;
import android.text.TextUtils;
import android.util.Log;

import com.bralerix.inputmethod.dictionary.UserDictionaryWriter;
import com.ixvonix.lib.DebugLog;
import com.ixvonix.lib.LocaleParser;
import com.bralerix.utils.StorageDirUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KikaUserDictionary extends AbstractDictionary {
    static final String TAG = KikaUserDictionary.class.getSimpleName();
    String mLocaleName;

    static {
        // On API 16 and up the projection includes the shortcut column; loadWords and
        // buildWordString read that column only under the same SDK check, so their column lookups
        // match the projection.
        if (Build.VERSION.SDK_INT >= 16) {
            PROJECTION = new String[]{
                    UserDictionary.Words.WORD,
                    UserDictionary.Words.SHORTCUT,
                    UserDictionary.Words.FREQUENCY,
            };
        } else {
            PROJECTION = new String[]{
                    UserDictionary.Words.WORD,
                    UserDictionary.Words.FREQUENCY,
            };
        }
    }

    private boolean mLoading = false;
    private ContentObserver mObserver;
    /**
     * The static initializer above assigns this field before this declaration is reached; it keeps
     * that value because the declaration has no initializer of its own.
     */
    private static String[] PROJECTION;
    final Context mContext;
    final String mLocale;
    /**
     * Always false as set in the constructor, so loadFromProvider adds no "like" clause and
     * matches only exact locale prefixes.
     */
    private final boolean mPrefixMatch;

    KikaUserDictionary(Context context, String locale) {
        this(context, locale,  (byte) 0);
    }

    private KikaUserDictionary(Context context, String locale, byte variant) {
        super(context, "user." + locale + ".dict");
        if (locale == null) throw new NullPointerException();
        mContext = context;
        // "zz" is treated as no locale: with an empty mLocale, loadFromProvider matches only rows
        // whose locale is NULL, and the file path becomes "user_.dict".
        if ("zz".equals(locale)) {
            mLocale = "";
        } else {
            mLocale = locale;
        }
        mPrefixMatch = false;

        ContentResolver cr = context.getContentResolver();
        mObserver = new UserDictionaryObserver(this);
        // With descendants included, a change to any word row under the words URI triggers a
        // reload.
        cr.registerContentObserver(UserDictionary.Words.CONTENT_URI, true, mObserver);
        // The first load is asynchronous, so the constructor returns before any word reaches the
        // engine.
        loadDictionary();
    }

    public final void loadFromProvider() {
        String args[];
        Cursor cursor = null;
        if (TextUtils.isEmpty(mLocale))
            args = new String[0];
        else
            args = mLocale.split("_", 3);
        // Each part becomes a cumulative prefix. For "en_US" the parts ["en","US"] become
        // ["en","en_US"], and the selection becomes "(locale is NULL) or (locale=?) or
        // (locale=?)". Because of the split limit of 3, a locale with more parts keeps the rest in
        // its third piece.
        int len = args.length;
        StringBuilder request = new StringBuilder("(locale is NULL)");
        String param = "";
        for (int i = 0; i < len; i++) {
            args[i] = param + args[i];
            param = args[i] + "_";
            request.append(" or (locale=?)");
        }
        if (mPrefixMatch && len < 3) {
            request.append(" or (locale like ?)");
            param = args[len - 1] + "_%";
            args = Arrays.copyOf(args, len + 1);
            args[len] = param;
        }

        // A SQLiteException is only logged, leaving the engine with whatever was loaded from the
        // file. The cursor is closed in finally even when loading fails.
        try {
            cursor = mContext.getContentResolver().query(UserDictionary.Words.CONTENT_URI,
                    PROJECTION, request.toString(), args, null);
            loadWords(cursor);
        } catch  (SQLiteException e) {
            Log.e(TAG, "SQLiteException in the remote User dictionary process.", e);
        } finally {
            try {
                if (null != cursor)
                    cursor.close();
            } catch (SQLiteException e) {
                Log.e(TAG, "SQLiteException in the remote User dictionary process.", e);
            }
        }
    }

    @Override
    protected final void loadDictionary() {
        Log.i(TAG, "loadDictionaryAsy");
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new DictionaryLoadTask(this));
        executor.shutdown();
    }

    private void loadWords(Cursor cursor) {
        String s;
        int i, j, len;
        byte flag = (byte) 0;
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 16)
            flag = (byte) 1;
        // A null or empty cursor inserts nothing, so the reset engine dictionary keeps only what
        // the file provided.
        if (cursor != null && cursor.moveToFirst()) {
            len = cursor.getColumnIndex(UserDictionary.Words.WORD);
            if (flag == 1)
                j = cursor.getColumnIndex(UserDictionary.Words.SHORTCUT);
            else
                j = 0;
            i = cursor.getColumnIndex(UserDictionary.Words.FREQUENCY);

            while (!cursor.isAfterLast()) {
                s = cursor.getString(len);
                if (flag == 1)
                    cursor.getString(j);
                cursor.getInt(i);

                // skip words of 48 characters or more
                if (s.length() < 48) {
                    Log.i(TAG, "add user word");
                    nativeInsertUserWord(KikaDictionaryUtils.initEngine(), s);
                }

                cursor.moveToNext();
            }
        }
    }

    /**
     * Synchronized on the same monitor as DictionaryLoadTask, so a write waits for any reload in
     * progress.
     */
    public final synchronized void writeWord(String s) {
        // Passes a Locale parsed from mLocale, or null for the no-locale case, so the provider
        // stores the word under the same locale this dictionary queries.
        Locale locale = "" != mLocale ? LocaleParser.parseLocale(mLocale) : null;
        UserDictionaryWriter.addWord(mContext, s, null, locale);
    }

    final native void nativeResetUserDict(int engine);

    private native void nativeInsertUserWord(int engine, String word);

    final native void nativeSaveUserDict(int engine);

    final native void nativeOpenUserDict(int engine, String dataPath);

    /**
     * Returns null for null arguments, a null cursor or a query failure. It returns "" when no
     * rows match; otherwise it returns every matching word followed by a comma.
     */
    public static String getWordsForLocale(Context context, String locale) {
        if (context == null || locale == null) {
            return null;
        }

        String args[];
        Cursor cursor = null;
        if (TextUtils.isEmpty(locale))
            args = new String[0];
        else
            args = locale.split("_", 3);
        int len = args.length;
        StringBuilder request = new StringBuilder("(locale is NULL)");
        String param = "";
        for (int i = 0; i < len; i++) {
            args[i] = param + args[i];
            param = args[i] + "_";
            request.append(" or (locale=?)");
        }
        // Unlike loadFromProvider, this always adds a prefix match for one- or two-part locales.
        // For "en" the extra argument is "en_%", which also matches "en_US" and "en_GB". It is
        // skipped for an empty locale, where args[len - 1] would not exist.
        if (len > 0 && len < 3) {
            request.append(" or (locale like ?)");
            param = args[len - 1] + "_%";
            args = Arrays.copyOf(args, len + 1);
            args[len] = param;
        }

        try {
            cursor = context.getContentResolver().query(UserDictionary.Words.CONTENT_URI,
                    PROJECTION, request.toString(), args, null);
            return buildWordString(cursor);
        } catch  (SQLiteException e) {
            DebugLog.error("个人字典转化文件失败 " + e);
        } finally {
            try {
                if (null != cursor)
                    cursor.close();
            } catch (SQLiteException e) {
                DebugLog.error("个人字典转化文件失败 " + e);
            }
        }

        return null;
    }

    static String getUserDictFilePath(KikaUserDictionary dictionary) {
        String dir = StorageDirUtils.getDictionaryDir(dictionary.mContext);
        // For "en_US" this gives "<dictionary dir>/user_en_US.dict".
        String fileName = "user_" + dictionary.mLocale + ".dict";
        return dir + File.separator + fileName;
    }

    /**
     * Queries the provider once. Each comma-separated word that is not found among the matching
     * rows goes to LatinIME's user-word handler.
     */
    public static void importWords(Context context, String locale, String words) {
        if (context == null || locale == null) {
            return;
        }

        String args[];
        Cursor cursor = null;
        if (TextUtils.isEmpty(locale))
            args = new String[0];
        else
            args = locale.split("_", 3);
        int len = args.length;
        StringBuilder request = new StringBuilder("(locale is NULL)");
        String param = "";
        for (int i = 0; i < len; i++) {
            args[i] = param + args[i];
            param = args[i] + "_";
            request.append(" or (locale=?)");
        }
        if (len > 0 && len < 3) {
            request.append(" or (locale like ?)");
            param = args[len - 1] + "_%";
            args = Arrays.copyOf(args, len + 1);
            args[len] = param;
        }

        try {
            cursor = context.getContentResolver().query(UserDictionary.Words.CONTENT_URI,
                    PROJECTION, request.toString(), args, null);
            boolean inDict = false;
            // split drops trailing empty strings, so the "a,b," form from buildWordString yields
            // just "a" and "b".
            String[] wordsArray = words.split(",");
            for (int i = 0; i < wordsArray.length; i++) {
                DebugLog.debug("" + wordsArray[i]);
                inDict = containsWord(cursor, wordsArray[i]);
                if (!inDict) {
                    LatinIME.sUserWordHandler.addWord(wordsArray[i]);
                }
            }
        } catch  (SQLiteException e) {
            DebugLog.error("个人字典转化文件失败stringToUserDictionary " + e);
        } finally {
            try {
                if (null != cursor)
                    cursor.close();
            } catch (SQLiteException e) {
                DebugLog.error("个人字典转化文件失败stringToUserDictionary  " + e);
            }
        }
    }

    /**
     * The client is only probed: it is released at once, and the method reports whether one could
     * be acquired.
     */
    public final boolean isProviderAvailable() {
        ContentResolver resolver = mContext.getContentResolver();
        ContentProviderClient client = resolver.acquireContentProviderClient(UserDictionary.Words.CONTENT_URI);
        boolean available = (client != null);
        if (client != null) {
            client.release();
        }
        return available;
    }

    private static boolean containsWord(Cursor cursor, String word) {
        // Rewinding with moveToFirst on every call lets importWords reuse one cursor for each
        // word. The match is exact and case-sensitive.
        if (cursor == null || !cursor.moveToFirst()) {
            return false;
        }
        int columnIndex = cursor.getColumnIndex(UserDictionary.Words.WORD);
        String currentWord = "";
        do {
            currentWord = cursor.getString(columnIndex);
            if (word.equals(currentWord)) {
                DebugLog.debug("isAlreadyExist: " + currentWord);
                return true;
            }
            cursor.moveToNext();
        } while (!cursor.isAfterLast());
        return false;
    }

    private static String buildWordString(Cursor cursor) {
        String word;
        byte hasShortcut = (byte) 0;
        int wordIndex;
        int frequencyIndex;
        int shortcutIndex;
        int version = android.os.Build.VERSION.SDK_INT;
        if (version >= 16)
            hasShortcut = (byte) 1;
        if (cursor == null) {
            return null;
        }
        String string = "";
        if (cursor.moveToFirst()) {
            wordIndex = cursor.getColumnIndex(UserDictionary.Words.WORD);
            if (hasShortcut == 1)
                shortcutIndex = cursor.getColumnIndex(UserDictionary.Words.SHORTCUT);
            else
                shortcutIndex = 0;
            frequencyIndex = cursor.getColumnIndex(UserDictionary.Words.FREQUENCY);
            for (;;) {
                word = cursor.getString(wordIndex);
                if (hasShortcut == 1)
                    cursor.getString(shortcutIndex);
                cursor.getInt(frequencyIndex);

                // Every word, including the last, is followed by a comma. For rows "hi" and "yo"
                // the result is "hi,yo,".
                string = (new StringBuilder(string)).append(word).append(",").toString();
                boolean flag1 = cursor.moveToNext();
                if (!flag1) {
                    break;
                }
            }
        }

        DebugLog.debug(string);
        return string;
    }

    /**
     * Reloads the words when the system user dictionary changes.
     */
    static final class UserDictionaryObserver extends ContentObserver {
        private final KikaUserDictionary dictionary;

        UserDictionaryObserver(KikaUserDictionary dictionary) {
            // With no Handler, onChange is delivered without posting to a looper; loadDictionary
            // moves the reload itself onto a background thread.
            super(null);
            this.dictionary = dictionary;
        }

        @Override
        public void onChange(boolean selfChange) {
            // Every change, including words added through writeWord, triggers a full reset and
            // reload rather than an incremental update.
            dictionary.loadDictionary();
        }
    }

    /**
     * Puts the provider's words of the locale into the engine in place of the old ones, and saves
     * them to the user dictionary file.
     */
    static final class DictionaryLoadTask implements Runnable {
        private final KikaUserDictionary dictionary;

        DictionaryLoadTask(KikaUserDictionary dictionary) {
            this.dictionary = dictionary;
        }

        @Override
        public void run() {
            int engine = KikaDictionaryUtils.initEngine();
            // The steps must run in this order: reset, open the file, insert provider words, save.
            // Holding the dictionary's monitor keeps two reloads, or a reload and writeWord, from
            // interleaving.
            synchronized (dictionary) {
                dictionary.nativeResetUserDict(engine);
                dictionary.nativeOpenUserDict(engine, getUserDictFilePath(dictionary));
                dictionary.loadFromProvider();
                dictionary.nativeSaveUserDict(engine);
            }
        }
    }
}
