/*
 * FontManager builds server query URLs from the app key and hands each one to a request object
 * that caches, parses and reports through the IHttpCallBack set on it. It starts, tracks and
 * listens to font downloads through the shared FontTaskStore and FontTaskFactory. It checks local
 * files named by the MD5 of a font's download URL, and it loads thumbnails on a worker thread,
 * posting the results to a main-thread handler. The static fonts list is shared by every instance:
 * mergeFontList refills it and findFontByKey reads it, scanning meta files instead when it is
 * empty. fontDirs stays empty until addFontDir is called, so loadFontsFromDirs depends on that
 * call order.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torberio.fontsdk.FontCenter;
import com.torberio.fontsdk.bean.Font;
import com.torberio.fontsdk.callback.FileDownloadCallBack;
import com.torberio.fontsdk.callback.FontDownloadCallBack;
import com.torberio.fontsdk.callback.IHttpCallBack;
import com.torberio.fontsdk.callback.ThumbnailCallBack;
import com.github.kevinsawicki.http.HttpRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Main entry point for font management: fetching font lists, downloading,
 * caching, and loading fonts.
 *
 * <p>Coordinates {@link FontListRequest} and {@link CategoryRequest}
 * for server communication, {@link FontTaskFactory} and
 * {@link FontTaskStore} for download lifecycle management, and
 * {@link FontParser} for reading local TTF/meta files.</p>
 */
public class FontManager {

    /**
     * Message codes for thumbnail results; the handler switches on msg.what with these two values,
     * so a message with any other value is dropped without a callback.
     */
    private static final int STATUS_SUCCESS = 0;
    private static final int STATUS_FAILED = -1;

    /** Fonts cached by {@link #mergeFontList}. */
    public static final List<Font> fonts = new ArrayList<>();
    /** Registered font directories for {@link #loadFontsFromDirs()}. */
    private ArrayList<String> fontDirs = new ArrayList<>();
    /** Active font source: 1 = zip download, 2 = APK download. */
    private int fontSource = 1;
    private Context context;
    /**
     * The handler is bound to the main looper, so ThumbnailCallBack methods run on the UI thread
     * even though loadThumbnail works on a background thread; being static, one handler serves
     * every FontManager instance.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be a map with the keys "callback" and "fontid", plus "errormsg" or
            // "typeface", as built in loadThumbnail; any other obj type fails this cast with a
            // ClassCastException.
            Map<String, Object> msgMap = (Map<String, Object>) msg.obj;
            ThumbnailCallBack back = (ThumbnailCallBack) msgMap.get("callback");
            String fontid = (String) msgMap.get("fontid");
            switch (msg.what) {
                case STATUS_FAILED:
                    // A null callback is allowed; the result is then dropped.
                    if (back != null) {
                        back.onFailed(fontid, (String) msgMap.get("errormsg"));
                    }
                    break;
                case STATUS_SUCCESS:
                    if (back != null) {
                        back.onSuccessed(fontid, (Typeface) msgMap.get("typeface"));
                    }
                    break;
            }
        }
    };

    /**
     * The context is passed on to the request objects, the task store and factory singletons,
     * package checks and meta-file parsing.
     */
    public FontManager(Context context) {
        this.context = context;
    }

    // ---- Font loading for different scopes ----


    private void fetchFontList(IHttpCallBack<ArrayList<Font>> back, String baseUrl,
                               String paramValue) {
        // FontListRequest caches under the MD5 of the URL plus fontlist.dat for 24 hours, so calls
        // that build the same URL share one cache entry.
        FontListRequest req = new FontListRequest(context, baseUrl);
        req.setCallback(back);
        req.execute();
    }

    /**
     * Fetch fonts for a specific category.
     */
    public void getCategoryFonts(IHttpCallBack back, String categoryId) {
        // The response of this endpoint is parsed by FontListRequest, so the callback receives a
        // flat list of Font objects.
        String url = String.format("http://cdn5.fontapi.example/cdndata/sdkapi/categoryFont?app_key=%s&cate_id=%s",
                FontCenter.getInstance().getAppKey(), categoryId);
        fetchFontList(back, url, categoryId);
    }

