/*
 * Keeps the keyboard's own ordered list of enabled input-method subtypes and a current position,
 * and persists both to shared preferences. A lazily built singleton loads the list from the stored
 * string, or on first run from the system's enabled subtypes. It then adds en_US when the current
 * subtype is not ASCII-capable and asks the dictionary manager to update. Callers step forward or
 * back, add, remove or switch entries; each change rewrites the saved list or index and, when a
 * window token exists, hands the subtype to the IME manager. Lookups scan the subtypes declared by
 * this input method.
 */
package com.ixvonix.lib;


import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.MainThread;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.android.inputmethod.latin.LatinIME;
import com.crashlytics.android.Crashlytics;
import com.ikeyboard.theme.petal.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SubtypeContainer {
    /**
     * Stored format: each entry is locale, ":", key, then ",". A locale en_US with key K is saved
     * as "en_US:K,".
     */
    private static final String SUBTYPE_SEPARATOR = ",";
    private static final String FIELD_SEPARATOR = ":";

    private static SubtypeContainer instance = null;
    private List<SubtypeList.Subtype> activeItems = new ArrayList<>();
    private InputMethodInfo inputMethodInfo;
    /**
     * Index into activeItems of the current subtype. Readers reset it to 0 and persist it whenever
     * it is out of range.
     */
    private int currentIndex = 0;
    private SharedPreferences prefs;
    private Context context;

    /**
     * Returns null while no instance exists and context is null. When init cannot find this input
     * method's info it clears instance, so that call returns null and a later call builds a new
     * container.
     */
    public static SubtypeContainer getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new SubtypeContainer();
            instance.init(context);
        }
        return instance;
    }

    /**
     * Returns the live list rather than a copy, so changes made by callers change this container.
     */
    public List<SubtypeList.Subtype> getActiveItems() {
        return activeItems;
    }

    /**
     * Collects the subtype of each non-null item and skips broken ones. If any were skipped, a
     * single Crashlytics report lists every index with its item or "null".
     */
    public List<InputMethodSubtype> getActiveSubtypeList() {
        List<InputMethodSubtype> list = new ArrayList<>();
        if (activeItems != null) {
            boolean hasInvalidItem = false;
            for (int i = 0; i < activeItems.size(); i++) {
                if (activeItems.get(i) != null && activeItems.get(i).getSubtype() != null) {
                    list.add(activeItems.get(i).getSubtype());
                } else {
                    hasInvalidItem = true;
                }
            }
            if (hasInvalidItem) {
                StringBuilder sb = new StringBuilder();
                sb.append("SubtypeContainer.getActiveSubtypeList has problem! pls check activeSubtypeArrayList as below:");
                for (int idx = 0; idx < activeItems.size(); ++idx) {
                    // A null Locale tells String.format to apply no localization, so indices are
                    // written with plain digits.
                    sb.append(String.format((Locale) null, "%n%1$d%n", idx));
                    if (activeItems.get(idx) != null) {
                        sb.append(activeItems.get(idx).toString());
                    } else {
                        sb.append("null");
                    }
                }
                Crashlytics.logException(new Exception(sb.toString()));
            }
        } else {
            Crashlytics.logException(new Exception("SubtypeContainer.getActiveSubtypeList has problem! activeSubtypeArrayList is null!"));
        }
        // Never return an empty list; fall back to the default subtype
        if (list.isEmpty()) {
            list.add(DefaultSubtypes.defaultSubtype);
        }
        return list;
    }

    private SubtypeContainer() {
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * The order matters: prefs must be set before loadSubtypes reads them, SubtypeUtils must be
     * ready before display names are built, and ensureAsciiSubtype runs after loading because
     * addSubtype checks the loaded list for duplicates and saves it.
     */
    private void init(Context context) {
        this.context = context;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodInfo = InputMethodLookup.findInputMethodInfo(context, imm);
        if (inputMethodInfo == null) {
            instance = null;
        }
        SubtypeUtils.init(context);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        loadSubtypes(imm);
        ensureAsciiSubtype();
        DictDownloadManager.getInstance().updateAllDictionaries();
    }

    public void onSubtypesChanged() {
    }

    /**
     * Compares only the keys from SubtypeUtils; callers that need a full match also compare
     * locales first.
     */
    private boolean isSameSubtype(InputMethodSubtype subtype1, InputMethodSubtype subtype2) {
        return TextUtils.equals(SubtypeUtils.getSubtypeKey(subtype1),
                SubtypeUtils.getSubtypeKey(subtype2));
    }

    // Ensure enable ASCII capable subtype
    private void ensureAsciiSubtype() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        InputMethodSubtype currentSubtype = imm.getCurrentInputMethodSubtype();
        if (currentSubtype != null) {
            boolean asciiCapable = false;
            // From KitKat the framework reports this directly. Older versions read the
            // "isAsciiCapable" extra value, and anything but exactly "true" counts as not capable.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                asciiCapable = currentSubtype.isAsciiCapable();
            } else {
                String asciiCapableStr = currentSubtype.getExtraValueOf("isAsciiCapable");
                asciiCapable = !TextUtils.isEmpty(asciiCapableStr) && asciiCapableStr.equals("true");
            }
            if (!asciiCapable) {
                // Takes the first subtype of this input method whose locale is en_US; addSubtype
                // ignores it if an en_US entry is already active.
                InputMethodSubtype s = findSubtypeByLocale("en_US");
                if (s != null) {
                    addSubtype(s);
                }
            }
        }
    }

    public void refreshCurrentSubtype(InputMethodManager imm) {
        InputMethodSubtype inputSubtype = imm.getCurrentInputMethodSubtype();
        if (inputSubtype != null) {
            if (!activeItems.contains(inputSubtype)) {
                // addSubtype itself skips any subtype whose locale is already active.
                addSubtype(inputSubtype);
            }
            // Switching happens only when the locales differ, so two entries that share a locale
            // are not told apart here.
            if (!getCurrentSubtype().getLocale().equals(inputSubtype.getLocale())) {
                switchToSubtype(inputSubtype);
            }
        }
    }

    /**
     * Rebuilds the whole preference string from scratch. Items with a null subtype or a null
     * locale are left out, so they disappear on the next load. Two items, en_US with key A and fr
     * with key B, give "en_US:A,fr:B,".
     */
    private void saveSubtypes() {
        String s = "";
        for (int i = 0; i < activeItems.size(); i++) {
            SubtypeList.Subtype item = activeItems.get(i);
            if (item != null) {
                InputMethodSubtype subtype = item.getSubtype();
                if (subtype != null) {
                    if (subtype.getLocale() != null) {
                        s = s + subtype.getLocale() + FIELD_SEPARATOR + SubtypeUtils.getSubtypeKey(subtype) + SUBTYPE_SEPARATOR;
                    }
                }
            }
        }
        Config.setSubtypeList(prefs, s);
        Config.setSubtypeIndex(prefs, currentIndex);
    }

    private void saveIndex() {
        Config.setSubtypeIndex(prefs, currentIndex);
    }

    private void loadSubtypes(InputMethodManager imm) {
        activeItems.clear();
        // A null stored string marks the first run; any stored string, even an empty one, takes
        // the parsing path.
        String s = Config.getSubtypeList(prefs);
        Logger.logDebug("read subtype: " + s);
        if (s != null) {
            // Splitting on "," discards the empty piece after the final separator.
            String[] subtypes = s.split(SUBTYPE_SEPARATOR);
            for (int i = 0; i < subtypes.length; i++) {
                if (!subtypes[i].equals("")) { //防止空子类型
                    String[] fields = subtypes[i].split(FIELD_SEPARATOR);
                    // matchesEnabledSubtype iterates over IMEManager.enabledSubtypes, so that
                    // field must be set before a stored entry with two fields is read here; it is
                    // cleared to null once the loop ends.
                    if(matchesEnabledSubtype(fields)) {
                        // A matching entry is looked up again by locale and key. addSubtype skips
                        // it if that locale is already present.
                        InputMethodSubtype item = findSubtype(fields[0], fields[1]);
                        if (item != null)
                            addSubtype(item);
                    }else {
                        // Entries that match no enabled system subtype are still kept.
                        // parseSubtype resolves them by key or by locale, or falls back to the
                        // default subtype, and they are appended without the duplicate-locale
                        // check.
                        InputMethodSubtype item = parseSubtype(fields);
                        activeItems.add(new SubtypeList.Subtype(activeItems.size(), item, getSubtypeDisplayName(item)));
                    }
                }
            }
            IMEManager.enabledSubtypes = null;
        } else {
            //for first time set up
            List<InputMethodSubtype> list = imm.getEnabledInputMethodSubtypeList(inputMethodInfo, true);
            for (int i = 0; i < list.size(); i++) {
                InputMethodSubtype item = list.get(i);
                activeItems.add(new SubtypeList.Subtype(activeItems.size(), item, getSubtypeDisplayName(item)));
            }
            saveSubtypes();
        }
        // A stale index, such as 3 saved for a two-item list, is reset to 0 and written back.
        currentIndex = Config.getSubtypeIndex(prefs);
        if (currentIndex >= activeItems.size() || currentIndex < 0) {
            currentIndex = 0;
            Config.setSubtypeIndex(prefs, currentIndex);
        }
        if (activeItems.size() > 1 ) {
            LanguageSwitchGuide.loadShownState(context);
        }
    }

    /**
     * Applies the same index guard as loadSubtypes; the list must hold at least one item, and the
     * item at the index must be non-null.
     */
    public InputMethodSubtype getCurrentSubtype() {
        if (currentIndex >= activeItems.size() || currentIndex < 0) {
            currentIndex = 0;
            Config.setSubtypeIndex(prefs, currentIndex);
        }
        return activeItems.get(currentIndex).getSubtype();
    }

    /**
     * Needs both locale and key, so a single-field entry never counts as enabled.
     */
    private boolean matchesEnabledSubtype(String[] fields) {
        if(fields.length > 1) {
            for (InputMethodSubtype subtype : IMEManager.enabledSubtypes) {
                if (TextUtils.equals(fields[0], subtype.getLocale()) && TextUtils.equals(fields[1], SubtypeUtils.getSubtypeKey(subtype))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Two fields give an exact locale-and-key lookup, and one field gives the first subtype with
     * that locale. The default subtype replaces a failed lookup, so the result is never null.
     */
    private InputMethodSubtype parseSubtype(String[] fields) {
        InputMethodSubtype subtype = null;
        if (fields.length > 1) {
            subtype = findSubtype(fields[0], fields[1]);
        } else {
            subtype = findSubtypeByLocale(fields[0]);
        }
        return subtype == null ? DefaultSubtypes.defaultSubtype : subtype;
    }


    /**
     * Scans the subtypes declared by this input method and returns the first that matches both
     * locale and key. It returns null when none match, or when the info is missing, in which case
     * it also logs a diagnostic.
     */
    public InputMethodSubtype findSubtype(String locale, String subtypeKey) {
        if (inputMethodInfo != null) {
            InputMethodInfo imi = inputMethodInfo;
            final int count = imi.getSubtypeCount();
            for (int i = 0; i < count; i++) {
                final InputMethodSubtype subtype = imi.getSubtypeAt(i);
                final String key = SubtypeUtils.getSubtypeKey(subtype);
                if (locale.equals(subtype.getLocale()) && subtypeKey.equals(key)) {
                    return subtype;
                }
            }
        } else {
            logMissingInputMethodInfo();
        }
        return null;
    }


    /**
     * Matches locale alone, ignoring the key, so when a locale has several layouts the one
     * declared first wins.
     */
    private InputMethodSubtype findSubtypeByLocale(String locale) {
        if (inputMethodInfo != null) {
            InputMethodInfo imi = inputMethodInfo;
            final int count = imi.getSubtypeCount();
            for (int i = 0; i < count; i++) {
                final InputMethodSubtype subtype = imi.getSubtypeAt(i);
                if (locale.equals(subtype.getLocale())) {
                    return subtype;
                }
            }
        } else {
            logMissingInputMethodInfo();
        }
        return null;
    }

    /**
     * Diagnostic only. The report lists the package name of each input method returned by
     * getInputMethodList, whether this app's package is among them, and the current package, and
     * is sent to Crashlytics as a non-fatal exception. A failing getInputMethodList is noted in
     * the text instead of being thrown.
     */
    private void logMissingInputMethodInfo() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        StringBuilder sb = new StringBuilder();
        boolean isFoundInList = false;
        List<InputMethodInfo> methodList;
        sb.append("mInputMethodInfo is null wrongly in SubtypeContainer! detailed package names as below:\n\n");

        sb.append("package names for input method list:\n");
        try {
            methodList = imm.getInputMethodList();
        } catch (Exception ex) {
            sb.append("can not get the method list\n");
            methodList = null;
        }
        if (methodList != null) {
            for (InputMethodInfo imi : methodList) {
                if (imi == null) {
                    sb.append("null\n");
                } else {
                    sb.append(imi.getPackageName() + "\n");
                    if (imi.getPackageName().equals(context.getPackageName())) {
                        isFoundInList = true;
                    }
                }
            }
        }

        sb.append("\n");
        if (isFoundInList) {
            sb.append("found\n");
        } else {
            sb.append("not found\n");
        }

        sb.append("\ncurrent package name:\n");
        sb.append(context.getPackageName());

        Crashlytics.logException(new Exception(sb.toString()));
    }



    /**
     * Tries three SubtypeUtils sources in order and keeps the first non-empty name. The last
     * resort puts the subtype's name-resource text in front of the locale's display name, or of
     * the replacement extra when present. It then strips out the english_ime_name string, "zz" and
     * "%s".
     */
    public String getSubtypeDisplayName(InputMethodSubtype subtype) {
        String displayName = SubtypeUtils.getPreferredDisplayName(subtype);
        if (TextUtils.isEmpty(displayName)) {
            displayName = SubtypeUtils.getFallbackDisplayName(subtype);
            if (TextUtils.isEmpty(displayName)) {
                displayName = SubtypeUtils.getDefaultDisplayName(subtype);
                if (TextUtils.isEmpty(displayName)) {
                    Locale locale = parseLocale(subtype.getLocale());
                    CharSequence lang = context.getPackageManager().getText(
                            context.getPackageName(),
                            subtype.getNameResId(),
                            context.getApplicationInfo());
                    if (locale == null) {
                        displayName = "" + lang;
                    } else {
                        displayName = locale.getDisplayName();
                    }
                    // When this extra is present, its value is used in place of the locale's
                    // display name.
                    if (subtype.containsExtraValueKey("UntranslatableReplacementStringInSubtypeName")) {
                        displayName = subtype.getExtraValueOf("UntranslatableReplacementStringInSubtypeName");
                    }
                    displayName = (lang == null ? "" : lang.toString()) + (displayName == null ? "" : displayName);
                    displayName = displayName.replace(context.getResources().getString(R.string.english_ime_name), "");
                    displayName = displayName.replace("zz", "");
                    displayName = displayName.replace("%s", "");
                }
            }

        }
        return displayName;
    }

    /**
     * Splits into at most three parts, so any later underscores stay in the variant: "en_US" gives
     * Locale("en", "US"), and "a_b_c_d" gives variant "c_d". Null or empty input gives null.
     */
    private Locale parseLocale(String localeStr) {
        Locale locale = null;
        if (!TextUtils.isEmpty(localeStr)) {
            String[] language = localeStr.split("_", 3);
            if (language.length == 1) {
                locale = new Locale(language[0]);
            } else if (language.length == 2) {
                locale = new Locale(language[0], language[1]);
            } else if (language.length == 3) {
                locale = new Locale(language[0], language[1], language[2]);
            }
        }
        return locale;
    }

    /**
     * Moves forward in a circle: with three items, index 2 wraps to 0. The index is saved before
     * the lookup, so the new position is stored even when the item there is null, and the default
     * subtype is returned instead.
     */
    public InputMethodSubtype getNextSubtype() {
        InputMethodSubtype result = null;
        if (activeItems != null) {
            currentIndex++;
            if (currentIndex >= activeItems.size()) {
                currentIndex = 0;
            }
            saveIndex();

            result = getSubtypeByIndex(currentIndex);
        } else {
            Exception ex = new Exception("SubtypeContainer.getNextSubtype has problem! activeSubtypeArrayList is null!");
            Crashlytics.logException(ex);
        }

        return result == null ? DefaultSubtypes.defaultSubtype : result;
    }

    /**
     * A null item yields null after a Crashlytics report that dumps the whole list; both callers
     * replace the null with the default subtype.
     */
    private InputMethodSubtype getSubtypeByIndex(int index) {
        InputMethodSubtype subtype = null;
        if (activeItems.get(index) != null) {
            subtype = activeItems.get(index).getSubtype();
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(String.format("SubtypeContainer.getSubtypeByIndex has problem! currentId is %1$s pls check activeSubtypeArrayList as below:", index));
            for (int idx = 0; idx < activeItems.size(); ++idx) {
                sb.append(String.format((Locale) null, "%n%1$d%n", idx));
                if (activeItems.get(idx) != null) {
                    sb.append(activeItems.get(idx).toString());
                } else {
                    sb.append("null");
                }
            }
            Exception ex = new Exception(sb.toString());
            Crashlytics.logException(ex);
        }
        return subtype;
    }

    /**
     * Moves back in a circle: from 0 to size - 1, which is 2 for three items. The index is saved
     * before the lookup, as in getNextSubtype.
     */
    public InputMethodSubtype getPreviousSubtype() {
        InputMethodSubtype result = null;
        if (activeItems != null) {
            currentIndex--;
            if (currentIndex < 0) {
                currentIndex = activeItems.size() - 1;
            }
            saveIndex();

            result = getSubtypeByIndex(currentIndex);
        } else {
            Exception ex = new Exception("SubtypeContainer.getLastSubtype has problem! activeSubtypeArrayList is null!");
            Crashlytics.logException(ex);
        }

        return result == null ? DefaultSubtypes.defaultSubtype : result;
    }

    /**
     * Returns null and removes nothing when only one entry is left, so the list cannot be emptied
     * through this method. It first checks the current item by identity, and otherwise searches by
     * locale and key. The switch and the save below run even when no match was found.
     */
    public SubtypeList.Subtype removeSubtype(SubtypeList.Subtype item) {
        SubtypeList.Subtype result = item;
        if (activeItems == null) {
            result = null;
        } else if (activeItems.size() == 1) {
            result = null;
        } else {
            int index = -1;
            if (activeItems.get(currentIndex) == item) {
                index = currentIndex;
            }
            if (index < 0) {
                for (int i = 0; i < activeItems.size(); ++i) {
                    SubtypeList.Subtype tmpItem = activeItems.get(i);
                    if (tmpItem != null &&
                            tmpItem.getSubtype() != null &&
                            tmpItem.getSubtype().getLocale() != null &&
                            tmpItem.getSubtype().getLocale().equals(item.getSubtype().getLocale()) &&
                            isSameSubtype(tmpItem.getSubtype(), item.getSubtype())) {
                        index = i;
                        break;
                    }
                }
            }

            if (index >= 0 && index < activeItems.size()) {
                Logger.logDebug("removeSubtype " + item.getSubtype().getLocale());
                activeItems.remove(index);
                // Example: items A, B and C with C current at index 2; removing A leaves index 1,
                // which still points at C.
                if (index < currentIndex) {
                    currentIndex--;
                }
            }
            if (activeItems.size() > 1) {
                LanguageSwitchGuide.loadShownState(context);
            }
            // currentIndex is shifted down when an earlier item is removed. It is reset to 0 only
            // when it runs past the end, and whichever item now sits at that position becomes current.
            if (currentIndex >= activeItems.size()) {
                currentIndex = 0;
            }
            // Hands the current entry to the IME again, then saves the whole list and the index,
            // because removal can change both.
            switchToSubtype(activeItems.get(currentIndex).getSubtype());
            saveSubtypes();
            onSubtypesChanged();
        }
        return result;
    }

    /**
     * Duplicates are judged by locale alone, so a second layout for an already active locale is
     * ignored without notice. Each real add saves the list and calls onSubtypesChanged.
     */
    public void addSubtype(InputMethodSubtype subtype) {
        for (int i = 0; i < activeItems.size(); i++) {
            SubtypeList.Subtype item = activeItems.get(i);
            if (item != null &&
                    item.getSubtype() != null &&
                    item.getSubtype().getLocale() != null &&
                    item.getSubtype().getLocale().equals(subtype.getLocale())) {
                return; //exist the same subtype, skip it for add
            }
        }
        Logger.logDebug("addSubtype " + subtype.getLocale());
        activeItems.add(new SubtypeList.Subtype(activeItems.size(), subtype, getSubtypeDisplayName(subtype)));
        if (activeItems.size() > 1) {
            LanguageSwitchGuide.loadShownState(context);
        }
        saveSubtypes();
        onSubtypesChanged();
    }

    /**
     * Unlike addSubtype, this also compares keys, so another layout can be added for a locale that
     * is already active.
     */
    public void addSubtypeIfMissing(InputMethodSubtype subtype) {
        for (int i = 0; i < activeItems.size(); i++) {
            SubtypeList.Subtype item = activeItems.get(i);
            if (item != null &&
                    item.getSubtype() != null &&
                    item.getSubtype().getLocale() != null &&
                    item.getSubtype().getLocale().equals(subtype.getLocale()) &&
                    isSameSubtype(item.getSubtype(), subtype)) {
                return; //exist the same subtype, skip it for add
            }
        }
        Logger.logDebug("addSubtype " + subtype.getLocale());
        activeItems.add(new SubtypeList.Subtype(activeItems.size(), subtype, getSubtypeDisplayName(subtype)));
        if (activeItems.size() > 1) {
            LanguageSwitchGuide.loadShownState(context);
        }
        saveSubtypes();
        onSubtypesChanged();
    }

    /**
     * Matches stored subtypes with InputMethodSubtype.equals and saves the index only when it
     * changes. The subtype goes to IMEManager only when LatinIME.imeHelper exists and has a window
     * token. A subtype not in the list is logged by its locale and returned, and the index is left
     * unchanged.
     */
    @MainThread
    public InputMethodSubtype switchToSubtype(InputMethodSubtype subtype) {
        for (int i = 0; i < activeItems.size(); i++) {
            SubtypeList.Subtype item = activeItems.get(i);
            if (item == null || item.getSubtype() == null)
                continue;
            if (item.getSubtype().equals(subtype)) {
                if (currentIndex != i) {
                    currentIndex = i;
                    saveIndex();
                }
                if(LatinIME.imeHelper != null) {
                    IBinder binder = LatinIME.imeHelper.getWindowToken();
                    if (binder != null) {
                        IMEManager.getInstance().setSubtype(binder, subtype);
                    }
                }
                return subtype;
            }
        }
        Logger.logError(subtype.getLocale());
        return subtype;
    }

    /**
     * Whether the app ships a main dictionary (raw main_LANGUAGE) for the current subtype.
     */
    public boolean isMainDictionaryAvailable() {
        // Only the language before the first underscore counts, so "pt_BR" looks up the raw
        // resource "main_pt"; getIdentifier returns 0 when no such resource exists.
        String language = getCurrentSubtype().getLocale().split("_")[0];
        return context.getResources().getIdentifier("main_" + language, "raw",
                context.getPackageName()) != 0;
    }

    /**
     * How the space bar shows the language: its full name (2) when several languages are
     * enabled, else its code (1).
     */
    public int getLanguageOnSpacebarFormat(Locale locale) {
        return hasMultipleEnabledSubtypes() ? 2 : 1;
    }

    public boolean hasMultipleEnabledSubtypes() {
        return activeItems.size() > 1;
    }

}
