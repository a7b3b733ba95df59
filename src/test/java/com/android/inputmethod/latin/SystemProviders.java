package com.android.inputmethod.latin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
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

    /** The system's user dictionary: its words with their frequency and locale, in a table as on a device. */
    public static class UserWords extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE words (_id INTEGER PRIMARY KEY, word TEXT, frequency INTEGER, locale TEXT,"
                    + " appid INTEGER, shortcut TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query("words", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = db.insert("words", null, values);
            getContext().getContentResolver().notifyChange(uri, null);
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int deleted = db.delete("words", selection, args);
            getContext().getContentResolver().notifyChange(uri, null);
            return deleted;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The system's contacts: display names (added as the Contacts app adds them), no owner profile. */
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
            // as the Contacts app adds one: a raw contact (its id: its place), then its name as a data row
            if (uri.getPath().startsWith("/raw_contacts")) {
                names.add(null);
                return ContentUris.withAppendedId(uri, names.size() - 1);
            }
            names.set(values.getAsInteger(ContactsContract.Data.RAW_CONTACT_ID),
                    values.getAsString(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
            getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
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
}