    /**
     * Fetch all fonts available in a specific country.
     */
    public void getAllFonts(IHttpCallBack back, String country) {
        String url = String.format("http://cdn5.fontapi.example/cdndata/sdkapi/appAllFont?app_key=%s&country=%s&type=%s",
                FontCenter.getInstance().getAppKey(), country, getFileType());
        // Unlike getCategoryFonts, this uses CategoryRequest, so the callback receives Category
        // objects that each carry their fonts; the type parameter comes from getFileType, so it
        // follows the active font source.
        CategoryRequest req = new CategoryRequest(context, url);
        req.setCallback(back);
        req.execute();
    }

    /**
     * Fetch all fonts of a country as a flat, deduplicated list.
     */
    public void getAllFontsGrouped(IHttpCallBack back, String country) {
        String url = String.format("http://cdn5.fontapi.example/cdndata/sdkapi/appAllFont?app_key=%s&country=%s&type=%s",
                FontCenter.getInstance().getAppKey(), country, getFileType());
        CategoryRequest req = new CategoryRequest(context, url);
        // Grouping makes CategoryRequest merge all categories' fonts into one HashSet, so a font
        // that equals one from another category appears once; the resulting order follows the set
        // and not the server.
        req.setGroupByCategory(true);
        req.setCallback(back);
        req.execute();
    }

    /**
     * Fetch the list of category tabs for a country.
     */
    public void getCategories(IHttpCallBack back, String country) {
        String url = String.format("http://cdn5.fontapi.example/cdndata/sdkapi/appcategory?app_key=%s&country=%s",
                FontCenter.getInstance().getAppKey(), country);
        // Category tabs use the same CategoryRequest parser without grouping.
        CategoryRequest req = new CategoryRequest(context, url);
        req.setCallback(back);
        req.execute();
    }


    /**
     * Hot fonts (legacy).
     */
    @Deprecated
    public void getHotFontsLegacy(IHttpCallBack back) {
        // The app key is sent as channel_mark, and the type value picks the hot or new list.
        String url = String.format("http://cdn6.fontapi.example/cdndata/sdkfontlist/sdkfontlist?channel_mark=%s&type=%s",
                FontCenter.getInstance().getAppKey(), "hot");
        fetchFontList(back, url, "");
    }

    /**
     * New fonts (legacy).
     */
    @Deprecated
    public void getNewFontsLegacy(IHttpCallBack back) {
        String url = String.format("http://cdn6.fontapi.example/cdndata/sdkfontlist/sdkfontlist?channel_mark=%s&type=%s",
                FontCenter.getInstance().getAppKey(), "new");
        fetchFontList(back, url, "");
    }

    /**
     * Hot font list (legacy).
     */
    @Deprecated
    public void getHotFontListLegacy(IHttpCallBack back) {
        // This builds exactly the URL of getHotFontsLegacy, so both methods share one cache entry;
        // the same holds for the two new-font methods.
        String url = String.format("http://cdn6.fontapi.example/cdndata/sdkfontlist/sdkfontlist?channel_mark=%s&type=%s",
                FontCenter.getInstance().getAppKey(), "hot");
        fetchFontList(back, url, "");
    }

    /**
     * New font list (legacy).
     */
    @Deprecated
    public void getNewFontListLegacy(IHttpCallBack back) {
        String url = String.format("http://cdn6.fontapi.example/cdndata/sdkfontlist/sdkfontlist?channel_mark=%s&type=%s",
                FontCenter.getInstance().getAppKey(), "new");
        fetchFontList(back, url, "");
    }

    // ---- Download task management ----

    /** Register a font's download task as a tracked task. */
    public void registerFont(Font font) {
        // A null font is ignored.
        if (font != null) {
            String url = font.getDownloadUr();
            FontTaskStore store = FontTaskStore.getInstance(context);
            // Tasks are looked up by download URL, the same key that startFontDownload and
            // hasFontTask use.
            store.registerTask(store.findTask(url));
        }
    }

    /** Unregister a font's download task. */
    public void unregisterFont(Font font) {
        if (font != null) {
            String url = font.getDownloadUr();
            FontTaskStore store = FontTaskStore.getInstance(context);
            store.unregisterTask(store.findTask(url));
        }
    }

