/*
 * Looks up theme resources (drawables, colors, color state lists, strings, an integer flag and a
 * raw video) by name in the context's own package, using Resources.getIdentifier with
 * "package:type/name" strings. The constructor runs three loaders in order: it caches the
 * drawables named in DRAWABLE_RESOURCE_NAMES, reads the flat-layout flag and font and hands the
 * typeface to Config, and reads the toolbar ad settings into public fields. Index-based getters
 * turn an int constant into a name through KEY_RESOURCE_NAMES and then resolve it. Failed lookups
 * yield null, 0 or a caller default instead of throwing.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.ikeyboard.theme.petal.R;

import java.util.Locale;

/**
 * 读取主题包的资源
 */
public class ThemeResources {
    private Context context;

    /**
     * adUrl, adWebpageTitle and hasAd are filled only by loadAdConfig during construction; hasAd
     * is true only when the needed strings were found.
     */
    public String adUrl = null;
    public String adWebpageTitle = null;
    public boolean hasAd = false;
    /**
     * Set to 1 by initTypeface when the package's isFlatLayout integer is 1; otherwise it stays 0.
     */
    public int flatLayout = 0;

    /**
     * Position in this array is the index that getResourceName accepts, so the int constants below
     * select entries by position; entries cannot be reordered or removed without changing what
     * each constant resolves to.
     */
    private static final String[] KEY_RESOURCE_NAMES = {
            "btn_keyboard_key_functional",
            "key_text_color_functional",
            "emoji_tab_label_color",
            "emojiCategoryIconStyle",
            "suggestion_menu_key_background",
            "keyboard_background",
            "sym_keyboard_delete",
            "ic_ime_switcher",
            "sym_suggestion_menu_hide",
            "sym_suggestion_menu_theme",
            "sym_keyboard_mic",
            "keyboard_suggestion_background",
            "spacebar_text_color",
            "btn_keyboard_key",
            "spacebar_text_shadow_color",
            "key_text_color",
            "key_text_inactivated_color",
            "key_text_shadow_color",
            "key_hint_letter_color",
            "key_hint_label_color",
            "key_shifted_letter_hint_inactivated_color",
            "key_shifted_letter_hint_inactivated_color",
            "key_preview_text_color",
            "btn_keyboard_key_popup",
            "keyboard_popup_panel_background",
            "SuggestionStripView_colorValidTypedWord",
            "SuggestionStripView_colorTypedWord",
            "SuggestionStripView_colorAutoCorrect",
            "SuggestionStripView_colorSuggested",
            "more_keyboardview_text_color",
            "sym_suggestion_menu_util_panel",
            "sym_suggestion_menu_resize",
            "sym_keyboard_search",
            "ic_sticker",
            "more_option_button",
            "suggestions_strip_divider",
            "sym_keyboard_smiley_gorgeous",
            "emoji_text_color",
            "isNewThemeFlag",
            "emoji_bottom_bg_color",
            "emoji_bottom_icon_normal_color",
            "emoji_bottom_btn_pressed_bg_color",
            "emoji_tab_icon_normal_color",
            "emoji_tab_icon_pressed_color",
            "suggestion_strip_view_theme_shortcut",
            "keyboard_background_video"
    };

    public static final String PREVIEW_KEY = "keyboard_preview";

