package com.android.inputmethod.latin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.UserDictionary;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The system's user dictionary and contacts, played by small providers (tests and the launcher). */
public final class SystemProviders {
    private SystemProviders() {
    }

    /** Installs both providers under the system's authorities. */
    public static void install() {
        Robolectric.setupContentProvider(UserWords.class, UserDictionary.AUTHORITY);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    /** The system's user dictionary: its words (of any locale). */
    public static class UserWords extends ContentProvider {
        static final List<String> words = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String word : words) {
                // the columns asked for (word, frequency; the others empty)
                cursor.newRow().add(UserDictionary.Words.WORD, word).add(UserDictionary.Words.FREQUENCY, 250);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            words.add(values.getAsString(UserDictionary.Words.WORD));
            getContext().getContentResolver().notifyChange(uri, null);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The system's contacts: display names, no owner profile. */
    public static class Contacts extends ContentProvider {
        static final List<String> names = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; uri.getPath().startsWith("/contacts") && i < names.size(); i++) {
                cursor.addRow(projection.length == 1 ? new Object[]{i} : new Object[]{i, names.get(i)});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
