/*
 * Keeps the keyboard's list of themes and the current pick: a fixed table of presets, a special
 * "Gorgeous" theme, theme packages found by a background scan, and user-made custom themes stored
 * as JSON. A scan runs on a new thread, fills installedThemes and matches currentTheme against
 * what is installed. It then reports either to the listener given to startScan, through a
 * ScanHandler, or to every listener through a ThemeListenerDispatcher. Selection methods change
 * currentTheme in place and write it to shared preferences and Config, raising
 * Config.themeChanged. The single instance comes from getInstance and needs the IMEApplication
 * instance to exist.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.ikeyboard.theme.petal.R;
import com.bralerix.application.IMEApplication;
import com.bralerix.model.CustomTheme2;
import com.bralerix.model.Empty;
import com.bralerix.model.app.ResultData;
import com.bralerix.request.RequestManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class ThemeManager {
    /**
     * These three values select a list in getItemList and applyItem; getItemType also returns
     * TYPE_PRESET or TYPE_INSTALLED.
     */
    public static final int TYPE_CUSTOM = 0, TYPE_INSTALLED = 1, TYPE_PRESET = 2;
    public static final String CUSTOM_THEME_CHANGED_ACTION = "ACTION_CUSTOM_THEME_CHANGED";
    public static final String CUSTOM_THEME_JSON_KEY = "custom_theme_json_new";
    public static final int TYPE_NONE = -1;
    /**
     * Type saved for the Gorgeous theme; it is not a key in presetThemes, so loadCurrentTheme
     * checks for it before looking up a preset.
     */
    public static final int TYPE_GORGEOUS = -2;
    public static final String GORGEOUS_NAME = "Gorgeous";
    public static final String EMPTY_STRING = "";
    public static final int STYLE_NORMAL = 0, STYLE_FLAT = 1, STYLE_UNKNOWN = 2;
    private static final String TAG = "ThemeManager";
    /**
     * Storage key for the JSON of the selected custom theme, which is separate from the stored
     * list under CUSTOM_THEME_JSON_KEY.
     */
    private static final String SELECTED_THEME_FILE_KEY = "sSelectedCustomThemeNewFile";
    private static final SparseArrayCompat<RankedItem> presetThemes;
    private static final RankedItem GORGEOUS_THEME;
    private static ThemeManager instance = null;
    /**
     * Held weakly so a finished screen that passed itself to startScan can still be
     * garbage-collected; ScanHandler skips the call once it is cleared.
     */
    private static WeakReference<ChangeListener> scanListenerRef;
    /**
     * Time of the last accepted startScan in milliseconds; it is static, so the 500 ms gap is
     * measured across the process.
     */
    private static long lastScanTime = -1;

    static {
        // The keys equal each preset's type, so loadCurrentTheme can find a saved preset with
        // presetThemes.get(type); key order also sets the preset positions after the installed
        // themes.
        presetThemes = new SparseArrayCompat<>();
        presetThemes.put(0, new RankedItem("Default", 0, R.drawable.keyboard_preview_graphite, STYLE_FLAT));
        presetThemes.put(1, new RankedItem("Dolomite", 1, R.drawable.keyboard_preview_dolomite, STYLE_FLAT));

        GORGEOUS_THEME = new RankedItem(GORGEOUS_NAME, TYPE_GORGEOUS, 0, STYLE_NORMAL);
    }

    /**
     * Guards scanState, which is read and written from the caller's thread and from the scan
     * thread.
     */
    private final Object lock = new Object();
    private final Context context;
    /**
     * Wrapped as a synchronized list because scan and refresh threads add and remove items while
     * the UI reads it; iteration still needs a lock on the list itself, as in scanPackages and
     * refreshInstalledThemes.
     */
    private List<RankedItem> installedThemes;
    private List<CustomTheme2> customThemes;
    /**
     * Checked by the scan loop between packages, so stopScan or stopAndSave ends a running scan
     * early.
     */
    private boolean stopped = false;
    private PackageEvents.ScanState scanState;
    private Handler scanHandler;
    private ThemeListenerDispatcher listenerDispatcher;
    private SharedPreferences prefs;
    /**
     * Changed in place with copyFrom in most places, so a selection updates this one object rather
     * than replacing it.
     */
    private RankedItem currentTheme;

    private ThemeManager() {
        scanState = PackageEvents.ScanState.NONE;
        scanHandler = null;
        installedThemes = Collections.synchronizedList(new ArrayList<RankedItem>());
        customThemes = new ArrayList<>();
        if (IMEApplication.getInstance() == null)
            throw new NullPointerException("ThemeManager construction parameter context should not be NULL");

        context = IMEApplication.getInstance();
        listenerDispatcher = new ThemeListenerDispatcher();
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The current pick is loaded before the custom theme so both are known before any scan;
        // clearThemeLists then leaves the lists empty until a scan fills them.
        currentTheme = loadCurrentTheme();
        Config.customTheme = loadSelectedCustomTheme();

        clearThemeLists();
    }

    /**
     * Rebuilds the saved pick from preferences. A saved package name wins and gives an item with
     * no Context, which scanPackages later fills from the real package. Otherwise the saved type
     * picks Gorgeous or a preset, falling back to preset 0. For example, type -2 gives a copy of
     * GORGEOUS_THEME, while an unknown type 7 gives a copy of Default. The copy means later
     * copyFrom calls never change the shared static items.
     */
    private RankedItem loadCurrentTheme() {
        RankedItem theme = null;
        String themeFile = Config.getThemePackageName(prefs, null);
        if (!TextUtils.isEmpty(themeFile)) {
            theme = new RankedItem(null, themeFile, 110);
        } else {
            int type = Config.getThemeType(prefs, TYPE_NONE);
            String keyword = Config.getThemeName(prefs);
            if (type != TYPE_NONE) {
                if (type == TYPE_GORGEOUS) {
                    theme = GORGEOUS_THEME;
                } else
                    theme = presetThemes.get(type);
            }
            if (theme == null)
                theme = presetThemes.get(0);
            // Because of the fallback to preset 0 above, theme is non-null here whenever
            // presetThemes has key 0, so the keyword branch is only reached without it.
            theme = (theme != null) ? new RankedItem(theme) : new RankedItem(keyword, type, 0, 0);
        }

        return theme;
    }

    /**
     * Synchronized lazy creation; the first caller's thread also owns the dispatcher's Handler, so
     * it must have a Looper.
     */
    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    public void addListener(ChangeListener l) {
        listenerDispatcher.addListener(l);
    }

    public void removeListener(ChangeListener l) {
        listenerDispatcher.removeListener(l);
    }

    /**
     * Also drops scanHandler, so a scan still running reports through the now empty dispatcher
     * instead of the startScan listener.
     */
    private void resetListeners() {
        if (listenerDispatcher != null)
            listenerDispatcher.clearListeners();

        scanHandler = null;
    }

    private void setScanState(PackageEvents.ScanState state) {
        synchronized (lock) {
            scanState = state;
        }
    }

    /**
     * The method lock and the inner lock are separate, so calling this does not block setScanState
     * beyond the inner block.
     */
    public synchronized PackageEvents.ScanState getScanState() {
        PackageEvents.ScanState state;
        synchronized (lock) {
            state = scanState;
        }
        return state;
    }

    /**
     * Delivers the end of a scan to the listener registered in {@link #startScan}.
     */
    public static class ScanHandler extends Handler {
        /**
         * Runs on the Looper of the thread that called startScan and reads the static reference,
         * so only the listener from the latest startScan is called.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (scanListenerRef != null) {
                ChangeListener l = scanListenerRef.get();
                if (l != null)
                    l.onThemeChanged();
            }
        }
    }

    /**
     * Unlike startScan, this clears scanHandler, so the result goes to all dispatcher listeners,
     * and it skips the 500 ms gap and leaves lastScanTime unchanged.
     */
    public void rescan() {
        scanHandler = null;
        // Checking and setting SCANNING inside one lock block lets only one of two racing callers
        // start a scan.
        synchronized (lock) {
            if (scanState == PackageEvents.ScanState.SCANNING)
                return;
            scanState = PackageEvents.ScanState.SCANNING;
        }
        currentTheme = loadCurrentTheme();
        stopped = false;
        clearThemeLists();
        startBackgroundScan();
    }

    public void startScan(ChangeListener listener) {
        // The listener and handler are replaced even when the checks below return early, so a
        // running scan reports to this newest listener.
        scanListenerRef = new WeakReference<>(listener);
        scanHandler = new ScanHandler();
        synchronized (lock) {
            long now = System.currentTimeMillis();
            // Skip when a scan is running or one finished less than 500 ms ago.
            if (scanState == PackageEvents.ScanState.SCANNING)
                return;
            else if (scanState == PackageEvents.ScanState.DONE && (now - lastScanTime < 500))
                return;
            lastScanTime = now;
            scanState = PackageEvents.ScanState.SCANNING;
        }
        // The current pick is reloaded from preferences before the lists are cleared, so changes
        // made elsewhere and saved are picked up by this scan.
        currentTheme = loadCurrentTheme();
        stopped = false;
        clearThemeLists();
        startBackgroundScan();
    }

    /**
     * Saves the selection before clearing listeners; a scan thread that is still running sees
     * stopped and returns without a result.
     */
    public void stopAndSave() {
        stopped = true;
        saveSelection();
        resetListeners();
    }

    public void stopScan() {
        stopped = true;
        resetListeners();
    }

    private void saveSelection() {
        // Type and title are written for every kind of pick; the package name is written only for
        // an installed theme, since presets and Gorgeous have no keyword.
        Config.setThemeType(prefs, currentTheme.getType());
        Config.setThemeName(prefs, currentTheme.getTitle());
        if (!TextUtils.isEmpty(currentTheme.getKeyword())) {
            Config.setThemePackageName(context, prefs, currentTheme.getKeyword());
        } else if (currentTheme.getType() != TYPE_NONE) {
            Config.themeChanged = true;
            Config.clearThemePackageName(prefs);
        }
    }

    private void clearThemeLists() {
        customThemes.clear();
        installedThemes.clear();
    }

    /**
     * Outcome on the new thread: a scan stopped part-way sets NONE and tells no one. Otherwise the
     * state becomes DONE, after resetting to the default preset when the current pick is not valid
     * and no custom theme is set. Then either the startScan handler gets one message and is
     * cleared, so it fires at most once per scan, or all dispatcher listeners are notified.
     */
    public void startBackgroundScan() {
        new Thread() {
            public void run() {
                if (!canScan()) {
                    setScanState(PackageEvents.ScanState.NONE);
                } else if (currentTheme.isValid() || Config.customTheme != null) {
                    setScanState(PackageEvents.ScanState.DONE);
                    if (scanHandler == null) {
                        if (listenerDispatcher != null)
                            listenerDispatcher.requestNotifyAll();
                    } else {
                        scanHandler.obtainMessage().sendToTarget();
                        scanHandler = null;
                    }
                } else {
                    resetToDefaultTheme();
                    setScanState(PackageEvents.ScanState.DONE);
                    if (scanHandler == null) {
                        if (listenerDispatcher != null)
                            listenerDispatcher.requestNotifyAll();
                    } else {
                        scanHandler.obtainMessage().sendToTarget();
                        scanHandler = null;
                    }
                }
            }
        }.start();
    }

    /**
     * Synchronized on the manager, so two scan threads never run scanPackages at the same time.
     */
    private synchronized boolean canScan() {
        return scanPackages(context);
    }

    /**
     * Copies preset 0 into a new object; when currentTheme is null nothing happens, so callers
     * cannot rely on it to create one.
     */
    private void resetToDefaultTheme() {
        if (currentTheme != null)
            currentTheme = new RankedItem(presetThemes.get(0));
    }

    /**
     * Returns false only when stopped is seen; any other failure, including no package list, still
     * returns true with currentTheme reset to the default where needed.
     */
    private boolean scanPackages(Context context) {
        try {
            boolean needReset = false;
            refreshCustomThemes();
            // needReset stays true while the current pick is a package not yet found in this scan;
            // a match copies the real item data into currentTheme.
            if (!TextUtils.isEmpty(currentTheme.getKeyword()))
                needReset = true;
            ArrayList<String> packages = null;
            int trial = 0;
            // The package list may not be ready yet; retry a few times.
            while (trial < 10) {
                packages = ThemePackageManager.getInstance().getThemes();
                if (stopped) return false;
                if (packages != null) break;
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }
                trial++;
            }

            if (packages != null) {
                final PackageManager pm = context.getPackageManager();
                for (String pack : packages) {
                    if (stopped) return false;
                    // Only packages whose names start with the theme prefix are loaded; each one
                    // gets its own Context so its resources can be read.
                    if (pack == null || !pack.startsWith("com.ikeyboard.theme")) continue;
                    try {
                        Context themeContext =
                                context.createPackageContext(pack, Context.CONTEXT_IGNORE_SECURITY);
                        if (themeContext == null) continue;
                        long installTime = pm.getPackageInfo(pack, 0).firstInstallTime;
                        // Install times under 1000 are raised to 1000, so every scanned item has a
                        // time of at least 1000.
                        if (installTime < 1000) installTime = 1000;
                        final RankedItem theme = new RankedItem(themeContext, pack, installTime);
                        if (needReset && pack.equals(currentTheme.getKeyword())) {
                            currentTheme.copyFrom(theme);
                            needReset = false;
                        }
                        try {
                            installedThemes.add(theme);
                        } catch (Exception e) {
                        }
                    } catch (Exception e) {
                    }
                }

                final ItemComparator comparator = new ItemComparator();
                // Sorting iterates the list, so it holds the list lock to keep other threads from
                // changing it meanwhile.
                synchronized (installedThemes) {
                    Collections.sort(installedThemes, comparator);
                }
                // The saved package was not found, so the pick falls back to the default preset.
                if (needReset) resetToDefaultTheme();
            } else {
                resetToDefaultTheme();
            }
        } catch (Exception e) {
        }
        return true;
    }


    private void notifyListener(ChangeListener l) {
        if (listenerDispatcher != null)
            listenerDispatcher.requestNotifyOthers(l);
    }

    private RankedItem getThemeAt(int pos) {
        // Positions go through installed themes first, then presets in key order. With 3 installed
        // themes, pos 4 gives presetThemes.keyAt(1), which is Dolomite.
        return pos < installedThemes.size() ? installedThemes.get(pos) : presetThemes.get(presetThemes.keyAt(pos - installedThemes.size()));
    }

    /**
     * An out-of-range position or the theme already picked does nothing; otherwise the choice is
     * copied into currentTheme but not saved until saveSelection runs.
     */
    public void selectTheme(int pos, BaseAdapter adapter) {
        if (pos > -1 && pos < getTotalCount()) {
            RankedItem theme = getThemeAt(pos);
            if (currentTheme.equals(theme)) return;

            currentTheme.copyFrom(theme);

            if (adapter != null) adapter.notifyDataSetChanged();
        }
    }

    public String getCurrentThemeName() {
        return currentTheme != null ? currentTheme.getTitle() : null;
    }

    /**
     * Order of priority: a style override, then the custom theme's type, then the current theme's
     * extra flags, then STYLE_NORMAL.
     */
    public int getCurrentType() {
        return Config.styleOverride != null ? Config.styleOverride.style
                : Config.customTheme != null ? Config.customTheme.type
                : currentTheme != null ? currentTheme.getExtraFlags() : STYLE_NORMAL;
    }

    public String getCurrentStyle() {
        return (getCurrentType() == STYLE_FLAT) ? "flat" : "normal";
    }

    public void setCurrentType(int type) {
        currentTheme.setExtraFlags(type);
    }

    public Drawable getPreviewAt(int pos) {
        if (pos > -1 && pos < getTotalCount()) {
            RankedItem theme = getThemeAt(pos);
            // A nonzero weight is used as a drawable id in this app's own resources, as the
            // presets' preview images are; otherwise the preview is looked up by name in the theme
            // package.
            return (theme.getWeight() != 0)
                    ? getThemeDrawable(context.getResources(), theme.getWeight())
                    : (theme.getContext() != null)
                    ? getThemeDrawable(theme.getContext().getResources(), ThemeResources.getDrawableId(theme.getContext(), "keyboard_preview"))
                    : null;
        }
        return null;
    }

    /**
     * Returns an empty string, never null, for a bad position or a missing title.
     */
    public String getNameAt(int pos) {
        return (pos > -1 && pos < getTotalCount())
                ? ((getThemeAt(pos).getTitle() != null) ? getThemeAt(pos).getTitle() : EMPTY_STRING)
                : EMPTY_STRING;
    }

    private Drawable getThemeDrawable(Resources res, final int resId) {
        Drawable d = null;
        if (res != null && resId != 0)
            try {
                d = res.getDrawable(resId);
            } catch (Exception ignored) {
            }
        return d;
    }

    /**
     * Searches the same order as getThemeAt, so the result can be passed back to selectTheme; -1
     * means the pick is not valid or not in either list.
     */
    public int getCurrentPosition() {
        if (currentTheme != null && currentTheme.isValid()) {
            for (int i = 0; i < installedThemes.size(); i++)
                if (currentTheme.equals(installedThemes.get(i)))
                    return i;
            for (int i = 0; i < presetThemes.size(); i++)
                if (currentTheme.equals(presetThemes.get(presetThemes.keyAt(i))))
                    return installedThemes.size() + i;
            return -1;
        }
        return -1;
    }

    /**
     * Always drops any custom-theme selection first. It returns true when the package is already
     * current or is found in installedThemes, in which case it becomes the current theme;
     * otherwise it returns false.
     */
    private boolean selectInstalledByPackage(String packageName) {
        final boolean result = false;
        if (!TextUtils.isEmpty(packageName)) {
            clearSelection();
            if (currentTheme != null && packageName.equals(currentTheme.getKeyword()))
                return true;
            for (int i = 0; i < installedThemes.size(); i++) {
                if (packageName.equals(installedThemes.get(i).getKeyword())) {
                    if (currentTheme == null)
                        currentTheme = new RankedItem(installedThemes.get(i));
                    else
                        currentTheme.copyFrom(installedThemes.get(i));
                    Config.themeChanged = true;
                    return true;
                }
            }
        }
        return result;
    }

    /**
     * A package not found among the known themes is reported to ThemePackageManager, loaded,
     * appended to the end of installedThemes without sorting, and made current. Listeners are
     * notified at once on the calling thread. Any failure ends the method quietly.
     */
    public void addInstalledPackage(String packageName, Context context) {
        if (!TextUtils.isEmpty(packageName)) {
            boolean selected = selectInstalledByPackage(packageName);
            try {
                if (!selected) {
                    ThemePackageManager.getInstance().onResult(Intent.ACTION_PACKAGE_ADDED, packageName);
                    PackageManager pm = context.getPackageManager();
                    Context themeContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
                    if (themeContext == null || pm == null)
                        return;
                    long installTime = pm.getPackageInfo(packageName, 0).firstInstallTime;
                    if (installTime < 1000) installTime = 1000;
                    RankedItem theme = new RankedItem(themeContext, packageName, installTime);
                    installedThemes.add(theme);
                    // Listeners are told before currentTheme is updated, so a listener that reads
                    // the current theme still sees the old one.
                    if (listenerDispatcher != null)
                        listenerDispatcher.notifyListeners();

                    if (currentTheme == null)
                        currentTheme = new RankedItem(theme);
                    else
                        currentTheme.copyFrom(theme);
                    Config.themeChanged = true;
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * For a RankedItem this drops the custom theme, reports an event whose index is 1-based (pos 0
     * is sent as "1") and which has the title, then copies the item into currentTheme and saves
     * type and name. A CustomTheme2 goes through setCustomTheme. A position out of range does
     * nothing.
     */
    public void applyItem(int type, int pos) {
        final List items = getItemList(type);
        if (pos >= 0 && pos < items.size()) {
            final Object item = items.get(pos);
            if (item instanceof RankedItem) {
                clearCustomSelection();
                EventReporter.EventExtras extras = EventReporter.newExtras();
                extras.put("i", pos + 1 + "");
                extras.put("n", (((RankedItem) item).getTitle()) + "");
                switch (type) {
                    case TYPE_INSTALLED:
                        AnalyticsLogger.reportEvent(context, "theme_local", "download_apply", "item", extras);
                        break;
                    case TYPE_PRESET:
                        AnalyticsLogger.reportEvent(context, "theme_local", "pre_apply", "item", extras);
                        break;
                    case TYPE_CUSTOM:
                        break;
                }
                if (currentTheme == null)
                    currentTheme = new RankedItem((RankedItem) item);
                else
                    currentTheme.copyFrom((RankedItem) item);
                Config.setThemeType(prefs, currentTheme.getType());
                Config.setThemeName(prefs, currentTheme.getTitle());
            } else if (item instanceof CustomTheme2) {
                setCustomTheme((CustomTheme2) item);
            }
            Config.themeChanged = true;
        }
    }

    private static void clearCustomSelection() {
        // The stored file is removed even when no custom theme is active; the Config flags change
        // only when one was.
        FileUtils2.remove(SELECTED_THEME_FILE_KEY);
        if (Config.customTheme != null) {
            Config.customTheme = null;
            Config.setCustomThemeLoaded(false);
            Config.themeChanged = true;
        }
    }

    /**
     * Returns null when nothing is stored or when the stored text is not valid JSON.
     */
    public static CustomTheme2 loadSelectedCustomTheme() {
        String jsonStr = (String) FileUtils2.readObject(SELECTED_THEME_FILE_KEY, String.class);
        if (TextUtils.isEmpty(jsonStr))
            return null;
        try {
            JSONObject js = new JSONObject(jsonStr);
            return CustomTheme2.fromJSON(js);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void applyCustomTheme(CustomTheme2 item) {
        setCustomTheme(item);
        saveSelection();
    }

    /**
     * A null item or one that gives no JSON clears the custom selection. Otherwise the base theme
     * is set to the default preset for a flat item or Gorgeous for others, and the item is stored
     * and set in Config. The type is then saved as TYPE_NONE with an empty name, overwriting what
     * setCurrentTheme just wrote.
     */
    public void setCustomTheme(CustomTheme2 item) {
        if (context == null || prefs == null)
            return;

        if (item == null) {
            clearCustomSelection();
            return;
        }

        JSONObject json = item.toJson();
        if (json == null) {
            clearCustomSelection();
            return;
        }
        if (item.isFlat())
            setCurrentTheme(presetThemes.get(0));
        else
            setCurrentTheme(GORGEOUS_THEME);

        FileUtils2.writeObject(SELECTED_THEME_FILE_KEY, json.toString());
        Config.customTheme = item;
        Config.setCustomThemeLoaded(false);
        Config.themeChanged = true;
        Config.setThemeType(prefs, TYPE_NONE);
        Config.setThemeName(prefs, EMPTY_STRING);
    }

    /**
     * Presets read their preview from app resources, installed themes from their own package, and
     * custom themes from the image file at previewImagePath; anything else gives null.
     */
    public Drawable getPreviewDrawable(Object item) {
        if (item instanceof RankedItem) {
            final RankedItem theme = (RankedItem) item;
            if (theme.getWeight() != 0)
                return context.getResources().getDrawable(theme.getWeight());
            else if (theme.getContext() != null) {
                int drawId = ThemeResources.getDrawableId(theme.getContext(), "keyboard_preview");
                if (drawId != 0)
                    return theme.getContext().getResources().getDrawable(drawId);
            }

        } else if (item instanceof CustomTheme2) {
            final CustomTheme2 theme = (CustomTheme2) item;
            final String custom = theme.previewImagePath;
            return Drawable.createFromPath(custom);
        }
        return null;
    }

    /**
     * Skipped while a scan is running. On a new thread, each installed theme whose package can no
     * longer be found is removed, with a reset to the default if it was current; every listener is
     * then notified. The whole walk holds the list lock, as iterator removal on a synchronized
     * list needs.
     */
    public synchronized void refreshInstalledThemes() {
        if (scanState == PackageEvents.ScanState.SCANNING)
            return;

        new Thread() {
            public void run() {
                final Context context = IMEApplication.getInstance();
                final PackageManager pm = context.getPackageManager();
                synchronized (installedThemes) {
                    final Iterator<RankedItem> it = installedThemes.iterator();
                    while (it.hasNext()) {
                        RankedItem theme = it.next();
                        try {
                            PackageInfo pi = pm.getPackageInfo(theme.getKeyword(), 0);
                            if (pi == null) {
                                onThemeRemoved(theme);
                                it.remove();
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            onThemeRemoved(theme);
                            it.remove();
                        }
                    }
                }
                if (listenerDispatcher != null)
                    listenerDispatcher.requestNotifyAll();
            }
        }.start();
    }

    /**
     * Resets and saves only when the removed theme is the current one; the saved package name
     * stays, since the default preset has no keyword.
     */
    private void onThemeRemoved(RankedItem theme) {
        if (currentTheme != null && currentTheme.equals(theme)) {
            resetToDefaultTheme();
            saveSelection();
        }
    }

    public int getTotalCount() {
        return installedThemes.size() + presetThemes.size();
    }

    public int getInstalledCount() {
        return installedThemes.size();
    }

    public int getPresetCount() {
        return presetThemes.size();
    }

    public int getCustomCount() {
        return customThemes.size();
    }

    /**
     * The custom and preset cases return new lists, but the installed case returns the live shared
     * list, so callers must not change it. An unknown type returns null.
     */
    private List getItemList(int type) {
        List items = null;
        switch (type) {
            case TYPE_CUSTOM:
                items = new LinkedList<>();
                items.addAll(customThemes);
                break;
            case TYPE_INSTALLED:
                items = installedThemes;
                break;
            case TYPE_PRESET:
                items = new ArrayList<>();
                for (int i = 0; i < presetThemes.size(); i++) {
                    items.add(presetThemes.get(presetThemes.keyAt(i)));
                }
                break;
        }
        return items;
    }

    /**
     * A custom theme gives TYPE_PRESET when its timeStamp matches the active custom theme and
     * TYPE_INSTALLED otherwise. A RankedItem gives TYPE_PRESET only when no custom theme is active
     * and it equals currentTheme. Null or any other object gives 0.
     */
    public int getItemType(Object item) {
        int type = 0;
        if (item != null) {
            if (item instanceof CustomTheme2) {
                CustomTheme2 theme = (CustomTheme2) item;
                type = (Config.customTheme != null
                        && theme.timeStamp == Config.customTheme.timeStamp)
                        ? TYPE_PRESET
                        : TYPE_INSTALLED;
            } else if (item instanceof RankedItem) {
                if (Config.customTheme != null)
                    type = TYPE_INSTALLED;
                else
                    type = ((RankedItem) item).equals(currentTheme) ? (Config.customTheme != null) ? TYPE_INSTALLED : TYPE_PRESET : TYPE_INSTALLED;
            }
        }
        return type;
    }

    public String getItemName(Object item) {
        String name = null;
        if (item != null) {
            if (item instanceof CustomTheme2) {
                name = "custom theme";
            } else if (item instanceof RankedItem) {
                name = ((RankedItem) item).getTitle();
            }
        }
        return name;
    }

    /**
     * If the deleted theme is the active one, the first preset is applied in its place. The list
     * is saved only after that, then the preview image is deleted.
     */
    public void deleteCustomTheme(CustomTheme2 item) {
        if (item != null) {
            customThemes.remove(item);
            if (Config.customTheme != null && Config.customTheme.timeStamp == item.timeStamp) {
                applyItem(TYPE_PRESET, 0);
            }
            saveCustomThemeList();
            item.deleteImage();
        }
    }

    /**
     * Does nothing when no custom theme is active; otherwise it also clears the custom theme's
     * path, data and enabled flag in preferences.
     */
    public void clearSelection() {
        if (Config.customTheme != null && context != null) {
            clearCustomSelection();
            Config.setCustomThemePath(prefs, null);
            Config.themeChanged = true;
            Config.setCustomThemeData(prefs, null);
            Config.setCustomThemeEnabled(prefs, false);
        }
    }

    /**
     * An empty list, or one that fails to serialize, removes the stored key instead. Either way a
     * local broadcast announces the change.
     */
    private void saveCustomThemes(List<CustomTheme2> themes) {
        if (themes != null && !themes.isEmpty()) {
            try {
                JSONArray root = new JSONArray();
                for (CustomTheme2 theme : themes)
                    root.put(theme.toJson());
                FileUtils2.writeObject(CUSTOM_THEME_JSON_KEY, root.toString());
            } catch (Exception e) {
                FileUtils2.remove(CUSTOM_THEME_JSON_KEY);
            }
        } else {
            FileUtils2.remove(CUSTOM_THEME_JSON_KEY);
        }
        LocalBroadcastManager.getInstance(IMEApplication.getInstance()).sendBroadcast(new Intent(CUSTOM_THEME_CHANGED_ACTION));
    }

    private void saveCustomThemeList() {
        saveCustomThemes(customThemes);
    }

    /**
     * Entries that are not JSON objects or fail to parse are skipped. If the text breaks part-way,
     * the entries read so far are kept. An empty result also clears the selected custom theme.
     */
    private List<CustomTheme2> loadCustomThemes() {
        List<CustomTheme2> themes;
        themes = new LinkedList<>();
        String jsonStr = (String) FileUtils2.readObject(CUSTOM_THEME_JSON_KEY, String.class);
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONArray root = new JSONArray(jsonStr);
                for (int i = 0; i < root.length(); i++) {
                    JSONObject jsonEntry = root.optJSONObject(i);
                    if (jsonEntry == null) continue;
                    CustomTheme2 theme = CustomTheme2.fromJSON(jsonEntry);
                    if (theme != null)
                        themes.add(theme);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (themes.isEmpty()) clearCustomSelection();
        return themes;
    }

    private void refreshCustomThemes() {
        customThemes = loadCustomThemes();
    }

    /**
     * Items are matched by timeStamp: a match is replaced in place and any other item is appended.
     * The list is saved, then the item becomes the selected theme and that selection is saved
     * through applyCustomTheme.
     */
    public void addOrUpdateCustomTheme(CustomTheme2 item) {
        if (item == null)
            return;
        if (customThemes == null)
            customThemes = new LinkedList<>();
        boolean replaced = false;
        for (int i = 0; i < customThemes.size(); i++) {
            if (customThemes.get(i).timeStamp == item.timeStamp) {
                customThemes.set(i, item);
                replaced = true;
                break;
            }
        }
        if (!replaced)
            customThemes.add(item);
        // When the edited theme is the active one, Config gets the new object and is marked not
        // loaded, so the changed theme is loaded again.
        if (Config.customTheme != null && Config.customTheme.timeStamp == item.timeStamp) {
            Config.customTheme = item;
            Config.setCustomThemeLoaded(false);
            Config.themeChanged = true;
        }

        saveCustomThemeList();
        applyCustomTheme(item);
    }

    /**
     * A null list or a position past the end gives null.
     */
    public Object getItem(int type, int pos) {
        List items = getItemList(type);
        if (items != null && items.size() > pos)
            return items.get(pos);
        else
            return null;
    }

    /**
     * Only the active custom theme is cleared. Other listeners are then told through the
     * dispatcher, which leaves out the listener passed in.
     */
    public void refreshIfSelected(CustomTheme2 theme, ChangeListener listener) {
        if (theme != null
                && Config.customTheme != null
                && Config.customTheme.timeStamp == theme.timeStamp) {
            clearSelection();
            ThemeManager.getInstance().notifyListener(listener);
        }
    }

    public boolean hasItem(Object item) {
        return item != null;
    }

    /**
     * Whatever the item, it ends by raising themeChanged and saving the selection to preferences;
     * an item of any other type only re-saves the current pick.
     */
    public void selectItem(Object item) {
        if (item instanceof RankedItem) {
            clearCustomSelection();
            setCurrentTheme((RankedItem) item);
        } else if (item instanceof CustomTheme2) {
            setCustomTheme((CustomTheme2) item);

        }
        Config.themeChanged = true;
        saveSelection();
    }

    /**
     * A null item leaves the pick and preferences unchanged.
     */
    private void setCurrentTheme(RankedItem item) {
        if (item != null) {
            if (currentTheme == null)
                currentTheme = new RankedItem(item);
            else
                currentTheme.copyFrom(item);
            Config.setThemeType(prefs, currentTheme.getType());
            Config.setThemeName(prefs, currentTheme.getTitle());
        }
    }

    /**
     * Sends the event with a device id, the channel, the current time in milliseconds and the
     * default language. The call runs asynchronously and both callbacks ignore the result, so
     * success and failure look the same to the caller.
     */
    public static void uploadThemeDownloadInfo2(@NonNull Context context, String eventKeyword, String themeId, String themeName) {
        final String imei = AppInstallChecker.getDuid(context);
        final String channel = AppInfoProvider.getChannel();
        final String timeStamp = String.valueOf(System.currentTimeMillis());
        final String language = Locale.getDefault().getLanguage();

        RequestManager.getInstance().getApi()
                .uploadThemeDownloadInfo(themeId, themeName,
                        imei, channel, timeStamp, eventKeyword,
                        "YOUR_API_KEY", language)
                .enqueue(new retrofit2.Callback<ResultData<Empty>>() {
                    @Override
                    public void onResponse(Call<ResultData<Empty>> call, Response<ResultData<Empty>> response) {
                    }

                    @Override
                    public void onFailure(Call<ResultData<Empty>> call, Throwable t) {
                    }

                });
    }

    /**
     * The installed theme's package name; for presets and Gorgeous it is whatever keyword their
     * item holds.
     */
    public String getCurrentPackage() {
        return currentTheme.getKeyword();
    }

    /**
     * Fixed strings naming the screens a theme can be reached from.
     */
    public interface ThemeSource {
        String HOME = "home";
        String THEME = "theme";
        String DETAIL = "detail";
        String CATEGORY = "category";
        String DESIGNER = "designer";
    }

    /**
     * Kept only in source; it has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ThemeMarker {
    }


}
