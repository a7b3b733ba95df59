/*
 * Wraps the shared native engine as a main Dictionary that supplies typing, next-word and gesture
 * suggestions. The constructor starts a DictionaryOpenTask on a single-thread executor created
 * just for that task. The task resolves the main dictionary, using a downloaded one for the locale
 * or else copying the bundled raw one to disk, builds the user and cell file paths, calls
 * nativeOpen and broadcasts ACTION_DICTIONARY_OPENED. The instance monitor guards mClosed and
 * nativeOpenResult, so a close that runs first stops the open. Every query goes through the
 * process-wide handle from KikaDictionaryUtils and ends in handlePredictResult, which turns the
 * engine's UTF-16, newline-separated bytes into Suggestion objects.
 */
package com.android.inputmethod.latin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.latin.utils.DictionaryPathHelper;
import com.android.inputmethod.latin.utils.NativeLibraryLoader;
import com.bralerix.utils.StorageDirUtils;
import com.ixvonix.lib.Dictionary;
import com.ixvonix.lib.DictionaryManager;
import com.ixvonix.lib.EngineConfigLoader;
import com.ixvonix.lib.Session;
import com.ixvonix.lib.SuggestionList.Suggestion;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KikaDictionary extends Dictionary {

    public static final String TYPE_CELL = "cell";
    public static final String TYPE_CONTACTS = "contacts";
    public static final String TYPE_MAIN = "main";
    public static final String TYPE_USER = "user";
    static final String TAG = KikaDictionary.class.getSimpleName();
    private long mytime = 0;
    /**
     * Only the first suffix is ever used, since connectDictionaryResName returns on its first
     * pass.
     */
    private static String[] DICT_SUFFIXS = new String[]{"1", "2"};
    private static String EXTENSION_NAME = ".dict";

    String mFileName;
    /**
     * Holds the engine handle once nativeOpen has run. A value of 0 means nothing is open or it is
     * already closed, and then nativeClose is skipped.
     */
    private int nativeOpenResult;
    /**
     * Set by close; once set, DictionaryOpenTask no longer opens the engine.
     */
    private boolean mClosed;
    private String sysDictionaryAbsolutePath;
    private String userDictionaryAbsolutePath;
    private String cellDictionaryAbsolutePath;
    String mMainDictionaryPath;
    String mUserDictionaryPath;
    String mCellDictionaryPath;
    Locale mLocale;
    private Context mContext;
    static {
        NativeLibraryLoader.loadLibrary();
    }

    public KikaDictionary(String dictName, Locale locale, Context context) {
        super(TYPE_MAIN);
        mFileName = dictName;
        mContext = context;
        mLocale = locale;
        openDictionary();
    }


    private synchronized void closeInternalLocked() {
        // The flag is set first, under the same monitor the open task takes, so an open that is
        // still pending sees it and does nothing.
        mClosed = true;
        if (nativeOpenResult != 0) {
            nativeClose(nativeOpenResult);
            nativeOpenResult = 0;
        }
    }


    private static String connectDictionaryFileName(Context context, Locale locale, String[] dictTypes, String[] suffixs) {
        StringBuilder fileNames = new StringBuilder();
        String dictionaryResName = connectDictionaryResName(context, locale, dictTypes, suffixs);
        String dictionaryFileName;
        // An empty resource name gives an empty file name rather than just ".dict"; for example,
        // "user_en_1" becomes "user_en_1.dict".
        if (!TextUtils.isEmpty(dictionaryResName)) {
            dictionaryFileName = fileNames.append(dictionaryResName).append(EXTENSION_NAME).toString();
            Log.d(TAG, "dictionary file name : " + dictionaryFileName);
        } else {
            dictionaryFileName = "";
        }
        return dictionaryFileName;
    }

    private static String connectDictionaryResName(Context context, Locale locale, String[] dictTypes, String[] suffixs) {
        if (context == null || locale == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();

        // Returns on the first iteration, so only dictTypes[0] and suffixs[0] matter. For example,
        // {"user"}, English and {"1","2"} give "user_en_1". An empty dictTypes or suffixs array
        // gives "".
        for (int i = 0 ; i < dictTypes.length ; i++) {
            if (suffixs.length > 0) {
                String suffix = suffixs[0];
                String resourceName = builder.append(dictTypes[i]).append("_").append(locale.getLanguage()).append("_").append(suffix).toString();
                Log.d(TAG, "dictionary resource name : " + resourceName);
                builder.delete(0, builder.length());
                return resourceName;
            }
        }
        return "";
    }

    final boolean copyAssert2Disk(String mFileName) {
        Log.i(TAG, "copyAssert2Disk: fileName="+mFileName);
        try {
            // Only this reserved name triggers the copy from raw resources. Any other value is
            // taken as the main dictionary path as it is, which is how a downloaded dictionary
            // path passes through.
            if ("KIKA_MAIN".equals(mFileName)) {
                Log.i(TAG, "copyAssert2Disk:KIKA_MAIN");
                // The id is 0 when no matching raw resource exists; openRawResource then throws
                // NotFoundException and this method returns false.
                int raw = getMainDictionaryID();
                InputStream open = mContext.getResources().openRawResource(raw);
                File file = new File(DictionaryPathHelper.getDictionaryPath(mLocale,mContext));

                // Copies when the target is missing or its length differs from available() on the
                // raw stream, so a same-sized file on disk is kept as it is.
                if (!file.exists() || file.exists()
                        && file.length() != open.available()) {
                    // copyStream2File closes the raw stream itself, so only the skip branch closes
                    // it here.
                    if (!copyStream2File(open, file)) {
                        return false;
                    }
                } else {
                    Log.i(TAG, "The file size is the same");
                    open.close();
                }
                // Set only after a successful copy or a size match; on failure the previous value
                // stays.
                mMainDictionaryPath = file.getAbsolutePath();

            } else {
                mMainDictionaryPath = mFileName;
            }
            return true;
        } catch (Resources.NotFoundException e) {
            Log.i(TAG, e.getMessage(), e);
        } catch (IOException e) {
            Log.i(TAG, e.getMessage(), e);
        }
        return false;
    }

    private boolean copyStream2File(InputStream inputStream, File dst) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dst);
            byte[] buf = new byte[1024];
            int len;
            // Copies in 1 KB chunks until read returns -1 or 0. Both streams are closed in the
            // finally block on every path.
            while ((len = inputStream.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            Log.d(TAG, "copyStream2File success");
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    final boolean createUserDictionaryFile() {
        // The file lives in the app's files directory, for example files/user_en_1.dict for
        // English.
        userDictionaryAbsolutePath = getXMDictionaryAbsolutePath(mContext, mLocale, TYPE_USER);
        File userDictionaryFile = new File(userDictionaryAbsolutePath);
        // Returns true when the file already exists or was just created, and false when creation
        // fails or throws.
        if (!userDictionaryFile.exists()) {
            try {
                return userDictionaryFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * These fields hold the point count, coordinate copies and result of the last gesture sent to
     * the engine, so an identical repeated track is answered from this cache.
     */
    private int inputPointSize;
    private byte[] predictTrackResult;
    private int[] inputXs;
    private int[] inputYs;
    private int[] inputTimes;

    private byte[] getGestureResult(GestureTrack pointerTracker, ProximityInfo proximityInfo) {
        byte[] nativePredictData = null;
        if (pointerTracker != null && proximityInfo != null) {
            // The native track is cleared on every call, before the cache check, whether or not
            // new points follow.
            nativeResetTrack(KikaDictionaryUtils.initEngine());
            int[] xs = pointerTracker.getXCoordinates();
            int[] ys = pointerTracker.getYCoordinates();
            int[] times = pointerTracker.getTimes();
            // A track whose point count and all three arrays match the last one returns the stored
            // result without calling the engine again.
            if (pointerTracker.getPointCount() == inputPointSize
                    && Arrays.equals(xs, inputXs) && Arrays.equals(ys, inputYs)
                    && Arrays.equals(times, inputTimes)) {
                return predictTrackResult;
            }
            // Tracks of more than 256 points get null and leave the cache unchanged.
            if (pointerTracker.getPointCount() > 256) {
                return nativePredictData;
            } else {
                inputPointSize = pointerTracker.getPointCount();
                // Copies are stored so that later changes to the tracker's arrays cannot alter the
                // cached track.
                inputXs = xs == null ? null : xs.clone();
                inputYs = ys == null ? null : ys.clone();
                inputTimes = times == null ? null : times.clone();
            }
            // Loops over the whole xs array, not just getPointCount() entries. Points whose x, y
            // and time are all zero are not sent.
            for (int index = 0; index < xs.length; index++) {
                if (0 == xs[index] && 0 == ys[index] && 0 == times[index]) {
                } else {
                    nativeAddTrack(KikaDictionaryUtils.initEngine(), xs[index], ys[index], times[index]);
                }
            }
            nativePredictData = nativePredictTrack(KikaDictionaryUtils.initEngine());
            // Cached together with the inputs above so that the next identical track can reuse it.
            predictTrackResult = nativePredictData;
        }
        return nativePredictData;
    }

    private int getMainDictionaryID() {
        int id = 0;     
        Log.i(TAG,"locale:"+mLocale);
        if (mLocale != null) {
        	StringBuilder builder=new StringBuilder();
        	// The raw name is built from the language only, for example "main_en" for any English
        	// locale. The id stays 0 when the locale is null or no such resource exists.
        	builder.append("main_");
        	builder.append(mLocale.getLanguage());
        	String mainStr=builder.toString();
            id = mContext.getResources().getIdentifier( mainStr, "raw", mContext.getPackageName());
        }
        return id;
    }

    private static int getRawResouceID(Context context, Locale locale, String[] dictTypes, String[] suffixs) {
        String resName = connectDictionaryResName(context, locale, dictTypes, suffixs);
        return context.getResources().getIdentifier(resName, "raw", context.getPackageName());
    }

    private static String getXMDictionaryAbsolutePath(Context context, Locale locale, String dictType) {
        String dictionaryAbsolutePath = "";
        if (context != null && dictType != null) {
            String dictionaryFileName = getXMDictionaryFileName(context, locale, dictType);
            // A null locale gives an empty file name, so the path then ends in "/".
            dictionaryAbsolutePath = context.getFilesDir() + "/" + dictionaryFileName;
            Log.d(TAG, "dictionaryAbsolutePath : " + dictionaryAbsolutePath);
        }
        return dictionaryAbsolutePath;
    }

    private static String getXMDictionaryFileName(Context context, Locale locale, String dictType) {
        return connectDictionaryFileName(context, locale, new String[]{dictType}, DICT_SUFFIXS);
    }

    private ArrayList<Suggestion> handlePredictResult(byte[] nativePredictData) {
        // Null or empty engine output gives null rather than an empty list.
        if (nativePredictData == null || nativePredictData.length == 0){
            return null;
        }
        Log.i(TAG, "nativePredictData: " + nativePredictData);
        String predictDataStr = null;
        try {
            // Java's "UTF-16" decoder honours a byte-order mark and otherwise reads big-endian.
            predictDataStr = new String(nativePredictData, "UTF-16");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ArrayList<Suggestion> list = null;
        // split drops trailing empty strings, so "hello\nhelp\n" gives two words.
        String[] words = predictDataStr.split("\n");
        if(words != null && words.length > 0){
            list = new ArrayList<Suggestion>();        
            for(int i=0;i<words.length;i++){
        	words[i] = words[i].trim();
                // Each word is trimmed, and every entry gets the same score, Integer.MAX_VALUE.
                list.add(new Suggestion(words[i], Integer.MAX_VALUE, 6, this, -1, -1));
            }
            Log.d(TAG, "list:" + list.toString());

        }
        return list;
    }

    final void initDictionaryPath() {
        // The name is appended straight onto the storage directory string with no separator, for
        // example "user_en_US.dict" for locale en_US. The cell path follows the same pattern.
        mUserDictionaryPath = StorageDirUtils.getStorageDir(mContext) + TYPE_USER + "_" + mLocale + ".dict";
        mCellDictionaryPath =StorageDirUtils.getStorageDir(mContext) + TYPE_CELL + "_" + mLocale + ".dict"; 
        }
    
    /**
     * A synchronized native method locks this instance, so concurrent predictions run one at a
     * time.
     */
    private synchronized native byte[] nativePredict(String preWord, int engine, String seg, int number) ;
    private native byte[] nativeSelect(int engine, String currentword, String prevword);
    private native void nativeAddTrack(int engine, int x, int y, int t);
    private native byte[] nativePredictTrack(int engine);
    final native void nativeOpen(int engine, String sysPath, String usrPath, String cellPath);

    private native void nativeClose(int eginnge);

    private native void nativeResetTrack(int eginnge);

    private native void nativeResetInput(int engine);

    private native void nativeResetKeyboard(int eginne, int[] coords, int[] labels,
                                            int[] codes, int[] offsets, float[] touchWidth);
    
    private void openDictionary() {
        // A fresh executor is created per call. shutdown lets the queued task finish, after which
        // the thread ends.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new DictionaryOpenTask(this));
        executor.shutdown();
    }

    @Override
    public void close() {
        closeInternalLocked();
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Closing here as well covers an instance that is dropped without close.
            closeInternalLocked();
        } finally {
            super.finalize();
        }
    }

    public ArrayList<Suggestion> getSelectSuggestions(String currentword, String prevword) {
        // Null or empty words become "", and only currentword is lowercased.
        if (TextUtils.isEmpty(currentword)) {
            currentword = "";
        }
        if (TextUtils.isEmpty(prevword)) {
            prevword = "";
        }
        Log.i(TAG, "selectWord: " + currentword);
        byte[] nativePredictData = nativeSelect(KikaDictionaryUtils.initEngine(), currentword.toLowerCase(), prevword);
        return handlePredictResult(nativePredictData);
    }

    @Override
    public ArrayList<Suggestion> getSuggestions(Session codes, String prevWordForBigram, ProximityInfo proximityInfo, boolean oneByte, int[] nextLettersFrequencies) {
        return getSuggestionsWithSessionId(codes, prevWordForBigram, proximityInfo, oneByte, nextLettersFrequencies, 0);
    }

    @Override
    public ArrayList<Suggestion> getSuggestionsWithSessionId(Session codes, String prevWordForBigram, ProximityInfo proximityInfo, boolean oneByte, int[] nextLettersFrequencies, int sessionId) {
        ArrayList<Suggestion> list = null;
        if (codes != null) {
        	 String typedWord = codes.getTypedWord().toLowerCase();
             String prevWord = prevWordForBigram == null ? null : prevWordForBigram.toLowerCase();
             Log.d(TAG, "typedWord = " + typedWord + ", prevWord = " + prevWord);
             byte[] nativePredictData = null;
             // Batch (gesture) input takes the track path and ignores typedWord.
             if (codes.isBatchInput()) {
                 nativePredictData = getGestureResult(codes.getGestureTrack(), proximityInfo);
             } else {
                 if (prevWord == null){
                     prevWord = "";
                 }
                 // With nothing typed but a previous word, the previous word is sent to select as
                 // the current one; for example, prev "hello" gives getSelectSuggestions("hello",
                 // ""). With neither, the data stays null and the result is null.
                 if (TextUtils.isEmpty(typedWord)) {
                	 		if(!TextUtils.isEmpty(prevWord)){
                	 			return getSelectSuggestions(prevWord,"");// select
                	 		}
                 } else {
                        nativePredictData = nativePredict(prevWord, KikaDictionaryUtils.initEngine(), typedWord, 10);
                        Log.d(TAG, "nativePredictData.length:" + nativePredictData.length);
                }
             }
             list = handlePredictResult(nativePredictData);
        }        
        return list;
    }

    @Deprecated
    public int getXMDictionaryRawID(Context context, Locale locale, String dictType) {
        return getRawResouceID(context, locale, new String[]{dictType}, DICT_SUFFIXS);
    }

    public boolean isValidDictionary() {
        // True once the shared engine handle exists. Calling this creates the handle if needed,
        // and it says nothing about whether nativeOpen has run.
        return KikaDictionaryUtils.initEngine() != 0;
    }

    @Override
    public boolean isValidWord(String word) {
        return KikaDictionaryUtils.isValidWord(word);
    }

    /**
     * Opens the engine on the downloaded dictionary of the locale, or else on the bundled raw one
     * copied to disk, with the user's and the cell dictionary files beside it.
     */
    static final class DictionaryOpenTask implements Runnable {
        private final KikaDictionary dictionary;

        DictionaryOpenTask(KikaDictionary dictionary) {
            this.dictionary = dictionary;
        }

        @Override
        public void run() {
            KikaDictionary d = dictionary;
            d.initDictionaryPath();
            // Empty when no downloaded main dictionary is found for the locale; mFileName is used
            // instead.
            String downloaded = DictionaryManager.findLocalDictPath(
                    EngineConfigLoader.getDefaultEngineType(), DictionaryManager.DICT_TYPE_MAIN, d.mLocale);
            // Nothing is opened or broadcast when copyAssert2Disk fails.
            if (d.copyAssert2Disk(TextUtils.isEmpty(downloaded) ? d.mFileName : downloaded)) {
                // The handle is obtained outside the lock, while nativeOpen and the recording of
                // the handle happen under it.
                int engine = KikaDictionaryUtils.initEngine();
                synchronized (d) {
                    // A close that ran first leaves mClosed set, so the dictionary is not opened.
                    if (!d.mClosed) {
                        d.nativeOpen(engine, d.mMainDictionaryPath, d.mUserDictionaryPath, d.mCellDictionaryPath);
                        d.nativeOpenResult = engine;
                        // The broadcast is limited to this app's own package.
                        d.mContext.sendBroadcast(new Intent(Suggest.ACTION_DICTIONARY_OPENED)
                                .setPackage(d.mContext.getPackageName()));
                    }
                }
            }
        }
    }
}
