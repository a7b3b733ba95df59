/*
 * Keeps track of which keyboard dictionaries are installed and where their files live. A shared
 * static list of DictLocalInfo entries is filled by syncDictPreferences from preferences (legacy
 * or current JSON) or the bundled dictionary.json asset, merged with the asset list and written
 * back. findLocalDictPath and getLocalDictVersion then resolve a file for an engine type,
 * dictionary type and locale, checking the external dictionary directory before the internal one.
 * File names follow engine_dictType_locale_version or main_<locale>, and encodeName/decodeName
 * percent-escape ids into directory-safe names. unzipLocalDictsAsync extracts bundled .7z archives
 * on a background thread and broadcasts when done, while scanDictInfos reads binary headers to
 * list the newest dictionary per locale.
 */
package com.ixvonix.lib;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Log;

import com.android.inputmethod.latin.makedict.BinaryDictIOUtils;
import com.android.inputmethod.latin.makedict.FormatSpec;
import com.bluelinelabs.logansquare.LoganSquare;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.hu.andun7z.AndUn7z;
import com.bralerix.application.IMEApplication;
import com.bralerix.model.app.DictDownloadData;
import com.bralerix.model.app.DictDownloadInfo;
import com.bralerix.model.app.DictLocalInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DictionaryManager {
    private static final String LOG_TAG = "Dictionary";
    private static final String APP_PACKAGE_NAME = "com.ikeyboard.theme.petal";
    /**
     * Width of each escape: encodeName zero-pads every escaped code point to this many hex digits
     * and decodeName reads back exactly this many after '%'.
     */
    private static final int HEX_CODE_POINT_LENGTH = 6;
    public static final String SEPARATOR = "_";
    public static final String MAIN_PREFIX = "main_";
    public static final String ZIP_EXTENSION = ".zip";
    public static final String SEVEN_ZIP_EXTENSION = ".7z";
    public static final String DICT_JSON_ASSET = "dictionary.json";
    public static final int DICT_TYPE_MAIN = 0;
    public static final int DICT_TYPE_PREDICTION = 5;
    /**
     * Shared, mutable list replaced wholesale by updateDictInfos, parseLegacyDictJson and
     * syncDictPreferences and returned as-is by getDictInfos; it is empty until one of those runs.
     */
    private static List<DictLocalInfo> dictInfoList =  new ArrayList<DictLocalInfo>();
    /**
     * Checked and set under the class lock in unzipLocalDictsAsync and cleared in onPostExecute,
     * so a second call while extraction runs returns at once.
     */
    private static boolean unzipInProgress = false;

    private DictionaryManager() {
    }

    // 0 to 9, A to Z, a to z and the underscore.
    private static boolean isUrlSafeChar(final int codePoint) {
        return (codePoint >= 0x30 && codePoint <= 0x39)
                || (codePoint >= 0x41 && codePoint <= 0x5A)
                || (codePoint >= 0x61 && codePoint <= 0x7A)
                || codePoint == 0x5F;
    }

    /**
     * Escapes every code point outside [0-9A-Za-z_] as '%' plus six lower-case hex digits so the
     * result can serve as a file or directory name; for example "en:main" becomes "en%00003amain".
     * Iteration is by code point, so a supplementary character becomes one escape rather than two
     * surrogate escapes.
     */
    public static String encodeName(final String name) {
        final StringBuilder sb = new StringBuilder();
        final int nameLength = name.length();
        for (int i = 0; i < nameLength; i = name.offsetByCodePoints(i, 1)) {
            final int codePoint = name.codePointAt(i);
            if (isUrlSafeChar(codePoint)) {
                sb.appendCodePoint(codePoint);
            } else {
                // A null locale means no locale-specific formatting, and the doubled %% emits a
                // literal '%'.
                final String peCodePoint = String.format((Locale) null, "%%%1$06x", codePoint);
                sb.append(peCodePoint);
            }
        }
        return sb.toString();
    }

    private static String getInternalDictDir(final Context context) {
        return context.getFilesDir() + File.separator + "dicts";
    }

    /**
     * Same dicts subfolder name as getInternalDictDir, but under the cache directory.
     */
    public static String getCacheDictDir(final Context context) {
        return context.getCacheDir() + File.separator + "dicts";
    }

    /**
     * Reverses encodeName: each '%' must be followed by exactly six hex digits, otherwise
     * substring or parseInt throws. Text without '%' passes through unchanged.
     */
    public static String decodeName(final String name) {
        final StringBuilder sb = new StringBuilder();
        final int nameLength = name.length();
        for (int i = 0; i < nameLength; i = name.offsetByCodePoints(i, 1)) {
            final int codePoint = name.codePointAt(i);
            if ('%' != codePoint) {
                sb.appendCodePoint(codePoint);
            } else {
                final String ue = name.substring(i + 1, i + 1 + HEX_CODE_POINT_LENGTH);
                final int decoded = Integer.parseInt(ue, 0x10);
                // Skips the six digits; with the loop's one-code-point advance the next read
                // starts just after the escape, so for "%00003a" at index 0, i becomes 6 and then
                // 7.
                i += HEX_CODE_POINT_LENGTH;
                sb.appendCodePoint(decoded);
            }
        }
        return sb.toString();
    }

    /**
     * Null when the dicts directory is missing or unreadable, as File.listFiles reports;
     * scanDictInfos checks for that.
     */
    public static File[] listInternalDictFiles(final Context context) {
        return new File(getInternalDictDir(context)).listFiles();
    }

    /**
     * Get the locale part of an encoded dictionary name.
     *
     * @param encodedName The encoded dictionary name.
     * @return A locale name, or null if the decoded name is not valid.
     */
    public static String getLocaleName(final String encodedName) {
        final String decodedName = decodeName(encodedName);
        final String[] parts = decodedName.split(":");
        // split drops trailing empty parts, so "en:" yields one part and returns null, as do names
        // with no colon or with more than one.
        if (2 != parts.length) return null;
        return parts[0];
    }

    /**
     * Creates getInternalDictDir/<encoded name> when absent; if mkdirs fails it only logs, so
     * callers still get the path and meet the problem when writing.
     */
    private static String ensureLocaleDir(final String fileName, Context context) {
        final String encodedName = encodeName(fileName);
        final String localeDirName = getInternalDictDir(context) + File.separator + encodedName;
        final File localeDir = new File(localeDirName);
        if (!localeDir.exists()) {
            if (!localeDir.mkdirs()) {
                Log.e(LOG_TAG, "Could not create the directory for locale" + fileName);
            }
        }
        return localeDirName;
    }

    public static File getDictFile(final String id, final String locale, Context context) {
        final String fileName = encodeName(id);
        // Both the locale directory and the file name are encoded, so ids containing ':' or other
        // unsafe characters still give valid names.
        return new File(ensureLocaleDir(locale, context), fileName);
    }

    /**
     * True only for "main:<something>" with exactly one colon, the form toLocaleKey builds.
     */
    public static boolean isMainDictKey(final String key) {
        final String[] parts = key.split(":");
        if (2 != parts.length) return false;

        return "main".equals(parts[0]);
    }


    /**
     * Download target is <download dir>/<buildDictFileName>; getDictArchivePath adds the archive
     * extension to the same base.
     */
    public static String getDictDownloadPath(DictDownloadData dictDownloadData) {
        return FileUtils2.getDownloadDir(IMEApplication.getInstance()).getAbsolutePath() + "/" + buildDictFileName(dictDownloadData.dictInfo);
    }

    /**
     * Always ends in .7z, the only extension unzipArchive extracts.
     */
    public static String getDictArchivePath(DictDownloadData dictDownloadData) {
        return getDictDownloadPath(dictDownloadData) + SEVEN_ZIP_EXTENSION;
    }

    /**
     * Joins engine type, dictionary type, locale and version with '_': engine 1, type 0, locale
     * "en_US", version 3 gives "1_0_en_US_3". The version comes last so getLocalDictVersion can
     * read it back after the last '_'.
     */
    public static String buildDictFileName(DictDownloadInfo dictInfo) {
        return dictInfo.engineType + SEPARATOR + dictInfo.dictType + SEPARATOR + dictInfo.locale + SEPARATOR + dictInfo.version;
    }

    /**
     * Same layout as buildDictFileName but with usingLocale; this is the name findLocalDictPath
     * looks for on disk.
     */
    public static String buildLocalDictFileName(DictLocalInfo dictInfo) {
        return dictInfo.engineType + SEPARATOR + dictInfo.dictType + SEPARATOR + dictInfo.usingLocale + SEPARATOR + dictInfo.version;
    }

    public static String getDictDownloadCachePath(DictDownloadData dictDownloadData) {
        return FileUtils2.getExternalDictDir(IMEApplication.getInstance()).getAbsolutePath() + "/" + buildDictFileName(dictDownloadData.dictInfo);
    }

    /**
     * Reads the configured entries fresh from preferences, not from the shared list, and returns
     * the path of the first entry whose engine and dictionary type match and whose file exists.
     * Returns "" when nothing is found.
     */
    public static String findLocalDictPath( int engineType, int dictType, Locale usingLocale) {
        String dictFilePath = "";
        List<DictLocalInfo> dictLocalInfos = parseLocalDictInfos(Config.getEngineDictConfig(PreferenceManager.getDefaultSharedPreferences(IMEApplication.getInstance())));
        for ( DictLocalInfo localInfo : dictLocalInfos) {
            if (localInfo.engineType == engineType && localInfo.dictType == dictType) {
                // A full-locale match such as "en_US" is tried only when the locale has a country;
                // otherwise, or if the full form differs, the entry can still match on the
                // language alone. Entries are taken in list order, so an existing "en" file listed
                // before "en_US" wins for en_US.
                if (!usingLocale.getCountry().isEmpty() && TextUtils.equals( localInfo.usingLocale, usingLocale.toString()) ) {
                    final String localDictFileName = buildLocalDictFileName(localInfo);
                    final File externalDictFile = new File(FileUtils2.getExternalDictDir(IMEApplication.getInstance()), localDictFileName);
                    // The external copy is preferred; the internal dictionary directory is checked
                    // only when no external file exists.
                    if ( FileUtils2.exists(externalDictFile)) {
                        dictFilePath = externalDictFile.getAbsolutePath();
                        break;
                    } else {
                        final File internalDictFile = new File(FileUtils2.getDictDir(IMEApplication.getInstance()), localDictFileName);
                        if ( FileUtils2.exists(internalDictFile)) {
                            dictFilePath = internalDictFile.getAbsolutePath();
                            break;
                        }
                    }
                } else if ( TextUtils.equals( localInfo.usingLocale, usingLocale.getLanguage()) ) {
                    final String localDictFileName = buildLocalDictFileName(localInfo);
                    final File externalDictFile = new File(FileUtils2.getExternalDictDir(IMEApplication.getInstance()), localDictFileName);
                    if ( FileUtils2.exists(externalDictFile)) {
                        dictFilePath = externalDictFile.getAbsolutePath();
                        break;
                    } else {
                        final File internalDictFile = new File(FileUtils2.getDictDir(IMEApplication.getInstance()), localDictFileName);
                        if ( FileUtils2.exists(internalDictFile)) {
                            dictFilePath = internalDictFile.getAbsolutePath();
                            break;
                        }
                    }
                }
            }
        }
        return dictFilePath;
    }


    @Nullable
    public static String findLocaleDictPath(final Locale locale, final Context context) {
        // Empty suffix, so the configured file from findLocalDictPath is tried before the main_
        // names in the internal dictionary directory.
        final File localeDictFile = findLocaleDictFile(locale, FileUtils2.getDictDir(context), "");
        return localeDictFile != null ? localeDictFile.getAbsolutePath() : null;
    }

    @Nullable
    public static String findLocaleMp3Path(final Locale locale, final Context context) {
        // With the .mp3 suffix only main_<locale>.mp3 names in the external directory are tried;
        // the configured-path lookup is computed but not used.
        final File localeMp3File = findLocaleDictFile(locale, FileUtils2.getExternalDictDir(context), ".mp3");
        return localeMp3File != null ? localeMp3File.getAbsolutePath() : null;
    }

    /**
     * Returns the first existing candidate or null, and tries nothing when dir doesn't exist. For
     * en_US with suffix "" the candidates are the configured file for the default engine and
     * dictionary type 0, then dir/main_en_us, then dir/main_en.
     */
    @Nullable
    private static File findLocaleDictFile(final Locale locale, final File dir, final String suffix) {
        if (FileUtils2.exists(dir)) {
            // Dictionary type 0 is DICT_TYPE_MAIN; when no configured entry matches, the path
            // string is empty.
            File dictFile = new File(findLocalDictPath( EngineConfigLoader.getDefaultEngineType(),  0,  locale));
            if (suffix.isEmpty() && FileUtils2.exists(dictFile)) {
                return dictFile;
            }
            if (!locale.getCountry().isEmpty()) {
                // The full locale is lower-cased, so en_US maps to main_en_us.
                dictFile = new File(dir, MAIN_PREFIX + locale.toString().toLowerCase(Locale.ROOT) + suffix);
                if ( FileUtils2.exists(dictFile)) {
                    return dictFile;
                }
            }
            dictFile = new File(dir, MAIN_PREFIX + locale.getLanguage() + suffix);
            if ( FileUtils2.exists(dictFile)) {
                return dictFile;
            }
        }
        return null;
    }

    public static File getLocaleDictFile(final Locale locale, Context context) {
        final String language = locale.getLanguage();
        return getLocaleDictFileByLanguage(language, context);
    }

    /**
     * Only the language is used, so en_US and en_GB share main_en; unzipLocalDictsAsync uses this
     * name to see whether a default dictionary is already extracted.
     */
    public static File getLocaleDictFileByLanguage(String language, Context context) {
        return new File(FileUtils2.getDictDir(context), MAIN_PREFIX + language);
    }

    public static int getRawResourceId(final Resources resources, final String language,
                                       final String packageName) {
        // An empty language skips the lookup; getIdentifier returns 0 when no raw resource
        // main_<language> exists in the package.
        final int rawResId = !language.isEmpty() ? resources.getIdentifier(MAIN_PREFIX + language, "raw", packageName) : 0;
        return rawResId != 0 ? rawResId : 0;
    }

    /**
     * Same two-step order as findLocaleDictFile but over raw resources in the fixed package:
     * main_en_us first for a locale with a country, then main_en, else 0.
     */
    public static int getLocaleRawResId(final Resources resources, final Locale locale) {
        int rawResId;
        if (!locale.getCountry().isEmpty()) {
            rawResId = resources.getIdentifier(MAIN_PREFIX + locale.toString().toLowerCase(Locale.ROOT), "raw", APP_PACKAGE_NAME);
            if (rawResId != 0) {
                return rawResId;
            }
        }
        rawResId = resources.getIdentifier(MAIN_PREFIX + locale.getLanguage(), "raw", APP_PACKAGE_NAME);
        return rawResId != 0 ? rawResId : 0;
    }

    /**
     * Emoji dictionaries are named main_e_<language>; a null resources or locale gives 0 without a
     * lookup.
     */
    public static int getEmojiRawResId(final Resources resources, final Locale locale) {
        return resources != null && locale != null ? resources.getIdentifier(MAIN_PREFIX + "e_" + locale.getLanguage(), "raw", APP_PACKAGE_NAME) : 0;
    }

    public static int getEmojiRawResIdInPackage(final Resources resources, final Locale locale,
            final String packageName) {
        // Same naming as getEmojiRawResId but searched in the caller's package.
        final int rawResId = resources != null && locale != null ?
                resources.getIdentifier(MAIN_PREFIX + "e_" + locale.getLanguage(), "raw", packageName) : 0;
        return rawResId;
    }

    public static String getEmojiDictPath(Locale locale, Context context) {
        // Path only, not checked for existence; it is the same name unzipLocalDictsAsync checks
        // for its "e_en" entry.
        return new File(FileUtils2.getDictDir(context), MAIN_PREFIX + "e_" + locale.getLanguage()).getAbsolutePath();
    }

    public static String toLocaleKey(final Locale locale) {
        // Builds "main:<language>", the key form isMainDictKey accepts; the country is dropped.
        return "main:" + locale.getLanguage();
    }

    /**
     * Reads the binary header at the address's offset and returns null when there is none. A
     * missing version becomes 0, while a non-numeric one makes parseInt throw out of this method.
     */
    private static DictFileInfo readDictFileInfo(final AssetFileAddress assetDictFile) {
        final FormatSpec.FileHeader assetHeader = BinaryDictIOUtils.getDictionaryFileHeaderOrNull(
                new File(assetDictFile.filename), assetDictFile.offset);
        if (assetHeader == null) return null;
        final String idName = assetHeader.getId();
        final Locale idLocale = LocaleParser.parseLocale(assetHeader.getLocaleString());
        final String description = assetHeader.getDescription();
        final String version = assetHeader.getVersion();
        final int dictVersion = version == null ? 0 : Integer.parseInt(version);
        return new DictFileInfo(idName, idLocale, description, assetDictFile, dictVersion);
    }

    /**
     * Keeps the newest entry per locale: an incoming entry that is not newer than an existing one
     * for its locale is dropped, otherwise older same-locale entries are removed and it is
     * appended. With en v3 present, en v5 replaces it and another en v3 is ignored.
     */
    private static void addOrReplaceDictInfo(final ArrayList<DictFileInfo> list,
            final DictFileInfo info) {
        Iterator<DictFileInfo> it = list.iterator();
        while (it.hasNext()) {
            DictFileInfo item = it.next();
            if (!item.locale.equals(info.locale)) {
                continue;
            }
            if (info.version <= item.version) {
                return;
            }
            it.remove();
        }
        list.add(info);
    }

    /**
     * Gathers main dictionaries from each encoded locale directory under the internal dicts
     * folder, then from raw resources for every locale the asset manager reports. Internal files
     * are added first, so an asset dictionary of equal version does not replace them.
     */
    public static ArrayList<DictFileInfo> scanDictInfos(final Context context) {
        final ArrayList<DictFileInfo> outDictFileInfoList = CollectionFactory.newArrayList();
        final File[] files = listInternalDictFiles(context);
        if (files != null) {
            for (File file : files) {
                // Directory names are encoded locale ids; decoding gives the id used to list that
                // locale's files and to parse the expected locale.
                final String id = decodeName(file.getName());
                final File[] dictFiles = DictFileLookup.getLocaleDictFiles(id, context);
                for (File dictFile : dictFiles) {
                    if (isMainDictKey(decodeName(dictFile.getName()))) {
                        final Locale idLocale = LocaleParser.parseLocale(id);
                        final DictFileInfo info = readDictFileInfo(AssetFileAddress.fromFile(dictFile));
                        // A file counts only when its header locale equals the locale its
                        // directory names.
                        if (info != null && info.locale.equals(idLocale)) {
                            addOrReplaceDictInfo(outDictFileInfoList, info);
                        }
                    }
                }
            }
        }
        // Each locale the assets hold resources for is probed for a main_ raw resource.
        final String[] locales = context.getResources().getAssets().getLocales();
        for (String localeString : locales) {
            final Locale locale = LocaleParser.parseLocale(localeString);
            int rawResId = getLocaleRawResId(context.getResources(), locale);
            if (rawResId != 0) {
                AssetFileAddress assetFileDictFile = DictFileLookup.getAssetFileAddress(context, rawResId);
                DictFileInfo info = readDictFileInfo(assetFileDictFile);
                if (info != null && info.locale != null && info.locale.equals(locale)) {
                    addOrReplaceDictInfo(outDictFileInfoList, info);
                }
            }
        }
        return outDictFileInfoList;
    }

    /**
     * Returns an empty list when parsing throws; the error is logged and reported, so no exception
     * reaches the caller.
     */
    public static List<DictLocalInfo> parseLocalDictInfos(String infoStr) {
        List<DictLocalInfo> list = new ArrayList<>();
        try {
            list = LoganSquare.parseList(infoStr, DictLocalInfo.class);
        } catch (Exception e) {
            Log.e(LOG_TAG, "json parse error", e);
            Crashlytics.logException(e);
        }
        return list;
    }

    public static void updateDictInfos(String infoStr) {
        // Replaces the shared list; a parse failure leaves it empty.
        dictInfoList = parseLocalDictInfos(infoStr);
    }

    /**
     * Converts the legacy format, an array of objects mapping a dictionary name to its version,
     * into DictLocalInfo entries, reading only the first key of each object. The result also
     * replaces the shared list, which becomes empty when the text is not a JSON array.
     */
    public static List<DictLocalInfo> parseLegacyDictJson(String jsonStr) {

        JSONArray json;
        try {
            json = new JSONArray(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
            dictInfoList = new ArrayList<>();
            return dictInfoList;
        }

        // insert old dictionary info to dict info list
        List<DictLocalInfo> list = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            JSONObject obj = json.optJSONObject(i);
            if (null != obj) {
                DictLocalInfo localInfo = new DictLocalInfo();
                // Default engine for legacy entries, overridden only by the emoji entry; an object
                // with no keys is still added with this engine and every other field at its
                // default.
                localInfo.engineType = EngineConfigLoader.ENGINE_TYPE_ZERO;
                Iterator<String> keyStr = obj.keys();
                if (keyStr.hasNext()) {
                    String key = keyStr.next();
                    // optInt gives 0 when the value is missing or not a number.
                    int value = obj.optInt(key);
                    // The emoji entry gets English, engine type two and version 1 whatever its
                    // stored value.
                    if (TextUtils.equals(key, "emoji_v2_en")) {
                        localInfo.engineType = EngineConfigLoader.ENGINE_TYPE_TWO;
                        localInfo.toDownLocale = "en";
                        localInfo.usingLocale = "en";
                        localInfo.version = 1;
                        localInfo.dictType = DictionaryManager.DICT_TYPE_MAIN;
                        localInfo.isABTestDict = 0;
                    } else if (key.contains("_")) {
                        // A key such as "pt_br" becomes usingLocale "pt_BR"; parts after the
                        // second are ignored.
                        String[] localeList = key.split("_");
                        String country = localeList[1].toUpperCase(Locale.ROOT);
                        localInfo.usingLocale = localeList[0] + "_" + country;
                        localInfo.toDownLocale = localInfo.usingLocale;
                        localInfo.version = value;
                        localInfo.dictType = DictionaryManager.DICT_TYPE_MAIN;
                        localInfo.isABTestDict = 0;
                    } else {
                        localInfo.toDownLocale = key;
                        localInfo.usingLocale = key;
                        localInfo.version = value;
                        localInfo.dictType = DictionaryManager.DICT_TYPE_MAIN;
                        localInfo.isABTestDict = 0;
                    }
                }
                list.add(localInfo);
            }
        }

        dictInfoList = list;
        return dictInfoList;
    }

    /**
     * For each entry in the bundled dictionary.json, finds the first local entry with the same
     * engine type, dictionary type and usingLocale. An equal or higher asset version replaces that
     * entry and a broadcast carries the old external file's path under old_dict_file_path; no
     * match adds the asset entry; an older asset entry changes nothing. Edits localInfoList in
     * place, and any exception stops the merge after logging.
     */
    private static void mergeAssetDictInfos(List<DictLocalInfo> localInfoList) {
        try {
            List<DictLocalInfo> assetDictList = LoganSquare.parseList(IMEApplication.getInstance().getAssets().open(DICT_JSON_ASSET), DictLocalInfo.class);
            for (int i = 0; i < assetDictList.size(); i++) {
                DictLocalInfo assetDictInfo = assetDictList.get(i);
                boolean isNewer = false;
                boolean isMatched = false;
                DictLocalInfo remoteInfo = null;
                for (int j = 0; j < localInfoList.size(); j++) {
                    DictLocalInfo localInfo = localInfoList.get(j);
                    if (assetDictInfo.engineType == localInfo.engineType && assetDictInfo.dictType == localInfo.dictType && TextUtils.equals(assetDictInfo.usingLocale, localInfo.usingLocale)) {
                        if (assetDictInfo.version >= localInfo.version) {
                            isNewer = true;
                            remoteInfo = localInfo;
                        }
                        isMatched = true;
                        break;
                    }
                }

                if (isNewer) {
                    localInfoList.remove(remoteInfo);
                    localInfoList.add(assetDictInfo);
                    File dictDir = FileUtils2.getExternalDictDir(IMEApplication.getInstance());
                    // Built from the removed entry's fields, so it names the file that entry
                    // pointed to in the external directory.
                    File oldFile = new File(dictDir, DictionaryManager.buildLocalDictFileName(remoteInfo));
                    Intent intent = new Intent("com.ikeyboard.theme.petal.dictionarypack.aosp.newdict");
                    intent.putExtra("old_dict_file_path", oldFile.getAbsolutePath());
                    IMEApplication.getInstance().sendBroadcast(intent);
                } else if (!isMatched) {
                    localInfoList.add(assetDictInfo);
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "json parse error", e);
            Crashlytics.logException(e);
        }
    }

    /**
     * When a configured file is found, its version is the number after the last '_' in the path:
     * "..._3" gives 3. Otherwise the result is 1 if a main dictionary or .mp3 file exists for the
     * locale, and 0 if neither does.
     */
    public static int getLocalDictVersion( int engineType, int dictType, Locale usingLocale ) {
        String localDictVersionPath = findLocalDictPath( engineType, dictType, usingLocale);
        int localVersion = 1;
        if (!TextUtils.isEmpty(localDictVersionPath)) {
            try {
                // Text after the last '_' is the version because file names end in _<version>; if
                // it isn't a number the exception is reported and the file checks below decide.
                return Integer.parseInt(localDictVersionPath.substring(localDictVersionPath.lastIndexOf(SEPARATOR) + 1));
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
        String localeDictPath = DictionaryManager.findLocaleDictPath(usingLocale, IMEApplication.getInstance());
        if (TextUtils.isEmpty(localeDictPath) || !FileUtils2.exists(new File(localeDictPath))) {
            String localeMp3Path = DictionaryManager.findLocaleMp3Path(usingLocale, IMEApplication.getInstance());
            if (TextUtils.isEmpty(localeMp3Path) || !FileUtils2.exists(new File(localeMp3Path))) {
                localVersion = 0;
            }
        }
        return localVersion;
    }

    /**
     * Turns the dictionary config in preferences into one current-format JSON list and loads it
     * into the shared list. Legacy config takes priority; otherwise current config is re-read and
     * merged with the asset list; with neither, the asset JSON is stored as it is. A null context
     * returns without change.
     */
    public static void syncDictPreferences(Context context) {
        if (null == context) {
            return;
        }
        String oldStyleJsonStr;
        String newStyleJsonStr;
        String assetJsonStr = null;

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        newStyleJsonStr = Config.getEngineDictConfig(sp);
        oldStyleJsonStr = Config.getLegacyDictConfig(sp);
		
        if (!TextUtils.isEmpty(oldStyleJsonStr)) {
            // parse old style dict info, and replace engine_config, merge with asset dict info
            Config.setLegacyDictConfig(sp, "");
            parseLegacyDictJson(oldStyleJsonStr);
            mergeAssetDictInfos(dictInfoList);
            Config.setEngineDictConfig(sp, serializeDictInfos(dictInfoList));
        } else if (!TextUtils.isEmpty(newStyleJsonStr)) {
            // Anything before the first '[' is dropped so only the JSON array is parsed.
            updateDictInfos(newStyleJsonStr.substring(newStyleJsonStr.indexOf("["), newStyleJsonStr.length()));
            mergeAssetDictInfos(dictInfoList);
            Config.setEngineDictConfig(sp, serializeDictInfos(dictInfoList));
        } else {
            // save current asset dict list to engine_config
            InputStream inputStream = null;
            try {
                // Reads the whole asset into memory in 10 KB chunks; on failure assetJsonStr stays
                // null and preferences are left unchanged.
                inputStream = context.getAssets().open(DICT_JSON_ASSET);
                ByteArrayOutputStream writer = new ByteArrayOutputStream();
                byte[] buff = new byte[1024*10];
                int len = 0;
                while ((len = inputStream.read(buff)) != -1) {
                    writer.write(buff, 0, len);
                }
                assetJsonStr = writer.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != inputStream) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // This branch stores the asset text directly, with no merge step.
            if (!TextUtils.isEmpty(assetJsonStr)) {
                Config.setEngineDictConfig(sp, assetJsonStr);
                updateDictInfos(assetJsonStr);
            }
        }
    }

    public static List<DictLocalInfo> getDictInfos() {
        // Returns the shared list itself: edits by callers change it, and a later replacement is
        // seen only by calling again.
        return dictInfoList;
    }

    /**
     * Returns "" when serialization fails, and syncDictPreferences then stores that as the config.
     */
    public static String serializeDictInfos( List<DictLocalInfo> infos ) {
        String list = "";
        try {
            list = LoganSquare.serialize(infos);
        } catch (Exception e) {
            Log.e(LOG_TAG, "dictInfoToJsonStr error", e);
            Crashlytics.logException(e);
        }
        return list;
    }

    @WorkerThread
    private static boolean unzipMainDict(@NonNull Context context, @NonNull String localeFullName) {
        File dictDir = FileUtils2.getDictDir(context);
        if (dictDir == null) {
            return false;
        }

        return unzipArchive(context, MAIN_PREFIX + localeFullName + SEVEN_ZIP_EXTENSION, dictDir.getAbsolutePath());
    }

    /**
     * Runs at most one extraction at a time, since the synchronized check-and-set of
     * unzipInProgress turns away calls until onPostExecute clears it. Each default dictionary that
     * is missing, or every one after an app upgrade, is extracted again, and each attempt logs an
     * Answers event with existence, result, error, elapsed time and SDK level.
     */
    public static synchronized void unzipLocalDictsAsync(Context context) {
        if (context == null || unzipInProgress) {
            return;
        }
        unzipInProgress = true;
        // Executed on AsyncTask.THREAD_POOL_EXECUTOR, so it doesn't queue behind other tasks on
        // the default serial executor.
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void[] params) {
                int unzipSuccessCount = 0;
                boolean isAppUpgrade = IMEApplication.getInstance().isAppUpgrade();
                //unzip en dict
                String defaultLocale = "en,e_en";
                String[] defaultLangs = defaultLocale.split(",");
                for (String dict : defaultLangs) {
                    boolean exist = FileUtils2.exists(getLocaleDictFileByLanguage(dict, context));
                    if (!exist || isAppUpgrade) {
                        long start = SystemClock.elapsedRealtime();
                        boolean success = true;
                        String error = "None";
                        try {
                            success = DictionaryManager.unzipMainDict(context, dict);
                            // Counted whenever unzipMainDict returns, true or false; success keeps
                            // the actual result for the event.
                            unzipSuccessCount++;
                        } catch (Exception e) {
                            Log.e(LOG_TAG, "unzip dictionary file failed", e);
                            error = e.getMessage();
                            if (TextUtils.isEmpty(error)) {
                                error = "None";
                            }
                            success = false;
                        }
                        // elapsedRealtime is monotonic, so the measured time is unaffected by
                        // wall-clock changes.
                        long end = SystemClock.elapsedRealtime();
                        long timeCost = end - start;
                        Answers.getInstance().logCustom(new CustomEvent("unzip_local_dictionary")
                                .putCustomAttribute("is_exist", String.valueOf(exist))
                                .putCustomAttribute("is_app_upgrade", String.valueOf(isAppUpgrade))
                                .putCustomAttribute("result", String.valueOf(success))
                                .putCustomAttribute("name", dict)
                                .putCustomAttribute("error", error)
                                .putCustomAttribute("time", timeCost)
                                .putCustomAttribute("os", Build.VERSION.SDK_INT));
                    }
                }

                //unzip extra dict
                String extraLocale = "";
                if (TextUtils.isEmpty(extraLocale)) {
                    return unzipSuccessCount;
                }
                String[] extraLangs = extraLocale.split(",");
                String dictDir = FileUtils2.getDictDir(context).getAbsolutePath();
                for (String dict : extraLangs) {
                    boolean exist = FileUtils2.exists(new File(FileUtils2.getDictDir(context), dict));
                    if (!exist || isAppUpgrade) {
                        long start = SystemClock.elapsedRealtime();
                        boolean success = true;
                        String error = "None";
                        try {
                            success = DictionaryManager.unzipArchive(context, dict, dictDir);
                            unzipSuccessCount++;
                        } catch (Exception e) {
                            Log.e(LOG_TAG, "unzip dictionary file failed", e);
                            error = e.getMessage();
                            if (TextUtils.isEmpty(error)) {
                                error = "None";
                            }
                            success = false;
                        }
                        long end = SystemClock.elapsedRealtime();
                        long timeCost = end - start;
                        Answers.getInstance().logCustom(new CustomEvent("unzip_local_dictionary")
                                .putCustomAttribute("is_exist", String.valueOf(exist))
                                .putCustomAttribute("is_app_upgrade", String.valueOf(isAppUpgrade))
                                .putCustomAttribute("result", String.valueOf(success))
                                .putCustomAttribute("name", dict)
                                .putCustomAttribute("error", error)
                                .putCustomAttribute("time", timeCost)
                                .putCustomAttribute("os", Build.VERSION.SDK_INT));
                    }
                }
                return unzipSuccessCount;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                // Runs on the main thread after the background work, so the flag is reset even
                // when nothing was extracted.
                unzipInProgress = false;
                // A broadcast with no extras announces new dictionary files; nothing is sent when
                // no extraction call returned.
                if (integer > 0) {
                    Intent intent = new Intent("com.ikeyboard.theme.petal.dictionarypack.aosp.newdict");
                    context.sendBroadcast(intent);
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @WorkerThread
    private static boolean unzipArchive(Context context, String archiveFileSource, String targetDir) {
        if (TextUtils.isEmpty(archiveFileSource) || TextUtils.isEmpty(targetDir)) {
            return false;
        }
        boolean success = false;
        if (archiveFileSource.endsWith(SEVEN_ZIP_EXTENSION)) {
            success = AndUn7z.a(context, archiveFileSource, targetDir);
        }
        return success;
    }

    /**
     * Immutable description of one dictionary file built by readDictFileInfo; the KEY_ constants
     * are the column names toContentValues fills.
     */
    public static class DictFileInfo {
        private static final String KEY_ID = "id";
        private static final String KEY_LOCALE = "locale";
        private static final String KEY_DESCRIPTION = "description";
        private static final String KEY_FILENAME = "filename";
        private static final String KEY_DATE = "date";
        private static final String KEY_FILESIZE = "filesize";
        private static final String KEY_VERSION = "version";

        public final String dictId;
        public final Locale locale;
        public final String description;
        /**
         * File name, offset and length of the dictionary data; toContentValues reports the file
         * name and length.
         */
        public final AssetFileAddress fileRef;
        public final int version;

        public DictFileInfo(String id, Locale locale, String description,
                            AssetFileAddress fileRef, int version) {
            this.dictId = id;
            this.locale = locale;
            this.description = description;
            this.fileRef = fileRef;
            this.version = version;
        }

        /**
         * Builds one row from the fields. date is the file's last-modified time in seconds, which
         * File.lastModified reports as 0 for a missing file, and locale must be non-null for
         * toString.
         */
        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put(KEY_ID, dictId);
            values.put(KEY_LOCALE, locale.toString());
            values.put(KEY_DESCRIPTION, description);
            values.put(KEY_FILENAME, fileRef.filename);
            values.put(KEY_DATE,
                    TimeUnit.MILLISECONDS.toSeconds(new File(fileRef.filename).lastModified()));
            values.put(KEY_FILESIZE, fileRef.length);
            values.put(KEY_VERSION, version);
            return values;
        }
    }
}