    /** Register all tracked font tasks. */
    public void registerAllFonts() {
        FontTaskStore store = FontTaskStore.getInstance(context);
        // Only the tasks the store returns for Font.class are registered.
        for (DownloadTask task : store.getTasks(Font.class)) {
            store.registerTask(task);
        }
    }

    /** Unregister all tracked font tasks. */
    public void unregisterAllFonts() {
        FontTaskStore store = FontTaskStore.getInstance(context);
        for (DownloadTask task : store.getTasks(Font.class)) {
            store.unregisterTask(task);
        }
    }

    // ---- Companion app and task queries ----

    /**
     * Download the FontManager APK (companion font manager app).
     */
    public void downloadFontManagerApk(FileDownloadCallBack callback) {
        // The APK is saved as FontManager.apk under FontConfig.appDir, and progress goes to the
        // given callback through FileDownloadManager.
        String url = "http://upaicdn.fontapi.example/newwfs/support/FontManager_sdk.apk";
        FileDownloadManager.getInstance(context).download(
                url, FontConfig.appDir + "FontManager.apk", callback);
    }

    /** Check if a font download task already exists. */
    public boolean hasFontTask(Font font) {
        // The font must not be null, because getDownloadUr is called on it directly.
        return FontTaskStore.getInstance(context).findTask(font.getDownloadUr()) != null;
    }

    /**
     * Get the status of the companion FontManager app.
     *
     * @return 0 if installed with a version above 104, 1 if installed with an
     *         older version, 2 if not installed
     */
    public int getFontManagerStatus() {
        // The installed package's version code is compared with 104: for example, 105 returns 0,
        // 104 returns 1, and a missing package returns 2.
        if (PackageUtils.isPackageInstalled(context, "com.torberio.font")
                && PackageUtils.getVersionCode(context, "com.torberio.font") > 104) {
            return 0;
        } else if (PackageUtils.isPackageInstalled(context, "com.torberio.font")
                && PackageUtils.getVersionCode(context, "com.torberio.font") <= 104) {
            return 1;
        }
        return 2;
    }

    /**
     * Start downloading a font file.
     */
    public void startFontDownload(FontDownloadCallBack callback, Font font) {
        // Jump type 2 sends the user to the app store entry instead of downloading; every other
        // value takes the download path.
        switch (font.getJumpType()) {
            case 2:
                openFontManagerApp(font);
                break;
            default:
                // With a null callback nothing happens, and no task is created or tracked.
                if (callback != null) {
                    // Creates the root directory first so the download task has somewhere to
                    // write.
                    File appDirFile = new File(FontConfig.rootDir);
                    if (!appDirFile.exists() || !appDirFile.isDirectory()) {
                        appDirFile.mkdirs();
                    }
                    // The file name is the MD5 of the download URL plus the type string from
                    // FontCenter, the same MD5 key that isFontReady checks, for example md5key +
                    // ".zip".
                    File savedFile = new File(
                            FontConfig.rootDir,
                            Md5Util.md5(font.getDownloadUr())
                                    + "."
                                    + FontCenter.getInstance().getDownloadFontTypeString()
                    );
                    String pathFile = savedFile.getAbsolutePath();
                    FontTaskFactory factory = FontTaskFactory.getInstance(context);
                    FontTaskStore store = FontTaskStore.getInstance(context);
                    DownloadTask downTask = store.findTask(font.getDownloadUr());
                    // An existing task for this URL is reused, so repeated calls do not start a
                    // second download. Only a new task gets status 2, the font on its loader, and
                    // the callback attached.
                    if (downTask == null) {
                        downTask = factory.createTask(font, pathFile);
                        downTask.setStatus(2);
                        downTask.getLoader().setFont(font);
                        // For an already existing task the callback is not attached here; callers
                        // can attach it with addDownloadListener.
                        addDownloadListener(callback, font);
                    }
                    // The task is tracked whether it is new or reused, and onStart is then
                    // reported with the font key.
                    store.trackTask(downTask);
                    callback.onStart(font.getFontKey());
                }
                break;
        }
    }

