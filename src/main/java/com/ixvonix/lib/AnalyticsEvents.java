/*
 * Holds the string names of analytics events and parameters as shared constants, so every caller
 * that logs uses the same spelling. Nearly every value is its constant's camel-case name in lower
 * snake case; for example, themeInstall is "theme_install". nameParam is the one exception, with
 * the value "name".
 */
package com.ixvonix.lib;

/**
 * Constants only; changing a value changes the string that every referencing caller sends, while
 * renaming a field changes only the Java identifier.
 */
public class AnalyticsEvents {

    /**
     * Lock-screen promotion and rotation events sit beside a generic page key.
     */
    public static final String itemMoreOpenApp = "item_more_open_app";
    public static final String lockPromotionIconClick = "lock_promotion_icon_click";
    public static final String rotationSlide = "rotation_slide";
    public static final String lockPromotionBack = "lock_promotion_back";
    public static final String page = "page";

    /**
     * Page, theme and install events begin here, grouped by prefix such as page_, theme_ and
     * splash_install_.
     */
    public static final String pageSplash = "page_splash";
    public static final String pageMain = "page_main";
    public static final String pageEnter = "page_enter";
    public static final String themeInstall = "theme_install";
    public static final String themePreferenceLike = "theme_preference_like";
    public static final String themePreferenceNope = "theme_preference_nope";
    public static final String themeReset = "theme_reset";
    public static final String themeRecommendShow = "theme_recommend_show";
    public static final String themeRecommendClick = "theme_recommend_click";
    public static final String themeBannerClick = "theme_banner_click";
    public static final String themeBannerShow = "theme_banner_show";
    /**
     * The rate and back dialogs share the same outcome suffixes (show, ok, not, close, cancel),
     * one constant for each outcome.
     */
    public static final String rateShow = "rate_show";
    public static final String rateOk = "rate_ok";
    public static final String rateNot = "rate_not";
    public static final String rateClose = "rate_close";
    public static final String rateCancel = "rate_cancel";
    public static final String backDialogShow = "back_dialog_show";
    public static final String backDialogOk = "back_dialog_ok";
    public static final String backDialogNot = "back_dialog_not";
    public static final String backDialogClose = "back_dialog_close";
    public static final String backDialogCancel = "back_dialog_cancel";
    public static final String activeClick = "active_click";
    public static final String backClick = "back_click";
    public static final String pushShow = "push_show";
    public static final String pushClick = "push_click";
    public static final String moreClick = "more_click";
    public static final String guessClick = "guess_click";
    public static final String splashInstallClick = "splash_install_click";
    public static final String splashInstallDialogClick = "splash_install_dialog_click";
    public static final String splashInstallDialogClickImg = "splash_install_dialog_click_img";
    public static final String splashInstallDialogClose = "splash_install_dialog_close";
    public static final String splashInstallDialogShow = "splash_install_dialog_show";
    public static final String splashInstallPage = "splash_install_page";
    public static final String splashNormal = "splash_normal";
    public static final String appLaunch = "app_launch";
    public static final String appStart = "app_start";
    /**
     * Parameter keys for event attributes; this one breaks the naming pattern, since its value is
     * "name" and not "name_param".
     */
    public static final String nameParam = "name";
    /**
     * Version and package keys for the app and the keyboard.
     */
    public static final String appVersion = "app_version";
    public static final String kbdPkg = "kbd_pkg";
    public static final String kbdVersion = "kbd_version";
    public static final String currentKbdName ="current_kbd_name";
    public static final String keyboardInstallNotification = "keyboard_install_notification";
    public static final String keyboardInstallNotificationClick = "keyboard_install_notification_click";

    /**
     * Three events share the cancel_due_install prefix and differ by stage: on show, before show,
     * and task.
     */
    public static final String cancelDueInstallOnShow = "cancel_due_install_on_show";
    public static final String cancelDueInstallBeforeShow = "cancel_due_install_before_show";
    public static final String cancelDueInstallTask = "cancel_due_install_task";

    /**
     * The item_ group covers the preview, button, recommend and more-url entries;
     * item_more_open_app sits at the top of the class.
     */
    public static final String itemPreview = "item_preview";
    public static final String itemButton = "item_button";
    public static final String itemRecommend = "item_recommend";
    public static final String itemMoreUrl = "item_more_url";
}