    /**
     * These values index KEY_RESOURCE_NAMES through getResourceName; e.g. BACKGROUND_VIDEO = 45 is
     * the last position and resolves to "keyboard_background_video".
     */
    public static final int
            KEY_FUNCTIONAL_BACKGROUND = 0,
            KEY_FUNCTIONAL_TEXT_COLOR = 1,
            EMOJI_TAB_LABEL_COLOR = 2,
            EMOJI_CATEGORY_ICON_STYLE = 3,
            SUGGESTION_MENU_KEY_BACKGROUND = 4,
            KEYBOARD_BACKGROUND = 5,
            DELETE_ICON = 6, //图标
            IME_SWITCHER_ICON = 7, //图标
            SUGGESTION_MENU_HIDE_ICON = 8, //图标
            SUGGESTION_MENU_THEME_ICON = 9, //图标
            MIC_ICON = 10, //图标
            SUGGESTION_BACKGROUND = 13,
            SPACEBAR_TEXT_COLOR = 14,
            KEY_BACKGROUND = 15,
            SPACEBAR_TEXT_SHADOW_COLOR = 16,
            KEY_TEXT_COLOR = 17,
            KEY_TEXT_INACTIVATED_COLOR = 18,
            KEY_TEXT_SHADOW_COLOR = 19,
            KEY_HINT_LETTER_COLOR = 20,
            KEY_HINT_LABEL_COLOR = 21,
            KEY_SHIFTED_LETTER_HINT_COLOR = 22,
            KEY_PREVIEW_TEXT_COLOR = 23,
            KEY_POPUP_BACKGROUND = 24,
            SUGGESTION_VALID_TYPED_WORD_COLOR = 25,
            SUGGESTION_TYPED_WORD_COLOR = 26,
            SUGGESTION_AUTO_CORRECT_COLOR = 27,
            SUGGESTION_SUGGESTED_COLOR = 28,
            MORE_KEYBOARD_TEXT_COLOR = 29,
            SEARCH_ICON = 32,
            STICKER_ICON = 33,
            MORE_OPTION_BUTTON = 34,
            SUGGESTIONS_STRIP_DIVIDER = 35,
            SMILEY_ICON = 36,
            EMOJI_TEXT_COLOR = 37,
            NEW_THEME_FLAG = 38,
            EMOJI_BOTTOM_BG_COLOR = 39,
            EMOJI_BOTTOM_ICON_NORMAL_COLOR = 40,
            EMOJI_BOTTOM_BTN_PRESSED_BG_COLOR = 41,
            EMOJI_TAB_ICON_NORMAL_COLOR = 42,
            EMOJI_TAB_ICON_PRESSED_COLOR = 43,
            SUGGESTION_THEME_SHORTCUT = 44,
            BACKGROUND_VIDEO = 45;


    /**
     * Names preloaded into keyDrawables by loadDrawables; getDrawableAt reads them back by the
     * same position.
     */
    private static final String[] DRAWABLE_RESOURCE_NAMES = {
            "undefined",
            "sym_keyboard_shift",
            "sym_keyboard_delete",
            "sym_keyboard_settings",
            "sym_keyboard_space",
            "sym_keyboard_return",
            "sym_keyboard_search_keyboard",
            "sym_keyboard_tab",
            "sym_keyboard_mic",
            "sym_keyboard_label_mic",
            "sym_keyboard_space",
            "sym_keyboard_shift_locked",
            "sym_keyboard_voice_off",
            "sym_keyboard_feedback_tab",
            "sym_keyboard_language_switch",
            "sym_keyboard_zwnj",
            "sym_keyboard_zwj",
            "sym_keyboard_smiley"
    };

    /**
     * Sized from the name array, so position i always holds the drawable for
     * DRAWABLE_RESOURCE_NAMES[i], or null if that name did not resolve.
     */
    protected Drawable[] keyDrawables = new Drawable[DRAWABLE_RESOURCE_NAMES.length];

    /**
     * Built once on the first getKeyFeedbackDrawable call and reused after that.
     */
    private StateListDrawable feedbackDrawable;

    public static final String FLAT_DIVIDER_LINE = "flat_keyboard_divider_line";

    public ThemeResources(Context context) {
        // The context is assigned first because all three loaders below read it.
        this.context = context;
        loadDrawables();
        initTypeface();
        loadAdConfig(context);
    }



