/*
 * Process-wide singleton that decides where the menubar may appear and what it holds. It checks
 * editor packages and actions against fixed lists and builds MenuBar items for a mode. Each item's
 * state comes from the text around the cursor and from whether Config.coolFont holds a fixed
 * language string. It records in preferences which guides have been shown. Through
 * LatinIME.imeHelper it inserts paired formatting markers, reads nearby text for previews and
 * switches the language before reloading the keyboard. savedLanguage and featureState are the only
 * state it keeps between calls, and both live only in memory.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.latin.LatinIME;
import com.ikeyboard.theme.petal.R;
import com.bralerix.application.IMEApplication;
import com.bralerix.menubar.image.model.EditItem;
import com.bralerix.menubar.view.ShowMenubarGuideView;

import java.util.ArrayList;
import java.util.List;

public class MenubarManager {
    /**
     * Preference keys recording that each guide was shown; markGuideShown writes them and
     * shouldShowGuide reads them.
     */
    private static final String IMAGE_GUIDE_KEY = "sp_image_guide_has_showed";
    private static final String MENUBAR_GUIDE_KEY = "sp_show_menubar_guide_has_showed";

    /**
     * Single characters that insertMarker places in pairs around the cursor.
     */
    public static final String ITALIC_MARKER = "_";
    public static final String BOLD_MARKER = "*";
    public static final String STRIKE_MARKER = "~";
    public static final String FIRST_TIME_KEY = "sp_show_first_time";
    private static final String WHATSAPP_PACKAGE = "com.whatsapp";
    private static final String SKYPE_PACKAGE = "com.skype.raider";
    private static final String MESSENGER_PACKAGE = "com.facebook.orca";
    private static final String TELEGRAM_PACKAGE = "org.telegram.messenger";
    private static final String KIK_PACKAGE = "kik.android";
    /**
     * Checked once with EmojiUtils.hasGlyph to decide whether the emoji-letter item is offered.
     */
    private static final String FEATURE_TEST_CHAR = "\ud83c\uddf6";

    private static MenubarManager instance;
    /**
     * The Config.coolFont value saved when the language is switched on and written back when it is
     * switched off; it starts empty.
     */
    private String savedLanguage = "";
    /**
     * Only these two packages count for isChatApp, while getCurrentChatAppName recognises all five
     * app packages.
     */
    private static final String[] CHAT_APP_PACKAGES = new String[]{
            WHATSAPP_PACKAGE,
            SKYPE_PACKAGE
    };
    /**
     * Browsers whose search or go fields in web inputs get the menubar, as checked in
     * shouldShowInEditor.
     */
    private static final String[] BROWSER_PACKAGES = new String[]{
            "com.android.chrome",
            "com.sec.android.app.sbrowser",
            "com.android.browser",
            "mobi.mgeek.TunnyBrowser",
            "com.asus.browser",
            "org.mozilla.firefox",
            "com.opera.browser",
            "com.opera.mini.native",
            "com.explore.web.browser",
            "com.cloudmosa.puffinFree",
            "com.uc.browser.en"
    };
    private static final String[] MESSENGER_PACKAGES = new String[]{
            MESSENGER_PACKAGE,
            TELEGRAM_PACKAGE,
            KIK_PACKAGE
    };
    private int featureState = 0; // 0: unknown, 1: enabled, 2: disabled;
    public boolean menubarActive = false;

    public static MenubarManager getInstance() {
        if (instance == null) {
            synchronized (MenubarManager.class) {
                if (instance == null) {
                    instance = new MenubarManager();
                }
            }
        }
        return instance;
    }

    private MenubarManager() {

    }

    /**
     * MODE_FIRST adds a guide overlay to the container when it is a ViewGroup; MODE_SECOND shows a
     * GuidePopup anchored on it. In every case the guide is then recorded as shown, even when the
     * overlay was not added.
     */
    public void showGuide(MenuBar menuBar, @NonNull View container, int mode) {
        if (mode == ModeConstants.MODE_FIRST) {
            ShowMenubarGuideView showMenubarGuideView = new ShowMenubarGuideView(container.getContext());
            if (container instanceof ViewGroup) {
                ((ViewGroup) container).addView(showMenubarGuideView);
            }
        } else if (mode == ModeConstants.MODE_SECOND) {
            GuidePopup popup = new GuidePopup(menuBar);
            PopupManager.getInstance().showPopup(container, popup);
        }
        markGuideShown(mode);
    }

    public void removeGuide(@NonNull ViewGroup container) {
        // Removes only the first guide overlay found; the break also stops the loop right after
        // the removal shifts the child indexes.
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof ShowMenubarGuideView) {
                container.removeView(child);
                break;
            }
        }
    }

    /**
     * Any mode other than first or second leaves key null, so nothing is stored.
     */
    private void markGuideShown(int mode) {
        String key = null;
        if (mode == ModeConstants.MODE_FIRST) {
            key = MENUBAR_GUIDE_KEY;
        } else if (mode == ModeConstants.MODE_SECOND) {
            key = IMAGE_GUIDE_KEY;
        }
        if (!TextUtils.isEmpty(key)) {
            PreferenceUtils.putBoolean(IMEApplication.getInstance(), key, true);
        }
    }

    /**
     * True until the matching key is stored; any other mode, for example MODE_THIRD, returns
     * false.
     */
    public boolean shouldShowGuide(int mode) {
        boolean result = false;
        IMEApplication context = IMEApplication.getInstance();
        if (mode == ModeConstants.MODE_FIRST) {
            result = !PreferenceUtils.getBoolean(context, MENUBAR_GUIDE_KEY, false);
        } else if (mode == ModeConstants.MODE_SECOND) {
            result = !PreferenceUtils.getBoolean(context, IMAGE_GUIDE_KEY, false);
        }
        return result;
    }

    /**
     * Exact, case-sensitive match; a null list or an empty name gives false.
     */
    private boolean containsPackage(String[] packages, @Nullable String packageName) {
        if (packages == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        boolean result = false;
        for (String pkg : packages) {
            if (pkg.equals(packageName)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * When stickerIsDefault is true, both media items get state 3 whatever the text or language;
     * otherwise they get the state getItemState computes.
     */
    public void updateMediaItems(MenuBar menuBar, boolean stickerIsDefault) {
        if (menuBar != null) {
            MenuItem3 stickerItem = menuBar.findItem(MenubarItemIds.STICKER_ITEM);
            MenuItem3 gifItem = menuBar.findItem(MenubarItemIds.GIF_ITEM);
            if (stickerItem != null) {
                stickerItem.setState(stickerIsDefault ? 3 : getItemState(stickerItem.getKey()));
            }
            if (gifItem != null) {
                gifItem.setState(stickerIsDefault ? 3 : getItemState(gifItem.getKey()));
            }
        }
    }

    public int computeGifMargin(MenuBar menuBar, @NonNull Context context) {
        int result = 0;
        if (menuBar != null) {
            MenuItem3 gifItem = menuBar.findItem(MenubarItemIds.GIF_ITEM);
            if (gifItem != null) {
                View view = gifItem.getView();
                if (view != null) {
                    // GIF item width minus 65dp in pixels. For example, a 200px item with 65dp
                    // converting to 130px gives 70. An item narrower than 65dp, or an unmeasured
                    // one reporting width 0, gives a negative value. Without a bar, item or view
                    // the result stays 0.
                    result = view.getMeasuredWidth() - DimenUtils.dpToPx(context, 65f);
                }
            }
        }
        return result;
    }

    /**
     * Requires API 18 or later and that imeHelper reports the menubar neither blocked nor
     * suppressed; the editor checks below all start with this.
     */
    public boolean canShowMenubar() {
        return Build.VERSION.SDK_INT >= 18 &&
                !LatinIME.imeHelper.isMenubarBlocked() &&
                !LatinIME.imeHelper.isMenubarSuppressed();
    }

    public boolean isChatApp(EditorInfo info) {
        return canShowMenubar() &&
                info != null &&
                containsPackage(CHAT_APP_PACKAGES, info.packageName);
    }

    public boolean isMessengerApp(EditorInfo info) {
        return canShowMenubar() &&
                info != null &&
                containsPackage(MESSENGER_PACKAGES, info.packageName);
    }

    /**
     * Besides canShowMenubar, this needs a field id other than -1 and AppInfoProvider enabled.
     * Only two kinds of field then qualify: a done action in a package whose name contains
     * .launcher, or a web input in a listed browser whose action is search or go. For example, a
     * web field in com.android.chrome with IME_ACTION_GO qualifies, and one with IME_ACTION_DONE
     * does not.
     */
    public boolean shouldShowInEditor(EditorInfo info) {
        boolean result = false;
        if (canShowMenubar() &&
                info != null &&
                info.fieldId != -1 && AppInfoProvider.isEnabled(IMEApplication.getInstance())) {
            int editAction = InputTypeUtils.getImeAction(info);
            boolean isSearchAction = editAction == EditorInfo.IME_ACTION_SEARCH ||
                    editAction == EditorInfo.IME_ACTION_GO;

            if ((info.packageName.contains(".launcher") && editAction == EditorInfo.IME_ACTION_DONE) ||
                    (InputTypeUtils.isWebInputType(info.inputType) && containsPackage(BROWSER_PACKAGES, info.packageName) && isSearchAction)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Maps the current editor's package to a short analytics name; an unknown or empty package
     * gives an empty string, which the panel's onShow does not log.
     */
    public String getCurrentChatAppName() {
        String packageName = LatinIME.imeHelper.getCurrentPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        String result = "";
        switch (packageName) {
            case MESSENGER_PACKAGE:
                result = "messenger";
                break;
            case WHATSAPP_PACKAGE:
                result = "whatsapp";
                break;
            case TELEGRAM_PACKAGE:
                result = "telegram";
                break;
            case SKYPE_PACKAGE:
                result = "skype";
                break;
            case KIK_PACKAGE:
                result = "kik";
                break;
        }
        return result;
    }

    /**
     * The order is fixed. In MODE_SECOND bold, italic and strike-through come first, then the
     * emoji-letter item if the glyph check passes, then sticker and GIF, which are always added.
     * For example, MODE_FIRST on a device without the glyph gives just sticker and GIF. Each
     * item's first state comes from getItemState at build time.
     */
    public MenuBar buildItems(int mode, MenuItemListener listener) {
        MenuBarView.MenuBarBuilder menuBarBuilder = new MenuBarView.MenuBarBuilder();
        if (mode == ModeConstants.MODE_SECOND) {
            menuBarBuilder.addItem(new MenuItemBuilder()
                    .setKey(MenubarItemIds.BOLD_ITEM)
                    .setState(getItemState(MenubarItemIds.BOLD_ITEM))
                    .setNormalIcon(R.drawable.menu_bar_bold_normal)
                    .setPressedIcon(R.drawable.menu_bar_bold_disable)
                    .setListener(listener)
                    .build())
                    .addItem(new MenuItemBuilder()
                            .setKey(MenubarItemIds.ITALIC_ITEM)
                            .setState(getItemState(MenubarItemIds.ITALIC_ITEM))
                            .setNormalIcon(R.drawable.menu_bar_italic_normal)
                            .setPressedIcon(R.drawable.menu_bar_italic_disable)
                            .setListener(listener)
                            .build())
                    .addItem(new MenuItemBuilder()
                            .setKey(MenubarItemIds.STRIKE_THROUGH_ITEM)
                            .setState(getItemState(MenubarItemIds.STRIKE_THROUGH_ITEM))
                            .setNormalIcon(R.drawable.menu_bar_strike_through_normal)
                            .setPressedIcon(R.drawable.menu_bar_strike_through_disable)
                            .setListener(listener)
                            .build());
        }
        if (isFeatureEnabled()) {
            menuBarBuilder.addItem(new MenuItemBuilder()
                    .setKey(MenubarItemIds.EMOJI_LETTER_ITEM)
                    .setNormalIcon(R.drawable.menu_bar_emoji_letter_normal)
                    .setDisabledIcon(R.drawable.menu_bar_emoji_letter_highlight)
                    .setState(getItemState(MenubarItemIds.EMOJI_LETTER_ITEM))
                    .setListener(listener)
                    .build());
        }
        menuBarBuilder.addItem(new MenuItemBuilder()
                .setKey(MenubarItemIds.STICKER_ITEM)
                .setState(getItemState(MenubarItemIds.STICKER_ITEM))
                .setNormalIcon(R.drawable.menu_bar_sticker_normal)
                .setPressedIcon(R.drawable.menu_bar_sticker_disable)
                .setDisabledIcon(R.drawable.menu_bar_sticker_highlight)
                .setSelected(true)
                .setListener(listener)
                .build())
                .addItem(new MenuItemBuilder()
                        .setKey(MenubarItemIds.GIF_ITEM)
                        .setState(getItemState(MenubarItemIds.GIF_ITEM))
                        .setNormalIcon(R.drawable.menu_bar_gif_normal)
                        .setPressedIcon(R.drawable.menu_bar_gif_disable)
                        .setDisabledIcon(R.drawable.menu_bar_gif_highlight)
                        .setSelected(true)
                        .setListener(listener)
                        .build());
        return menuBarBuilder.build();
    }

    public void insertMarker(String marker) {
        if (TextUtils.isEmpty(marker)) {
            return;
        }
        // Reads one character on each side of the cursor to detect an empty pair that is already
        // there.
        CharSequence prev = LatinIME.imeHelper.getInputConnection().getTextBeforeCursor(1, 0);
        CharSequence next = LatinIME.imeHelper.getInputConnection().getTextAfterCursor(1, 0);
        if (!TextUtils.isEmpty(prev) && !TextUtils.isEmpty(next) &&
                marker.equals(prev.toString()) && marker.equals(next.toString())) {
            // the cursor already sits between two markers, so nothing is inserted
            return;
        }

        // The pending composition is finished first, so the markers are committed after it.
        LatinIME.imeHelper.finishComposing();
        // Commits the pair, for example two asterisks for bold, with the cursor placed after both.
        LatinIME.imeHelper.getInputConnection().commitText((CharSequence) (marker + marker), 1);
        // 21 moves the cursor back between the two markers
        LatinIME.imeHelper.sendKeyCode(21);
        // Only strike-through triggers extra handling in imeHelper once the markers are in place.
        if (STRIKE_MARKER.equals(marker)) {
            LatinIME.imeHelper.handleStrikeThrough();
        }
    }

    /**
     * Toggles: selects the language when it is not selected, and restores the saved one when it
     * is.
     */
    public void switchLanguage(MenuBar menuBar) {
        applyLanguage(menuBar, !isLanguageSelected());
    }

    public void applyLanguage(MenuBar menuBar, boolean set) {
        String language;
        // The value is saved only when selecting, so a later restore writes back whatever
        // Config.coolFont held just before the switch.
        if (set) {
            savedLanguage = Config.coolFont;
            language = "\ud83c\udded \ud83c\uddee";
        } else {
            language = savedLanguage;
        }
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(IMEApplication.getInstance());
        // After saving to the default shared preferences, every item, not only the visible ones,
        // gets its state recomputed for the new language.
        Config.saveCoolFont(prefs, language);
        if (menuBar != null) {
            List<MenuItem3> items = menuBar.getItems();
            if (items != null) {
                for (MenuItem3 item : items) {
                    if (item != null) {
                        item.setState(getItemState(item.getKey()));
                    }
                }
            }
        }
        // The keyboard is rebuilt so its letters follow the new language.
        if (LatinIME.instance != null) {
            LatinIME.instance.reloadKeyboard();
        }
    }

    /**
     * Defaults to 1. The emoji-letter item gives 1 when the language is not selected and 3 when it
     * is. Bold, italic, strike-through, sticker and GIF give 2 while it is selected, and sticker
     * and GIF also give 2 when no text lies near the cursor. Null or unknown keys give 1. For
     * example, with the language off and an empty field, sticker is 2 and bold is 1.
     */
    public int getItemState(String key) {
        int result = 1;
        if (key != null) {
            switch (key) {
                case MenubarItemIds.EMOJI_LETTER_ITEM:
                    result = !isLanguageSelected() ? 1 : 3;
                    break;
                case MenubarItemIds.BOLD_ITEM:
                    if (isLanguageSelected()) {
                        result = 2;
                    }
                    break;
                case MenubarItemIds.ITALIC_ITEM:
                    if (isLanguageSelected()) {
                        result = 2;
                    }
                    break;
                case MenubarItemIds.STRIKE_THROUGH_ITEM:
                    if (isLanguageSelected()) {
                        result = 2;
                    }
                    break;
                case MenubarItemIds.STICKER_ITEM:
                case MenubarItemIds.GIF_ITEM:
                    if (isLanguageSelected()) {
                        result = 2;
                    } else {
                        String text = getRecentText();
                        if (TextUtils.isEmpty(text)) {
                            result = 2;
                        }
                    }
                    break;
            }
        }
        return result;
    }

    /**
     * Joins up to range characters before and after the cursor with no separator, then trims the
     * ends. For example, "hello " before and "world" after give "hello world".
     */
    private String getSurroundingText(int range) {
        CharSequence prev = LatinIME.imeHelper.getInputConnection().getTextBeforeCursor(range, 0);
        CharSequence next = LatinIME.imeHelper.getInputConnection().getTextAfterCursor(range, 0);
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(prev)) {
            sb.append(prev.toString());
        }
        if (!TextUtils.isEmpty(next)) {
            sb.append(next.toString());
        }
        return sb.toString().trim();
    }

    /**
     * Up to 20 characters, 10 on each side; an empty result means no text near the cursor, which
     * puts sticker and GIF into state 2.
     */
    public String getRecentText() {
        return getSurroundingText(10);
    }

    /**
     * Takes the first four non-empty space-separated words from up to 200 characters around the
     * cursor and puts each on its own line. For example, "one two  three four five" gives one,
     * two, three and four on separate lines; the empty piece from the double space is skipped.
     * Returns null when there is no text.
     */
    private String getFirstWords() {
        String hundredWords = getSurroundingText(100);
        if (!TextUtils.isEmpty(hundredWords)) {
            StringBuilder builder = new StringBuilder();
            String[] words = hundredWords.split(" ");
            int count = 0;
            int maxLine = 4;
            for (String word : words) {
                if (!TextUtils.isEmpty(word)) {
                    if (count == 0) {
                        builder.append(word);
                    } else if (count < maxLine) {
                        builder.append("\n").append(word);
                    } else {
                        return builder.toString();
                    }
                    count++;
                }
            }
            return builder.toString();
        }
        return null;
    }

    /**
     * Returns two previews of the same words, black on white and then white on black, or null when
     * there is no nearby text.
     */
    public List<EditItem> buildEditItems(@NonNull Context context) {
        String content = getFirstWords();
        if (TextUtils.isEmpty(content))
            return null;
        List<EditItem> list = new ArrayList<>();
        EditItem item1 = new EditItem();
        item1.text = content;
        item1.textColor = ContextCompat.getColor(context, com.obtetix.lib.cw.R.color.text_color_black);
        item1.backgroundColor = ContextCompat.getColor(context, com.obtetix.lib.cw.R.color.text_color_white);
        list.add(item1);
        EditItem item2 = new EditItem();
        item2.text = content;
        item2.textColor = ContextCompat.getColor(context, com.obtetix.lib.cw.R.color.text_color_white);
        item2.backgroundColor = ContextCompat.getColor(context, com.obtetix.lib.cw.R.color.text_color_black);
        list.add(item2);
        return list;
    }

    /**
     * A single black-on-white preview, the same as the first item of buildEditItems; null when
     * there is no text.
     */
    public EditItem buildEditItem(@NonNull Context context) {
        String content = getFirstWords();
        if (TextUtils.isEmpty(content))
            return null;
        EditItem item = new EditItem();
        item.text = content;
        item.textColor = ContextCompat.getColor(context, com.obtetix.lib.cw.R.color.text_color_black);
        item.backgroundColor = ContextCompat.getColor(context, com.obtetix.lib.cw.R.color.text_color_white);
        return item;
    }

    /**
     * Selected means Config.coolFont holds exactly the fixed string that applyLanguage writes.
     */
    public boolean isLanguageSelected() {
        return "\ud83c\udded \ud83c\uddee".equals(Config.coolFont);
    }

    /**
     * The glyph check runs once; its result stays cached as 1 or 2 for the life of the singleton.
     */
    public boolean isFeatureEnabled() {
        if (featureState == 0) {
            featureState = EmojiUtils.hasGlyph(FEATURE_TEST_CHAR) ? 1 : 2;
        }
        return featureState == 1;
    }
}
