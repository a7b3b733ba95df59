/*
 * Feeds contact names into the native engine's contacts dictionary and keeps them refreshed. The
 * constructor registers a ContactsObserver on the contacts URI and then queues a ContactsLoadTask,
 * and each later change notification queues another one. All loads run on one static single-thread
 * executor, so loads from every instance run one after another. Each load holds the instance
 * monitor while it opens the dictionary file, adds personal words, the profile's names and the
 * contacts' names, and then saves.
 */
package com.android.inputmethod.latin;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import com.android.inputmethod.latin.utils.NativeLibraryLoader;
import com.android.inputmethod.latin.personalization.PersonalWordLoader;
import com.bralerix.utils.StorageDirUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KikaContactsDictionary extends AbstractDictionary{

	static final String TAG = KikaContactsDictionary.class.getSimpleName();
	/**
	 * Static, so one worker thread serves every instance and queued loads never overlap.
	 */
	private static final ExecutorService sLoadExecutor = Executors.newSingleThreadExecutor();
    private static final String[] CONTACT_PROJECTION = new String[] {
         ContactsContract.Contacts._ID,
         ContactsContract.Contacts.DISPLAY_NAME
     };
    private static final String[] ID_PROJECTION = new String[] {
         ContactsContract.Contacts._ID
     };
    String contactsPath;
    private int contactCount;
    final Context context;
	private ContentObserver contactsObserver;
	static {
		NativeLibraryLoader.loadLibrary();
	}

	public KikaContactsDictionary(Context context) {
		super(context, getFileName("contacts"));
		// Assigned before the load is queued, because ContactsLoadTask reads this field through
		// getContactsDictionaryPath.
		this.context = context;
		registerContactsObserver(context);
		loadDictionary();
	}

	// Full path of the contacts dictionary file in the storage directory.
	static String getContactsDictionaryPath(KikaContactsDictionary dictionary) {
		String storageDir = StorageDirUtils.getStorageDir(dictionary.context);
		String fileName = getFileName("contacts");
		return storageDir + File.separator + fileName;
	}
	
	private synchronized void registerContactsObserver(Context context) {
	        // Registers at most once per instance. Any exception is swallowed, and because the
	        // field is assigned before the register call, a failed registration is not tried
	        // again.
	        if (null == contactsObserver) {
	            try {
	                ContentResolver cr = context.getContentResolver();
	                contactsObserver = new ContactsObserver(this);
	                cr.registerContentObserver(
	                        ContactsContract.Contacts.CONTENT_URI, true, contactsObserver);
	            } catch (Exception ex) {
	            }
	        }
	 }

	 private void readContacts(Uri uri) {
	        try {
	            ContentResolver cr = context.getContentResolver();
	            // The projection order puts DISPLAY_NAME at column 1, which getString(1) reads
	            // below.
	            Cursor c = cr.query(uri, CONTACT_PROJECTION, null, null, null);
	            if (c != null) {
	                try{
	                    if (c.moveToFirst()) {
	                        // contactCount comes from a separate query on the contacts URI, even
	                        // when uri is the profile URI.
	                        contactCount = countContacts();
	                        for (int i = 0; !c.isAfterLast() && i < 10000; c.moveToNext()) {
	                            String name = c.getString(1);
	                            // Entries that look like e-mail addresses are skipped.
	                            if (name != null && -1 == name.indexOf('@')) {
	                                addContact(name);
	                                i++;
	                            }
	                        }
	                    }
	                } finally{
	                    c.close();
	                }
	            }
	        } catch (SQLiteException e) {
	            Log.e(TAG, "SQLiteException in the remote Contacts process.", e);
	        } catch (IllegalStateException e) {
	            Log.e(TAG, "Contacts DB is having problems", e);
	        } catch (Exception e) {
	            Log.e(TAG, "Exception", e);
	        }
	  }
	 
	  private void addContact(String words) {
		Log.i(TAG, "add contact");		
		// Uses the process-wide engine handle, which is created on first use.
		nativeAddContact(KikaDictionaryUtils.initEngine(), words);
	  }
	  

  /**
   * Returns the row count of an ID-only query on all contacts, or 0 when the query returns null or
   * throws.
   */
  private int countContacts() {
      int count = 0;
      try {
          ContentResolver cr = context.getContentResolver();
          Cursor c = cr.query(ContactsContract.Contacts.CONTENT_URI, ID_PROJECTION, null, null, null);
          if (c != null) {
              try {
                    count = c.getCount();
              } finally {
                  c.close();
              }
          }
      } catch (Exception e) {
          Log.e(TAG, "SQLiteException in the remote Contacts process.", e);
      }
      return count;
  }
	 
	 
	 private native void nativeAddContact(int engine, String words);
	 private native void nativeSaveContacts(int engine);
	

	@Override
	protected final void loadDictionary() {
		// Only queues the work; both the constructor and every change notification reach this
		// line.
		sLoadExecutor.execute(new ContactsLoadTask(this));
	}
	
	final native void nativeOpenContactsDict(int engine, String path);

    public final void syncAllContacts() {
        // Order matters here: personal words go in first, then the profile's names, then the
        // contacts' names, and the dictionary is saved once after all of them.
        List<String> personalWords = PersonalWordLoader.loadPersonalWords(context);
        if (!personalWords.isEmpty()) {
            for (String word : personalWords) {
                addContact(word);
            }
        }
        readContacts(ContactsContract.Profile.CONTENT_URI);
        readContacts(ContactsContract.Contacts.CONTENT_URI);
        nativeSaveContacts(KikaDictionaryUtils.initEngine());
    }

	/**
	 * Reloads the names when the contacts change.
	 */
	static final class ContactsObserver extends ContentObserver {
		private final KikaContactsDictionary dictionary;

		ContactsObserver(KikaContactsDictionary dictionary) {
			// With no handler, onChange is called directly on the notifying binder thread. It only
			// queues a load, so it returns quickly.
			super(null);
			this.dictionary = dictionary;
		}

		@Override
		public void onChange(boolean selfChange) {
			dictionary.loadDictionary();
		}
	}

	/**
	 * Puts the personal words and the names of the owner and the contacts into the engine in
	 * place of the old ones, and saves them to the contacts dictionary file.
	 */
	static final class ContactsLoadTask implements Runnable {
		private final KikaContactsDictionary dictionary;

		ContactsLoadTask(KikaContactsDictionary dictionary) {
			this.dictionary = dictionary;
		}

		@Override
		public void run() {
			// Holding the dictionary's monitor for the whole open-and-fill keeps
			// registerContactsObserver, which synchronizes on the same object, from interleaving
			// with a load.
			synchronized (dictionary) {
				// The file must be open in the engine before syncAllContacts adds names to it and
				// saves.
				dictionary.nativeOpenContactsDict(KikaDictionaryUtils.initEngine(),
						getContactsDictionaryPath(dictionary));
				dictionary.syncAllContacts();
			}
		}
	}
}