    /**
     * Flag "1" needs only a non-empty ad URL, while flag "2" also needs a non-empty webpage title.
     * Any other value, including a missing string (null), leaves hasAd false.
     */
    private void loadAdConfig(Context context) {
        String shouldKeyboardToolbarShowAd = getStringResource(context, "keyboard_toolbar_ad_flag");

        if ("1".equalsIgnoreCase(shouldKeyboardToolbarShowAd)) {
            String tempAdUrl = getStringResource(context, "keyboard_toolbar_ad_url");
            if (!TextUtils.isEmpty(tempAdUrl)) {
                hasAd = true;
                adUrl = tempAdUrl;
            }
        }
        else if ("2".equalsIgnoreCase(shouldKeyboardToolbarShowAd)) {
            String tempAdUrl = getStringResource(context, "keyboard_toolbar_ad_url");
            String webpageTitle = getStringResource(context, "keyboard_toolbar_webpage_title");
            if (!TextUtils.isEmpty(tempAdUrl) && !TextUtils.isEmpty(webpageTitle)) {
                hasAd = true;
                adUrl = tempAdUrl;
                adWebpageTitle = webpageTitle;
            }
        }
    }

    /**
     * Returns the package's isFlatLayout integer, or 0 when it is absent or the lookup throws.
     */
    protected int getFlatLayoutFlag() {
        int ret = 0;
        try {
            String packageName = context.getPackageName();
            Resources resources = context.getResources();
            int id = resources.getIdentifier(packageName + ":integer/" + "isFlatLayout", null, null);
            if (id != 0) {
                ret = resources.getInteger(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;

    }

    /**
     * Reads from the context passed in, not the field, and returns null when the string is not
     * defined.
     */
    private String getStringResource(Context context, String key) {
        String value = null;
        try {
            String packageName = context.getPackageName();
            Resources resources = context.getResources();
            int id = resources.getIdentifier(packageName + ":string/" + key, null, null);
            if (id != 0) {
                value = resources.getString(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    private void initTypeface() {
        Typeface typeface = null;
        try {
            // Exceptions inside getFlatLayoutFlag are caught there, but if setCurrentType throws,
            // the font load below is skipped and a null typeface is passed on.
            int flatLayoutFlag = getFlatLayoutFlag();
            if (flatLayoutFlag == 1) {
                ThemeManager.getInstance().setCurrentType(1);
                flatLayout = 1;
            }
            // A missing fonts/font.ttf asset throws into the catch, so Config.setTypeface receives
            // null.
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/font.ttf");
        } catch (Exception ignored) {

        }

        Config.setTypeface(typeface);
    }

    public Drawable getKeyDrawable() {
        // Resolves whatever name KEY_RESOURCE_NAMES holds at position SUGGESTION_BACKGROUND.
        return getDrawable(SUGGESTION_BACKGROUND);
    }

    public StateListDrawable getKeyFeedbackDrawable() {
        if (context == null)
            return null;

        // Later calls return the cached instance, so all views given it share one drawable.
        if (feedbackDrawable != null)
            return feedbackDrawable;

        feedbackDrawable = new StateListDrawable();
        Drawable leftBg = loadDrawable("keyboard_key_feedback_left_background");
        Drawable leftMoreBg = loadDrawable("keyboard_key_feedback_left_more_background");
        Drawable rightBg = loadDrawable("keyboard_key_feedback_right_background");
        Drawable rightMoreBg = loadDrawable("keyboard_key_feedback_right_more_background");

        // 添加左key&左key更多
        if (leftBg != null && leftMoreBg != null) {
            // StateListDrawable picks the first entry whose states all match, so the edge plus
            // more-keys set must come before the edge-only set, or it would never be reached.
            feedbackDrawable.addState(
                    new int[]{R.attr.state_left_edge,
                            R.attr.state_has_morekeys},
                    loadDrawable("keyboard_key_feedback_left_more_background")
            );

            feedbackDrawable.addState(
                    new int[]{R.attr.state_left_edge},
                    loadDrawable("keyboard_key_feedback_left_background")
            );
        }
        // 添加右key&右key更多
        if (rightBg != null && rightMoreBg != null) {
            feedbackDrawable.addState(
                    new int[]{R.attr.state_right_edge,
                            R.attr.state_has_morekeys},
                    loadDrawable("keyboard_key_feedback_right_more_background")
            );

            feedbackDrawable.addState(
                    new int[]{R.attr.state_right_edge},
                    loadDrawable("keyboard_key_feedback_right_background")
            );
        }
        // key 背景
        feedbackDrawable.addState(
                new int[]{
                        R.attr.state_has_morekeys
                },
                loadDrawable("keyboard_key_feedback_more_background")
        );
        // An empty state set matches every state, so it has to be added last as the fallback.
        feedbackDrawable.addState(
                new int[0],
                loadDrawable("keyboard_key_feedback_background")
        );

        return feedbackDrawable;
    }

    /**
     * Returns 0 when either argument is null, the name has no drawable in the context's package,
     * or the lookup throws.
     */
    public static int getDrawableId(Context context, String name) {
        if (context == null || name == null)
            return 0;

        int id = 0;
        String packageName = null;

        try {
            PackageManager pkgManager = context.getPackageManager();
            Resources res = pkgManager.getResourcesForApplication(context.getPackageName());
            packageName = context.getPackageName();
            id = res.getIdentifier(packageName + ":drawable/" + name, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;

    }
    public Drawable getSearchDrawable() {
        return loadDrawable("sym_keyboard_search");
    }
    /**
     * Works like loadDrawable, but the name comes from KEY_RESOURCE_NAMES, so an index outside 0
     * to 45 returns null.
     */
    public Drawable getDrawable(int resourceNameIndex) {
        String resourceName = getResourceName(resourceNameIndex);
        if (context == null || resourceName == null)
            return null;

        Drawable drawable = null;
        int id = 0;
        String packageName = null;

        try {
            PackageManager pkgManager = context.getPackageManager();
            Resources res = pkgManager.getResourcesForApplication(context.getPackageName());
            packageName = context.getPackageName();
            id = res.getIdentifier(packageName + ":drawable/" + resourceName, null, null);

            if (id != 0) {
                // A failure while decoding a found drawable is sent to Crashlytics with the index,
                // name and package, and null is returned.
                try {
                    drawable = res.getDrawable(id);
                } catch (Throwable e) {
                    // A null Locale means no localization is applied to the formatted numbers.
                    String errorMsg = String.format((Locale) null, "%1$s resourceNameIndex:%2$d resourceName:%3$s packageName:%4$s", e.toString(),
                            resourceNameIndex, resourceName, context.getPackageName());
                    Crashlytics.logException(new Exception(errorMsg));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return drawable;
    }

    /**
     * Returns null for a null context or name, for a name with no drawable resource, or when the
     * lookup throws.
     */
    public Drawable loadDrawable(String resourceName) {
        if (context == null || resourceName == null)
            return null;

        Drawable drawable = null;
        int id = 0;
        String packageName = null;

        try {
            PackageManager pkgManager = context.getPackageManager();
            Resources res = pkgManager.getResourcesForApplication(context.getPackageName());
            packageName = context.getPackageName();
            id = res.getIdentifier(packageName + ":drawable/" + resourceName, null, null);

            if (id != 0) {
                drawable = res.getDrawable(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return drawable;
    }

    /**
     * The caller's default is returned when the index is out of range, the context is null, the
     * color is not defined, or the lookup throws; e.g. getColor(-1, 0xFF000000) returns
     * 0xFF000000.
     */
    public int getColor(int resourceNameIndex, int defaultValue) {
        int ret = defaultValue;
        String resourceName = getResourceName(resourceNameIndex);
        if (context == null || resourceName == null)
            return ret;

        String packageName;
        Resources resources;
        try {
            resources = context.getResources();
            packageName = context.getPackageName();
            int id = resources.getIdentifier(packageName + ":color/" + resourceName, null, null);
            if (id != 0) {
                ret = resources.getColor(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Returns 0 when the color is missing. 0 is also the value of a fully transparent color, so
     * callers cannot tell the two apart.
     */
    public int getColorByName(String name) {
        int ret = 0;
        if (context == null || name == null)
            return ret;

        String packageName;
        Resources resources;
        try {
            resources = context.getResources();
            packageName = context.getPackageName();
            int id = resources.getIdentifier(packageName + ":color/" + name, null, null);
            if (id != 0) {
                ret = resources.getColor(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    public String getResourceName(int resourceNameIndex) {
        // Valid indexes run from 0 to KEY_RESOURCE_NAMES.length - 1, that is 0 to 45. A null
        // context also yields null, which makes every index-based getter bail out early.
        if (context == null || resourceNameIndex < 0 || resourceNameIndex >= KEY_RESOURCE_NAMES.length)
            return null;

        return KEY_RESOURCE_NAMES[resourceNameIndex];
    }

    public ColorStateList getColorStateList(int resourceNameIndex) {
        ColorStateList ret = null;
        String resourceName = getResourceName(resourceNameIndex);
        // A null context also ends here, because getResourceName returns null for it.
        if (resourceName == null)
            return ret;

        String packageName;
        Resources resources;
        try {
            resources = context.getResources();
            packageName = context.getPackageName();
            int id = resources.getIdentifier(packageName + ":color/" + resourceName, null, null);
            if (id != 0) {
                ret = resources.getColorStateList(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    public String getPackageName() {
        if (context == null)
            return null;

        return context.getPackageName();
    }

    /**
     * Returns null for a null package name or when the package context cannot be created, for
     * instance when no such package is installed.
     */
    public static Context createPackageContext(Context context, String packageName) {
        Context ret = null;
        try {
            if (packageName != null)
                ret = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
        } catch (Exception ignored) {
        }

        return ret;
    }

    /**
     * Reads app_name from the given context's package, returning null for a null context or a
     * missing string, and swallowing lookup errors.
     */
    public static String getAppName(Context context) {
        String ret = null;
        try {
            if (context != null) {
                Resources resources = context.getResources();
                int id = resources.getIdentifier(context.getPackageName() + ":string/" + "app_name", null, null);
                if (id != 0) {
                    ret = resources.getString(id);
                }
            }
        } catch (Exception e) {
        }

        return ret;
    }

    public void applyBackground(View view, int resourceNameIndex) {
        String resourceName = getResourceName(resourceNameIndex);
        if (view == null || resourceName == null)
            return;

        try {
            // If loadDrawable finds nothing, null is passed and the view's background is cleared.
            view.setBackgroundDrawable(loadDrawable(resourceName));
        } catch (Exception ignored) {

        }
    }

    @Nullable
    public Uri getVideoUri() {
        String resourceName = getResourceName(BACKGROUND_VIDEO);

        String packageName = null;
        Resources resources = null;

        try {
            PackageManager pkgManager = context.getPackageManager();
            resources = pkgManager.getResourcesForApplication(context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        int id = 0;
        if (resources != null) {
            packageName = context.getPackageName();
            id = resources.getIdentifier(packageName + ":raw/" + resourceName, null, null);
        }

        return id > 0 ? Uri.parse("android.resource://" + context.getPackageName() + "/" + id) : null;

    }

    public void applyFeedbackBackground(View view) {
        if (view != null) {
            try {
                // Every call passes the same cached StateListDrawable instance.
                view.setBackgroundDrawable(getKeyFeedbackDrawable());
            } catch (Exception ignored) {

            }
        }
    }

    protected void loadDrawables() {
        // Each position is loaded independently, and names that do not resolve leave null at that
        // position.
        for (int i = 0; i < keyDrawables.length; i++) {
            keyDrawables[i] = loadDrawable(DRAWABLE_RESOURCE_NAMES[i]);
        }
    }

    public Drawable getDrawableAt(int index) {
        // Indexes outside the cached array return null rather than throwing.
        if (index >= 0 && index < keyDrawables.length) {
            return keyDrawables[index];
        }

        return null;
    }

    public boolean isInstalled() {
        // Checks whether the context's own package is installed.
        return PackageUtils.isPackageInstalled(context, context.getPackageName());
    }
}