    /** Open the font's package when it is an app-type font. */
    public void openFontManagerApp(Font font) {
        // Fonts of any other jump type are ignored; type 2 opens the store page for the font's
        // package name.
        if (font.getJumpType() == 2) {
            StoreLauncher.openAppOnStore(context, font.getPkgName());
        }
    }

    /** Add a download listener to a font's task. */
    public void addDownloadListener(FontDownloadCallBack callBack, Font font) {
        if (callBack != null && font != null) {
            DownloadTask task = FontTaskStore.getInstance(context).findTask(font.getDownloadUr());
            if (task != null) {
                // The callback goes to the last listener on the task, which must be a
                // FontDownloadDispatcher, or the cast throws a ClassCastException; a task with no
                // listeners is left unchanged.
                List<DownloadListener> listeners = task.getListeners();
                if (listeners.size() != 0) {
                    FontDownloadDispatcher lsn = (FontDownloadDispatcher) listeners.get(
                            listeners.size() - 1);
                    lsn.addCallBack(callBack);
                }
            }
        }
    }

    /** Remove a download listener from a font's task. */
    public void removeDownloadListener(FontDownloadCallBack fontCallBack, Font font) {
        // Null arguments return without effect; removal uses the same last-listener dispatcher as
        // addDownloadListener.
        if (fontCallBack == null || font == null) {
            return;
        }
        DownloadTask task = FontTaskStore.getInstance(context).findTask(font.getDownloadUr());
        if (task != null) {
            List<DownloadListener> listeners = task.getListeners();
            if (listeners.size() != 0) {
                FontDownloadDispatcher lsn = (FontDownloadDispatcher) listeners.get(
                        listeners.size() - 1);
                lsn.removeCallBack(fontCallBack);
            }
        }
    }

    /**
     * Check if a font's local files are ready (zip/apk, meta and ttf files
     * for the font's origin type).
     */
    public boolean isFontReady(Font font) {
        boolean isExist = false;
        if (font == null) {
            return false;
        }
        // Local package and meta names derive from the MD5 of the download URL, so a font whose
        // URL changes is no longer found by this check.
        String md5key = Md5Util.md5(font.getDownloadUr());
        // fromType decides which files must exist. Type 0 needs a zip or apk package and a .meta
        // file in rootDir, plus "<fontName>-en.ttf" there; for example, a font named X needs
        // X-en.ttf.
        switch (font.getFromType()) {
            case 0:
                boolean tempIsExist = new File(FontConfig.rootDir, md5key + ".zip").exists()
                        || new File(FontConfig.rootDir, md5key + ".apk").exists();
                tempIsExist = tempIsExist && new File(FontConfig.rootDir, md5key + ".meta").exists();
                String enPath = new File(FontConfig.rootDir, font.getFontName() + "-en" + ".ttf").getAbsolutePath();
                isExist = tempIsExist && new File(enPath).exists();
                break;
            // Type 1 needs the package in rootDir, a .meta file in fontDir keyed by the backup URL
            // when one is set, or else by the download URL, and the file at getEnLocalPath.
            case 1:
                tempIsExist = new File(FontConfig.rootDir, md5key + ".zip").exists()
                        || new File(FontConfig.rootDir, md5key + ".apk").exists();
                if (font.getBackUpUrl() != null) {
                    isExist = tempIsExist && new File(
                            FontConfig.fontDir + Md5Util.md5(font.getBackUpUrl()) + ".meta").exists();
                } else {
                    isExist = tempIsExist && new File(
                            FontConfig.fontDir + Md5Util.md5(font.getDownloadUr()) + ".meta").exists();
                }
                // getEnLocalPath must not be null here, because new File(null) throws a
                // NullPointerException.
                String enUrl = font.getEnLocalPath();
                isExist = isExist && new File(enUrl).exists();
                break;
            case 2:
                // For type 2, the check deletes the font's en file as a side effect, then reports
                // false.
                FileUtils.deleteFile(font.getEnLocalPath());
                // falls through: this type is never reported as ready
            default:
                isExist = false;
                break;
        }
        return isExist;
    }

