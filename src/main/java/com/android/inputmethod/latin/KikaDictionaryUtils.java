/*
 * Static helpers around a single native engine handle shared by the whole process. initEngine
 * creates the handle lazily, and every other call here passes it to a native method, so callers
 * never hold the handle themselves. The class also checks a four-byte stream header against a
 * fixed value. It also copies the bundled main dictionary from raw resources to disk when the file
 * there is missing or a different size.
 */
package com.android.inputmethod.latin;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.android.inputmethod.latin.utils.DictionaryPathHelper;
import com.android.inputmethod.latin.utils.NativeLibraryLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class KikaDictionaryUtils {
    private static final String TAG = KikaDictionaryUtils.class.getSimpleName();
    /**
     * Zero means the handle is not created yet; once set, it is reused for every native call in
     * the process.
     */
    private static int engine = 0;

    static {
        NativeLibraryLoader.loadLibrary();
    }

    public static int initEngine() {
        // Double-checked: the unlocked test skips the lock after creation, and the second test
        // under the lock keeps two racing threads from both calling nativeInitEngine. If the
        // native call returns 0, the next call tries again.
        if (engine == 0) {
            synchronized (KikaDictionaryUtils.class) {
                if (engine == 0) {
                    engine = nativeInitEngine();
                }
            }
        }
        return engine;

    }

    public static boolean isValidWord(String word) {
        // Null and empty words are rejected before reaching native code. Other words are
        // lowercased, so "Hello" is checked as "hello".
        if (TextUtils.isEmpty(word)) {
            return false;
        }
        Log.i("DictEngine","isValidWord:"+word);
        return nativeIsValidWord(KikaDictionaryUtils.initEngine(), word.toLowerCase());
    }

    public static void setLayoutKeys(String charsInKeyboard) {
        nativeSetLayoutKeys(KikaDictionaryUtils.initEngine(), charsInKeyboard);
    }

    public static void setIMEOption(ImeOptionType type, boolean value) {
        Log.i(TAG, "setIMEOption:type:" + type + ", value:" + value);
        // The enum's ordinal is what reaches native code, so reordering the ImeOptionType
        // constants changes which option is set.
        nativeSetImeOption(KikaDictionaryUtils.initEngine(), type.ordinal(), value);
    }

    // Compares the first four bytes of the stream with the dictionary header magic.
    public static boolean isGoogleDict(InputStream inputStream) {
        if (inputStream != null) {
            byte[] buffer = new byte[4];
            try {
                inputStream.read(buffer, 0, 4);
            } catch (IOException e) {
            }
            // Packs the four bytes big-endian into one int and formats it as uppercase hex; for
            // example, bytes 0x12 0x34 0x56 0x78 give "12345678". If the read throws, the buffer
            // stays zero and yields "0", which never matches. A null stream returns false.
            String hex = Integer.toHexString(((buffer[0] << 24) & 0xff000000) | ((buffer[1] << 16) & 0x00ff0000)
                    | ((buffer[2] << 8) & 0x0000ff00)
                    | ((buffer[3]) & 0x000000ff)).toUpperCase();
            return hex.equals("9BC13AFE");
        }
        return false;
    }

    public static boolean copyAssert2Disk(Context mContext, Locale mLocale, String mFileName) {
        Log.i(TAG, "copyAssert2Disk");
        try {
            // Any other file name skips copying and reports success.
            if ("KIKA_MAIN".equals(mFileName)) {
                Log.i(TAG, "copyAssert2Disk:KIKA_MAIN");
                // The raw resource is named "main_" plus the language, for example "main_en". If
                // none exists, the id is 0 and openRawResource throws NotFoundException, which
                // turns into false.
                int raw = mContext.getResources().getIdentifier( "main_" + mLocale.getLanguage(), "raw", mContext.getPackageName());
                InputStream open = mContext.getResources().openRawResource(raw);
                try {
                    File file = new File(DictionaryPathHelper.getDictionaryPath(mLocale,mContext));
                    Log.i(TAG, "targetFile:" + file.getAbsolutePath());
                    // Copies when the target is missing or its length differs from available() on
                    // the resource stream. For example, a 900-byte file set against 1200 available
                    // bytes is overwritten.
                    if (!file.exists() || file.exists()
                            && file.length() != open.available()) {
                        if (!copyStream2File(open, file)) {
                            return false;
                        }
                    } else {
                        Log.i(TAG, "The file size is the same");
                    }
                } finally {
                    // Closes the resource stream on every path, including when the sizes match and
                    // nothing was copied.
                    try {
                        open.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
            return true;
        } catch (Resources.NotFoundException e) {
            Log.i(TAG, e.getMessage(), e);
        } catch (IOException e) {
            Log.i(TAG, e.getMessage(), e);
        }
        return false;
    }

    private static boolean copyStream2File(InputStream inputStream, File dst) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dst);
            byte[] buf = new byte[1024];
            int len;
            // Copies in 1 KB chunks until read returns -1 or 0. Both streams are closed in the
            // finally block whatever the outcome, so the caller cannot reuse inputStream
            // afterwards.
            while ((len = inputStream.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            Log.d(TAG, "copyStream2File success");
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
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

    public static boolean isUseKikaEngine() {
        return true;
    }

    private native static void nativeSetImeOption(int engine, int type, boolean value);

    private native static int nativeInitEngine();

    private native static void nativeSetLayoutKeys(int engine, String charsInKeyboard);

    private native static boolean nativeIsValidWord(int engine, String word);
}
