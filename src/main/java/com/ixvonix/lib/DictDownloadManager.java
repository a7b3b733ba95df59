/*
 * Decides when to ask the server for a newer dictionary for a locale and when to start downloading
 * it. updateAllDictionaries gathers locales and requestDictionary applies an error throttle.
 * requestDictionaryWithCallback then compares the locale with the local dictionary records and
 * calls the API, and a newer result goes either to the caller's callback or straight to
 * downloadDictionaryData, which queues a download task. Two eight-hour windows limit retries: one
 * counts bad server responses, the other counts download and unzip failures reported through
 * incrementErrorCount. The single instance keeps all counters and per-URL cache data in memory
 * only.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.bralerix.application.IMEApplication;
import com.bralerix.datacollect.sdk.Agent;
import com.bralerix.model.app.DictDownloadData;
import com.bralerix.model.app.DictDownloadInfo;
import com.bralerix.model.app.DictLocalInfo;
import com.bralerix.model.app.ResultData;
import com.bralerix.request.RequestManager;

import java.io.File;
import java.util.HashMap;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DictDownloadManager {
    private static final int MAX_ERROR_COUNT = 3;
    private static final long ERROR_WINDOW_MILLIS = 28800000L;
    private static final int MAX_DATA_ERROR_COUNT = 3;
    private static final long DATA_WINDOW_MILLIS = 28800000L;
    private static final String TAG;
    private static DictDownloadManager INSTANCE;
    private int errorCount;
    private long errorWindowStart;
    /**
     * Maps each request URL to the time it was last sent.
     */
    private Map<String, Long> requestTimes;
    /**
     * Maps each request URL to the max-age in milliseconds taken from its Cache-Control header; a
     * URL is skipped only while both maps know it and that age has not passed.
     */
    private Map<String, Long> cacheMaxAges;
    private int dataErrorCount;
    private long dataWindowStart;
    private final Context context;
    private final SharedPreferences preferences;

    static {
        TAG = DictDownloadManager.class.getSimpleName();
        // Built in the static initializer, and the constructor reads IMEApplication.getInstance(),
        // so the application object must exist before this class is first touched.
        INSTANCE = new DictDownloadManager();
    }

    private DictDownloadManager() {
        this.errorCount = 0;
        this.errorWindowStart = 0L;
        this.requestTimes = new HashMap();
        this.cacheMaxAges = new HashMap();
        this.dataErrorCount = 0;
        this.dataWindowStart = 0L;
        this.context = IMEApplication.getInstance();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    public static DictDownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Takes the union of the container's active locales (only if the container is initialized) and
     * the saved ActiveSubtype locales. The HashSet removes exact duplicates only, so one locale in
     * two casings triggers two requests. All requests use dictType 0 and no callback.
     */
    public void updateAllDictionaries() {
        Set<String> locales = new HashSet();
        Set<SubtypeList.Subtype> subtypes = new HashSet();
        Iterator iterator;
        SubtypeList.Subtype s;
        if (SubtypeContainer.isInitialized()) {
            SubtypeContainer subtypeContainer = SubtypeContainer.getInstance(IMEApplication.getInstance());
            iterator = subtypeContainer.getActiveItems().iterator();

            while(iterator.hasNext()) {
                s = (SubtypeList.Subtype)iterator.next();
                if (s.getSubtype() != null && s.getSubtype().getLocale() != null) {
                    locales.add(s.getSubtype().getLocale());
                }
            }
        }

        Map<String, ActiveSubtype> subtypesActive = ActiveSubtype.loadSubtypes();
        iterator = subtypesActive.keySet().iterator();

        while(iterator.hasNext()) {
            String locale = (String)iterator.next();
            ActiveSubtype activeSubtype = (ActiveSubtype)subtypesActive.get(locale);
            locales.add(activeSubtype.locale);
        }

        iterator = locales.iterator();

        while(iterator.hasNext()) {
            String locale = (String)iterator.next();
            this.requestDictionary(EngineConfigLoader.getDefaultEngineType(), 0, locale);
        }

    }

    public void requestDictionary(int engineType, int dictType, String locale) {
        // Stops requesting once too many errors happened within the eight-hour window
        long current = System.currentTimeMillis();
        // An error count above 3 inside the window, so at least 4 errors, blocks every request
        // until eight hours have passed since errorWindowStart; the count resets only then.
        if (current - this.errorWindowStart < ERROR_WINDOW_MILLIS) {
            if (this.errorCount > 3) {
                return;
            }
        } else {
            this.errorWindowStart = current;
            this.errorCount = 0;
        }

        this.requestDictionaryWithCallback(engineType, dictType, locale, (DictDownloadManager.DictDownloadCallback)null);
    }

    public void requestDictionaryWithCallback(int engineType, int dictType, String locale, final DictDownloadCallback callback) {
        int currentVersion = 0;
        int isABTestDict = 0;

        int acceptLanguage;
        boolean hasAbTest;

        hasAbTest = Agent.ifFeatureOpen(IMEApplication.getInstance(), "ab_dictionary");

        acceptLanguage = EngineConfigLoader.getEngineVersion(engineType);
        List<DictLocalInfo> localDicts = DictionaryManager.getDictInfos();

        // With no local records, a dictionary file already at the local path ends the request
        // without calling the callback; "en_US" becomes Locale("en", "US") and "en" becomes
        // Locale("en").
        if(localDicts == null || localDicts.size() == 0) {
            String[] localeParts = locale.split("_");
            String path = DictionaryManager.findLocalDictPath(engineType, dictType, localeParts.length > 1 ? new Locale(localeParts[0], localeParts[1]) : new Locale(localeParts[0]));
            File localFile = new File(path);
            if(localFile.exists()) {
                return;
            }
        }

        String usingLocale = locale;
        Iterator localDictIterator = localDicts == null ? Collections.emptyList().iterator() : localDicts.iterator();

        // An exact match on engine, dict type and locale wins and ends the loop. Otherwise a
        // language-only match, such as record "pt" for "pt_BR", supplies the version while none
        // above 0 has been found. With records [pt v3, pt_BR v5], the first sets 3 and the second
        // sets 5 and breaks.
        while (localDictIterator.hasNext()) {
            DictLocalInfo localInfo = (DictLocalInfo) localDictIterator.next();
            if (engineType == localInfo.engineType && TextUtils.equals(locale, localInfo.toDownLocale) && dictType == localInfo.dictType) {
                usingLocale = localInfo.usingLocale;
                currentVersion = localInfo.version;
                isABTestDict = localInfo.isABTestDict;
                break;
            }

            if (currentVersion == 0 && engineType == localInfo.engineType && TextUtils.equals(locale.split("_")[0], localInfo.toDownLocale) && dictType == localInfo.dictType) {
                usingLocale = localInfo.usingLocale;
                currentVersion = localInfo.version;
                isABTestDict = localInfo.isABTestDict;
            }
        }
        Call<ResultData<DictDownloadData>> call = RequestManager.getInstance().getApi().fetchDictDownloadInfo(locale, usingLocale, currentVersion, engineType, acceptLanguage, dictType, hasAbTest ?  1 : 0, isABTestDict);
        // The full URL, with all its query values, is the cache key, so a different local version
        // or engine gives a separate entry.
        String url = call.request().url().toString();
        final long current = System.currentTimeMillis();
        final Long requestTime;
        // Within the learned max-age for the same URL, no network call is made and the callback
        // gets REASON_NONE.
        if (this.requestTimes.containsKey(url) && this.cacheMaxAges.containsKey(url) && (requestTime = this.requestTimes.get(url)) != null && current - requestTime < this.cacheMaxAges.get(url)) {
            if (callback != null) {
                callback.onError(0);
            }

        } else {
            // Stored before the response arrives, so max-age is counted from send time.
            this.requestTimes.put(url, current);
            final int finalCurrentVersion = currentVersion;
            call.enqueue(new Callback<ResultData<DictDownloadData>>() {
                @Override
                public void onResponse(Call<ResultData<DictDownloadData>> call, Response<ResultData<DictDownloadData>> response) {
                    if (response != null && response.body() != null) {
                        // A nonzero server error code counts toward the throttle, but the returned
                        // data is still examined.
                        if (response.body().errorCode != 0) {
                            ++DictDownloadManager.this.errorCount;
                        }

                        DictDownloadData dictDownloadData = response.body().data;
                        // A download is wanted only when the server sets needDown to 1 and offers
                        // a higher version. With a callback, the caller gets the data, and both
                        // callback branches return before the header parsing below, so max-age is
                        // learned only for requests made without a callback.
                        if (dictDownloadData != null && dictDownloadData.needDown == 1 && dictDownloadData.dictInfo != null && dictDownloadData.dictInfo.version > finalCurrentVersion) {
                            if (callback != null) {
                                callback.onDownloaded(dictDownloadData);
                                return;
                            } else {
                                DictDownloadManager.this.downloadDictionaryData(dictDownloadData, null);
                            }
                        } else if (callback != null) {
                            callback.onError(0);
                            return;
                        }

                        // Remembers the max-age of the response for this URL
                        try {
                            String cacheControl = response.headers().get("Cache-Control");
                            if (!TextUtils.isEmpty(cacheControl)) {
                                String temp = cacheControl.split(",")[0];
                                if (!TextUtils.isEmpty(temp)) {
                                    String[] parts = temp.split("=");
                                    if (parts.length > 1) {
                                        long maxAge = Long.parseLong(parts[1].trim()) * 1000L;
                                        DictDownloadManager.this.cacheMaxAges.put(call.request().url().toString(), maxAge);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                        }

                    } else {
                        // A missing response or body counts as an error and reports REASON_ERROR.
                        ++DictDownloadManager.this.errorCount;
                        if (callback != null) {
                            callback.onError(1);
                        }

                    }
                }

                @Override
                public void onFailure(Call<ResultData<DictDownloadData>> call, Throwable t) {
                    if (callback != null) {
                        callback.onError(1);
                    }

                }
            });
        }
    }

    public void downloadDictionaryData(DictDownloadData dictDownloadData, DownloadListener2[] listeners) {
        long current = System.currentTimeMillis();
        if (current - this.dataWindowStart < DATA_WINDOW_MILLIS) {
            // Data errors block only automatic downloads; a caller that passes listeners goes
            // ahead even past the limit of more than 3 failures.
            if (this.dataErrorCount > 3 && listeners == null) {
                return;
            }
        } else {
            this.dataWindowStart = current;
            this.dataErrorCount = 0;
        }

        DictDownloadInfo dictInfo = dictDownloadData.dictInfo;
        String dictArchivePath = DictionaryManager.getDictArchivePath(dictDownloadData);
        DownloadTask2 downloadTask = DownloadManager.getInstance().createTask(dictInfo.downloadUrl, dictArchivePath);
        // Caller listeners replace the default DictDownloadListener, so unzip and analytics happen
        // only if a supplied listener does them.
        if (listeners != null && listeners.length != 0) {
            DownloadListener2[] listenerArray = listeners;
            int length = listeners.length;

            for(int i = 0; i < length; ++i) {
                DownloadListener2 l = listenerArray[i];
                downloadTask.addListener(l);
            }
        } else {
            downloadTask.addListener(new DictDownloadListener(dictDownloadData));
        }

        DownloadManager.getInstance().enqueue(downloadTask);
    }

    /**
     * Counts failed downloads and unzips; only downloadDictionaryData reads it, and it is separate
     * from errorCount.
     */
    public void incrementErrorCount() {
        ++this.dataErrorCount;
    }

    /**
     * REASON_NONE means nothing newer or a cached answer, and REASON_ERROR means a failed request
     * or empty response; onDownloaded receives data for a newer dictionary that the caller can
     * pass to downloadDictionaryData.
     */
    public interface DictDownloadCallback {
        int REASON_NONE = 0;
        int REASON_ERROR = 1;

        void onError(int i);
        void onDownloaded(DictDownloadData dictDownloadData);
    }
}