    /** Find a font by key from the cache, or by scanning local files. */
    public Font findFontByKey(String fontKey) {
        // Works on a copy of the shared cache; when the cache is empty, it scans the meta files in
        // rootDir, which reads the disk on every such call. fontKey must not be null because
        // equals is called on it.
        List<Font> tempList = new ArrayList<>();
        if (fonts.size() > 0) {
            tempList.addAll(fonts);
        } else {
            tempList = loadLocalFonts();
        }
        for (Font font : tempList) {
            if (fontKey.equals(font.getFontKey())) {
                return font;
            }
        }
        return null;
    }

    /**
     * Merge a server font list with locally cached meta fonts.
     */
    @Deprecated
    public List<Font> mergeFontList(List<Font> list, String fontDir) {
        // A local meta font with the same key replaces each matching server font in the result;
        // server fonts with no match are kept. Example: server [A, B] and local [B', C] return [A,
        // B'], and the shared cache becomes [A, B', C].
        List<Font> resultList = new ArrayList<Font>();
        List<Font> receivedFonts = scanMetaFonts(fontDir);
        // The shared cache is cleared first, so it holds only the latest merge: the unmatched
        // server fonts followed by every local meta font.
        fonts.clear();
        for (Font remold : list) {
            boolean deleted = false;
            for (Font received : receivedFonts) {
                if (remold.getFontKey().equals(received.getFontKey())) {
                    deleted = true;
                    resultList.add(received);
                    break;
                }
            }
            if (!deleted) {
                resultList.add(remold);
                fonts.add(remold);
            }
        }
        fonts.addAll(receivedFonts);
        return resultList;
    }

    /**
     * Load a font thumbnail image in a background thread.
     */
    public void loadThumbnail(final ThumbnailCallBack callback, final Font font) {
        // Each call starts a new thread. A failed download posts STATUS_FAILED with the exception
        // text, and every other outcome posts STATUS_SUCCESS.
        new Thread() {
            @Override
            public void run() {
                try {
                    downloadThumbnail(font);
                } catch (Exception e) {
                    DebugLog.error(e.getMessage());
                    Message msg = new Message();
                    Map<String, Object> msgMap = new HashMap<String, Object>();
                    msgMap.put("callback", callback);
                    msgMap.put("fontid", font.getFontKey());
                    msgMap.put("errormsg", e.toString());
                    msg.obj = msgMap;
                    msg.what = STATUS_FAILED;
                    mainHandler.sendMessage(msg);
                    return;
                }
                Typeface tf = null;
                // A missing or empty file, for example after a non-200 response, leaves tf null,
                // and an unreadable font file also falls back to Typeface.DEFAULT, so success can
                // carry the default typeface.
                String localPath = font.getThumbnailLocalPath();
                if (localPath != null && !"".equals(localPath)) {
                    File file = new File(localPath);
                    if (file.exists() && file.length() != 0) {
                        try {
                            tf = Typeface.createFromFile(localPath);
                        } catch (Exception e) {
                            DebugLog.error(e.getMessage());
                            tf = Typeface.DEFAULT;
                        }
                    }
                }
                if (tf == null) {
                    tf = Typeface.DEFAULT;
                }
                Message msg = new Message();
                Map<String, Object> msgParams = new HashMap<String, Object>();
                msgParams.put("callback", callback);
                msgParams.put("typeface", tf);
                msgParams.put("fontid", font.getFontKey());
                msg.obj = msgParams;
                msg.what = STATUS_SUCCESS;
                mainHandler.sendMessage(msg);
            }
        }.start();
    }

