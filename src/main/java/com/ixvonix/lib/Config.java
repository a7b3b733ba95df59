package com.ixvonix.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

import com.bralerix.model.CustomTheme2;

import java.util.Locale;

/**
 * The app's settings store: every setting lives in the default SharedPreferences under one key,
 * whatever name its caller uses, and the static fields hold the state the keyboard reads while it
 * draws. The fields that mirror stored values are reloaded whenever the preferences change.
 */
public class Config implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final String PREF_AUTO_CORRECTION = "auto_correction_threshold";
    public static final String PREF_VIBRATE_ON = "vibrate_on";
    public static final String PREF_SOUND_ON = "sound_on";
    public static final String PREF_POPUP_ON = "popup_on";
    public static final String PREF_PUSH = "pref_push_key";
    public static final String PREF_SHOW_LANGUAGE_SWITCH_KEY = "pref_show_language_switch_key";
    public static final String PREF_KEY_PREVIEW_DELAY = "pref_key_preview_popup_dismiss_delay";
    public static final String PREF_VIBRATION_DURATION = "pref_vibration_duration_settings";
    public static final String PREF_KEYPRESS_SOUND_VOLUME = "pref_keypress_sound_volume";
    public static final String PREF_LONGPRESS_TIMEOUT = "pref_key_longpress_timeout";
    public static final String PREF_NUMBER_ROW = "pref_number_row";
    public static final String PREF_LARGE_EMOJI = "pref_large_emoji";
    public static final String PREF_KEYBOARD_THEME = "pref_keyboard_layout";
    public static final String PREF_THEME_PACKAGE = "pref_apktheme_package_name";
    public static final String PREF_THEME_NAME = "pref_theme_name";
    public static final String PREF_CUSTOM_THEME_DATA = "pref_custom_theme_data";
    public static final String PREF_CUSTOM_THEME_PATH = "pref_custom_theme_path";
    public static final String PREF_CUSTOM_THEME_ENABLED = "pref_custom_theme_enabled";
    public static final String PREF_FONT_KEY = "pref_keyboard_font_key";
    public static final String PREF_FONT_NAME = "pref_keyboard_font_name";
    public static final String PREF_FONT_PATH = "pref_keyboard_font_path";
    public static final String PREF_FONT_INDEX = "pref_keyboard_font_index";
    public static final String PREF_COOL_FONT = "pref_cool_font";
    public static final String PREF_SOUND = "pref_keyboard_sound";
    public static final String PREF_EMOJI_PACKAGE = "pref_emoji_package";
    public static final String PREF_RECENT_EMOJIS = "emoji_recent_keys";
    public static final String PREF_RECENT_EMOTICONS = "emoticon_recent_keys";
    public static final String PREF_SKIN_TONE = "emoji_skin_tone_";
    public static final String PREF_SKIN_TONE_TIP = "emoji_skin_tone_tip_shown";
    public static final String PREF_RECENT_GIFS = "recent_gifs";
    public static final String PREF_RECENT_STICKERS = "recent_stickers";
    public static final String PREF_EMOJI_ONE_TIP_TIME = "emoji_one_tip_postponed_time";
    public static final String PREF_DICT_CONFIG = "pref_engine_dict_config";
    public static final String PREF_LEGACY_DICT_CONFIG = "pref_dict_config";
    public static final String PREF_SUBTYPES = "pref_subtype_list";
    public static final String PREF_SUBTYPE_INDEX = "pref_subtype_index";
    public static final String PREF_ONE_HANDED = "pref_one_handed_mode";
    public static final String PREF_ONE_HANDED_SIDE = "pref_one_handed_side";
    public static final String PREF_KEYBOARD_HEIGHT = "pref_keyboard_height";
    public static final String PREF_KEYBOARD_WIDTH = "pref_keyboard_width";
    public static final String PREF_OPEN_SOURCE = "pref_open_source";
    public static final String PREF_RED_DOTS = "msg";

    /** One-handed side values: the keyboard sits on the left or on the right. */
    public static final int ONE_HANDED_LEFT = 1;
    public static final int ONE_HANDED_RIGHT = 2;

    public static final String DEFAULT_EMOJI_STYLE = "0";
    public static final String DEFAULT_SOUND = "Default";

    /** The current keyboard theme's resources, or null for the built-in look. */
    public static ThemeResources themeResources;
    public static Drawable sharedBackground;
    /** The custom colour of a custom theme (a decimal int as a string) and whether it is used. */
    public static String customColor;
    public static boolean useCustomColor;
    public static Context emojiContext;
    public static String emojiStyle = DEFAULT_EMOJI_STYLE;
    public static String emojiPackage = DEFAULT_EMOJI_STYLE;
    public static boolean emojiCompatMode;
    public static String coolFont = "";
    public static String fontName;
    public static boolean fontSelected;
    public static boolean keyboardInitialized;
    public static boolean keyboardSizeChanged;
    public static boolean themeChanged;
    public static boolean customThemeLoaded;
    /** The custom theme in use, or null when a theme package or preset is. */
    public static CustomTheme2 customTheme;
    /** A style that wins over the theme's own (ThemeManager.STYLE_*); none unless set. */
    public static StyleOverride styleOverride;
    public static String longPressSwitch = "1";
    /**
     * One digit per red dot type (PushMsgRedDots.RedDotsType, 14 of them), stored under the pref
     * "msg": 1 pending, 2 seen. A fresh install has every dot pending.
     */
    public static String redDotStates = "";
    private static final String DEFAULT_RED_DOTS = "11111111111111";

    private static Typeface typeface;
    private static Typeface customTypeface;
    private static Config instance;

    private final Context context;
    private SettingsValues settings;

    public static class StyleOverride {
        public int style;
    }

    /** The values the keyboard reads on every key press. */
    public static class SettingsValues {
        public boolean hapticEnabled;
        public int hapticDuration;
        public boolean vibrateModeEnabled;
        public float soundVolume;
    }

    private Config(Context context) {
        this.context = context.getApplicationContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        prefs.registerOnSharedPreferenceChangeListener(this);
        load(prefs);
    }

    /**
     * Loads the store from the app's preferences; the application calls it at start.
     */
    public static synchronized Config init(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new Config(context);
        }
        return instance;
    }

    public static Config getInstance() {
        return init(com.bralerix.application.IMEApplication.getInstance());
    }

    public SettingsValues getSettings() {
        return settings;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        load(prefs);
    }

    private void load(SharedPreferences prefs) {
        Resources res = context.getResources();
        SettingsValues values = new SettingsValues();
        values.hapticEnabled = isVibrationEnabled(prefs, res);
        values.hapticDuration = readVibrationDuration(prefs, res);
        values.vibrateModeEnabled = isSoundEnabled(prefs, res);
        values.soundVolume = readKeypressSoundVolume(prefs, res);
        settings = values;
        coolFont = prefs.getString(PREF_COOL_FONT, "");
        redDotStates = prefs.getString(PREF_RED_DOTS, DEFAULT_RED_DOTS);
        String pkg = getEmojiPackage(prefs);
        if (!pkg.equals(emojiPackage)) {
            applyEmojiPackage(context, pkg);
        }
    }

    // Keyboard feedback and key preview

    public static boolean isVibrationEnabled(SharedPreferences prefs, Resources res) {
        return prefs.getBoolean(PREF_VIBRATE_ON, true);
    }

    public static boolean isSoundEnabled(SharedPreferences prefs, Resources res) {
        return prefs.getBoolean(PREF_SOUND_ON, false);
    }

    /** -1 means the system default. */
    public static int readVibrationDuration(SharedPreferences prefs, Resources res) {
        return prefs.getInt(PREF_VIBRATION_DURATION, readDefaultVibrationDuration(res));
    }

    public static int readDefaultVibrationDuration(Resources res) {
        return -1;
    }

    /** A negative volume means the system default. */
    public static float readKeypressSoundVolume(SharedPreferences prefs, Resources res) {
        return prefs.getFloat(PREF_KEYPRESS_SOUND_VOLUME, readDefaultKeypressSoundVolume(res));
    }

    public static float readDefaultKeypressSoundVolume(Resources res) {
        return -1.0f;
    }

    public static int readLongPressTimeout(SharedPreferences prefs, Resources res) {
        return prefs.getInt(PREF_LONGPRESS_TIMEOUT, readDefaultLongPressTimeout(res));
    }

    public static int readDefaultLongPressTimeout(Resources res) {
        return 300;
    }

    public static boolean hasKeyPreviewPopupOption(Resources res) {
        return true;
    }

    public static boolean isKeyPreviewPopupEnabled(SharedPreferences prefs, Resources res) {
        return prefs.getBoolean(PREF_POPUP_ON, true);
    }

    public static int getKeyPreviewDelay(SharedPreferences prefs, Resources res) {
        try {
            return Integer.parseInt(prefs.getString(PREF_KEY_PREVIEW_DELAY, "100"));
        } catch (NumberFormatException e) {
            return 100;
        }
    }

    public static boolean isGestureInputAvailable(Resources res) {
        return false;
    }

    public static boolean isLanguageSwitchKeyShown(SharedPreferences prefs) {
        return prefs.getBoolean(PREF_SHOW_LANGUAGE_SWITCH_KEY, true);
    }

    public static boolean isNumberRowEnabled(SharedPreferences prefs) {
        return prefs.getBoolean(PREF_NUMBER_ROW, false);
    }

    public static String getAutoCorrectMode(SharedPreferences prefs) {
        return prefs.getString(PREF_AUTO_CORRECTION, null);
    }

    public static void setAutoCorrectMode(SharedPreferences prefs, String mode) {
        prefs.edit().putString(PREF_AUTO_CORRECTION, mode).apply();
    }

    public static boolean isNotificationEnabled() {
        Context context = com.bralerix.application.IMEApplication.getInstance();
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_PUSH, true);
    }

    public static void setOpenSource(SharedPreferences prefs, String source) {
        prefs.edit().putString(PREF_OPEN_SOURCE, source).apply();
    }

    // One-handed mode: the flag, and the side (ONE_HANDED_LEFT or ONE_HANDED_RIGHT)

    public static boolean isOneHandEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_ONE_HANDED, false);
    }

    public static void setOneHandEnabled(Context context, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_ONE_HANDED, enabled).apply();
    }

    public static int getOneHandSide(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(PREF_ONE_HANDED_SIDE, ONE_HANDED_RIGHT);
    }

    public static void setOneHandSide(Context context, int side) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(PREF_ONE_HANDED_SIDE, side).apply();
    }

    // Keyboard size

    public static void saveKeyboardHeight(SharedPreferences prefs, int height, Context context) {
        prefs.edit().putInt(PREF_KEYBOARD_HEIGHT, height).apply();
        keyboardSizeChanged = true;
    }

    public static void saveKeyboardWidth(Context context, int width) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(PREF_KEYBOARD_WIDTH, width).apply();
        keyboardSizeChanged = true;
    }

    public static int getMaxKeyboardHeight(Context context) {
        return KeyboardDimens.getDefaultKeyboardHeight(context.getResources()) * 3 / 2;
    }

    public static int getMinKeyboardHeight(Context context) {
        return KeyboardDimens.getDefaultKeyboardHeight(context.getResources()) * 7 / 10;
    }

    // Themes

    public static int getKeyboardThemeIndex(SharedPreferences prefs, int defValue) {
        try {
            return Integer.parseInt(prefs.getString(PREF_KEYBOARD_THEME, String.valueOf(defValue)));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static String getThemePackageName(SharedPreferences prefs, String defValue) {
        return prefs.getString(PREF_THEME_PACKAGE, defValue);
    }

    /** Also loads the package's resources, which the keyboard then draws with. */
    public static void setThemePackageName(Context context, SharedPreferences prefs, String packageName) {
        prefs.edit().putString(PREF_THEME_PACKAGE, packageName).apply();
        try {
            themeResources = new ThemeResources(context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY));
        } catch (PackageManager.NameNotFoundException e) {
            themeResources = null;
        }
    }

    public static void clearThemePackageName(SharedPreferences prefs) {
        prefs.edit().remove(PREF_THEME_PACKAGE).apply();
        themeResources = null;
    }

    /** The theme's type is the keyboard's theme index: one value under one key. */
    public static int getThemeType(SharedPreferences prefs, int defValue) {
        return getKeyboardThemeIndex(prefs, defValue);
    }

    public static void setThemeType(SharedPreferences prefs, int type) {
        prefs.edit().putString(PREF_KEYBOARD_THEME, String.valueOf(type)).apply();
    }

    public static String getThemeName(SharedPreferences prefs) {
        return prefs.getString(PREF_THEME_NAME, null);
    }

    public static void setThemeName(SharedPreferences prefs, String name) {
        prefs.edit().putString(PREF_THEME_NAME, name).apply();
    }

    public static void setCustomThemeData(SharedPreferences prefs, String data) {
        prefs.edit().putString(PREF_CUSTOM_THEME_DATA, data).apply();
    }

    public static void setCustomThemePath(SharedPreferences prefs, String path) {
        prefs.edit().putString(PREF_CUSTOM_THEME_PATH, path).apply();
    }

    public static void setCustomThemeEnabled(SharedPreferences prefs, boolean enabled) {
        prefs.edit().putBoolean(PREF_CUSTOM_THEME_ENABLED, enabled).apply();
    }

    public static void setCustomThemeLoaded(boolean loaded) {
        customThemeLoaded = loaded;
    }

    // Fonts

    public static String getFontKey(SharedPreferences prefs, String defValue) {
        return prefs.getString(PREF_FONT_KEY, defValue);
    }

    public static void setFontKey(SharedPreferences prefs, String key) {
        prefs.edit().putString(PREF_FONT_KEY, key).apply();
    }

    public static String getFontName(SharedPreferences prefs, String defValue) {
        return prefs.getString(PREF_FONT_NAME, defValue);
    }

    public static void setFontName(SharedPreferences prefs, String name) {
        prefs.edit().putString(PREF_FONT_NAME, name).apply();
    }

    /** The font file's path (a font package's font is stored by its path too). */
    public static String getFontPath(SharedPreferences prefs, String defValue) {
        return prefs.getString(PREF_FONT_PATH, defValue);
    }

    public static void setFontPath(SharedPreferences prefs, String path) {
        prefs.edit().putString(PREF_FONT_PATH, path).apply();
    }

    public static void setFontIndex(SharedPreferences prefs, int index) {
        prefs.edit().putInt(PREF_FONT_INDEX, index).apply();
    }

    public static Typeface getTypeface() {
        return typeface;
    }

    public static void setTypeface(Typeface tf) {
        typeface = tf;
    }

    public static Typeface getCustomTypeface() {
        return customTypeface;
    }

    public static void setCustomTypeface(Typeface tf) {
        customTypeface = tf;
    }

    /** Drops a custom theme's font; fontChanged tells the keyboard to redraw with the new one. */
    public static void resetCustomTypeface(boolean fontChanged) {
        customTypeface = null;
        fontSelected = fontChanged;
    }

    /** The cool font (a letter style such as the flag letters) that typed text is mapped to. */
    public static void saveCoolFont(SharedPreferences prefs, String name) {
        coolFont = name;
        prefs.edit().putString(PREF_COOL_FONT, name).apply();
    }

    // Sounds

    public static String getSoundSetting(SharedPreferences prefs, String defValue) {
        return prefs.getString(PREF_SOUND, defValue);
    }

    public static void setSoundSetting(SharedPreferences prefs, String sound) {
        prefs.edit().putString(PREF_SOUND, sound).apply();
    }

    /** Key sound on for any picked sound but "Sound Off". */
    public static void writeSoundEnabled(SharedPreferences prefs, boolean enabled) {
        prefs.edit().putBoolean(PREF_SOUND_ON, enabled).apply();
    }

    // Emoji

    public static String getEmojiPackage(SharedPreferences prefs) {
        return prefs.getString(PREF_EMOJI_PACKAGE, DEFAULT_EMOJI_STYLE);
    }

    /**
     * Stores the emoji style ("0" default, "1" system, or an emoji package) and makes it current:
     * an installed package's context then supplies the emoji images.
     */
    public static void setEmojiPackage(Context context, String pkg) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_EMOJI_PACKAGE, pkg).apply();
        applyEmojiPackage(context, pkg);
    }

    private static void applyEmojiPackage(Context context, String pkg) {
        emojiPackage = pkg;
        emojiStyle = pkg;
        emojiContext = null;
        if (pkg != null && pkg.contains(".")) {
            try {
                emojiContext = context.createPackageContext(pkg, 0);
            } catch (PackageManager.NameNotFoundException e) {
                emojiContext = null;
            }
        }
    }

    public static boolean useLargeEmoji(SharedPreferences prefs) {
        return prefs.getBoolean(PREF_LARGE_EMOJI, false);
    }

    public static String readRecentEmojis(SharedPreferences prefs) {
        return prefs.getString(PREF_RECENT_EMOJIS, "");
    }

    public static void writeRecentEmojis(SharedPreferences prefs, String value) {
        prefs.edit().putString(PREF_RECENT_EMOJIS, value).apply();
    }

    public static String getRecentEmoticons(SharedPreferences prefs) {
        return prefs.getString(PREF_RECENT_EMOTICONS, "");
    }

    public static void setRecentEmoticons(SharedPreferences prefs, String json) {
        prefs.edit().putString(PREF_RECENT_EMOTICONS, json).apply();
    }

    /** The recent GIFs as JSON; RecentGifStore reads them back. */
    public static void saveRecentGifs(SharedPreferences prefs, String json) {
        prefs.edit().putString(PREF_RECENT_GIFS, json).apply();
    }

    /** The recent stickers as JSON; GifUtils.getRecentStickers reads them back. */
    public static void saveRecentStickers(SharedPreferences prefs, String json) {
        prefs.edit().putString(PREF_RECENT_STICKERS, json).apply();
    }

    /** The skin tone last picked for an emoji, 0 for none. */
    public static int getSkinTone(SharedPreferences prefs, int baseCode) {
        return prefs.getInt(PREF_SKIN_TONE + Integer.toHexString(baseCode), 0);
    }

    public static void saveSkinTone(SharedPreferences prefs, int baseCode, int skinTone) {
        prefs.edit().putInt(PREF_SKIN_TONE + Integer.toHexString(baseCode), skinTone).apply();
    }

    public static boolean shouldShowSkinToneTip(SharedPreferences prefs) {
        return !prefs.getBoolean(PREF_SKIN_TONE_TIP, false);
    }

    public static void setSkinToneTipShown(SharedPreferences prefs) {
        prefs.edit().putBoolean(PREF_SKIN_TONE_TIP, true).apply();
    }

    public static void postponeEmojiOneTip() {
        Context context = com.bralerix.application.IMEApplication.getInstance();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(PREF_EMOJI_ONE_TIP_TIME, System.currentTimeMillis()).apply();
    }

    // Languages and dictionaries

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getSubtypeList(SharedPreferences prefs) {
        return prefs.getString(PREF_SUBTYPES, null);
    }

    public static void setSubtypeList(SharedPreferences prefs, String value) {
        prefs.edit().putString(PREF_SUBTYPES, value).apply();
    }

    public static int getSubtypeIndex(SharedPreferences prefs) {
        return prefs.getInt(PREF_SUBTYPE_INDEX, 0);
    }

    public static void setSubtypeIndex(SharedPreferences prefs, int index) {
        prefs.edit().putInt(PREF_SUBTYPE_INDEX, index).apply();
    }

    /** The JSON list of the dictionaries on the device. */
    public static String getEngineDictConfig(SharedPreferences prefs) {
        return prefs.getString(PREF_DICT_CONFIG, "");
    }

    public static void setEngineDictConfig(SharedPreferences prefs, String json) {
        prefs.edit().putString(PREF_DICT_CONFIG, json).apply();
    }

    public static String getLegacyDictConfig(SharedPreferences prefs) {
        return prefs.getString(PREF_LEGACY_DICT_CONFIG, "");
    }

    public static void setLegacyDictConfig(SharedPreferences prefs, String json) {
        prefs.edit().putString(PREF_LEGACY_DICT_CONFIG, json).apply();
    }
}