    private void downloadThumbnail(Font font) throws Exception {
        // getThumbnailLocalPath must be non-null and have a parent directory, which is created
        // when missing.
        File localThumbnail = new File(font.getThumbnailLocalPath());
        if (!localThumbnail.getParentFile().exists() || !localThumbnail.getParentFile().isDirectory()) {
            localThumbnail.getParentFile().mkdirs();
        }
        // An existing local thumbnail is reused without any network request.
        if (!localThumbnail.exists()) {
            AtomicInteger atomicInteger = new AtomicInteger();
            HttpRequest request = HttpRequest.get((CharSequence) font.getThumbnailUrl())
                    .readTimeout(20000).connectTimeout(10000).code(atomicInteger);
            if (atomicInteger.get() == 200) {
                // The body goes to a temp path with ".dat" replaced by ".tmp" and is then unzipped
                // into the final thumbnail path.
                String path = font.getThumbnailLocalPath().replace(".dat", ".tmp");
                File tmpFile = new File(path);
                if (!tmpFile.exists() || !tmpFile.isFile()) {
                    tmpFile.createNewFile();
                }
                request.receive(tmpFile);
                FileUtils.unzipToFile(path, font.getThumbnailLocalPath());
            }
        }
    }

    // ---- Local font directories ----


    public void addFontDir(String fontDir) {
        // Null or empty paths, missing paths and plain files are ignored without error. Duplicates
        // are not checked, so adding a directory twice lists its fonts twice.
        if (fontDir == null || "".equals(fontDir)) {
            return;
        }
        try {
            File file = new File(fontDir);
            if (!file.exists() || file.isFile()) {
                return;
            }
            fontDirs.add(fontDir);
        } catch (Exception e) {
            // ignore invalid paths
        }
    }

    public List<Font> loadFontsFromDirs() {
        // Returns null rather than an empty list when no directory has been added, so callers must
        // check for null.
        if (fontDirs.size() == 0) {
            return null;
        }
        List<Font> list = new ArrayList<Font>();
        for (String dir : fontDirs) {
            File fontJson = new File(dir);
            if (fontJson.exists()) {
                // Only .ttf files directly inside each directory are read, and fonts for which
                // FontParser.createFromFile returns null are skipped.
                File[] fontFiles = fontJson.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        return filename.endsWith(".ttf");
                    }
                });
                if (fontFiles != null) {
                    for (File file : fontFiles) {
                        Font font = FontParser.createFromFile(file);
                        if (font != null) {
                            list.add(font);
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Scan local meta files and parse them into font objects.
     */
    public List<Font> scanMetaFonts(String fontDir) {
        // A null or empty argument falls back to FontConfig.rootDir.
        if (fontDir == null || "".equals(fontDir)) {
            fontDir = FontConfig.rootDir;
        }
        List<Font> list = new ArrayList<Font>();
        // Without mounted external storage the result is an empty list.
        if (!StorageUtils.isExternalStorageMounted()) {
            return list;
        }
        File fontJson = new File(fontDir);
        if (!fontJson.exists()) {
            return list;
        }

        // Only the first line of each .meta file is parsed as font JSON. A font is kept only when
        // its en file exists, and an IOException skips just that file.
        File[] fontMetas = fontJson.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.endsWith(".meta");
            }
        });
        if (fontMetas != null) {
            for (File file : fontMetas) {
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new FileReader(file));
                    String line = reader.readLine();
                    if (line != null) {
                        Font font = FontParser.parseFontJson(context, line);
                        if (font != null && new File(font.getEnLocalPath()).exists()) {
                            list.add(font);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The reader is closed in finally, so a failed read does not leave the file
                    // open.
                    IoUtils.closeQuietly(reader);
                }
            }
        }
        return list;
    }

    public List<Font> loadLocalFonts() {
        // Returns a new list, so a caller can change it freely.
        List<Font> list = scanMetaFonts(null);
        List<Font> tempList = new ArrayList<Font>();
        tempList.addAll(list);
        return tempList;
    }

    // ---- Font source configuration ----

    /**
     * Set the download source for font files.
     *
     * @param source 1 for zip downloads or 2 for APK downloads; other values are ignored
     */
    public void setFontSource(int source) {
        // Other values are ignored; for example, setFontSource(3) keeps the previous source.
        if (source == 1 || source == 2) {
            this.fontSource = source;
        }
    }

    public int getFontSource() {
        return this.fontSource;
    }

    public String getFileType() {
        // Any value other than 2 maps to "zip". The string fills the type parameter of the
        // all-fonts URLs, while saved files take their extension from FontCenter instead.
        return (this.fontSource == 2)
                ? "apk" : "zip";
    }
}
