/*
 * Holds resource ids as plain int constants grouped by resource type, with no lookup code of its
 * own. The Styleable arrays repeat values from Attr, and each index constant gives the position of
 * one attribute inside its array.
 */
package com.ixvonix.lib;

/**
 * Wrapper class for accessing resources generated during compilation.
 *
 */
public final class Resources2 {

    /**
     * Each value here appears again in one of the Styleable arrays, so a changed value must be
     * changed in both places.
     */
    public static final class Attr {
        public static final int adSize = 0x7f01007e;

        public static final int adSizes = 0x7f01007f;

        public static final int adUnitId = 0x7f010080;

        public static final int circleCrop = 0x7f010210;

        public static final int imageAspectRatio = 0x7f01020f;

        public static final int imageAspectRatioAdjust = 0x7f01020e;

        public static final int buttonSize = 0x7f0102f5;

        public static final int colorScheme = 0x7f0102f6;

        public static final int scopeUris = 0x7f0102f7;
    }

    /**
     * Every field is a final static int, so callers copy the value at compile time and only
     * rebuilding them picks up a change.
     */
    public static final class Color2 {
        public static final int common_google_signin_btn_text_dark = 0x7f10016e;

        public static final int common_google_signin_btn_text_dark_default = 0x7f100001;

        public static final int common_google_signin_btn_text_dark_disabled = 0x7f100002;

        public static final int common_google_signin_btn_text_dark_focused = 0x7f100003;

        public static final int common_google_signin_btn_text_dark_pressed = 0x7f100004;

        public static final int common_google_signin_btn_text_light = 0x7f10016f;

        public static final int common_google_signin_btn_text_light_default = 0x7f100005;

        public static final int common_google_signin_btn_text_light_disabled = 0x7f100006;

        public static final int common_google_signin_btn_text_light_focused = 0x7f100007;

        public static final int common_google_signin_btn_text_light_pressed = 0x7f100008;

        public static final int common_google_signin_btn_tint = 0x7f100170;
    }

    /**
     * Pure constants: nothing here checks that an id exists at run time.
     */
    public static final class Drawable2 {
        public static final int common_full_open_on_phone = 0x7f0200a3;

        public static final int common_google_signin_btn_icon_dark = 0x7f0200a4;

        public static final int common_google_signin_btn_icon_dark_focused = 0x7f0200a5;

        public static final int common_google_signin_btn_icon_dark_normal = 0x7f0200a6;

        public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f0200a7;

        public static final int common_google_signin_btn_icon_disabled = 0x7f0200a8;

        public static final int common_google_signin_btn_icon_light = 0x7f0200a9;

        public static final int common_google_signin_btn_icon_light_focused = 0x7f0200aa;

        public static final int common_google_signin_btn_icon_light_normal = 0x7f0200ab;

        public static final int common_google_signin_btn_icon_light_normal_background = 0x7f0200ac;

        public static final int common_google_signin_btn_text_dark = 0x7f0200ad;

        public static final int common_google_signin_btn_text_dark_focused = 0x7f0200ae;

        public static final int common_google_signin_btn_text_dark_normal = 0x7f0200af;

        public static final int common_google_signin_btn_text_dark_normal_background = 0x7f0200b0;

        public static final int common_google_signin_btn_text_disabled = 0x7f0200b1;

        public static final int common_google_signin_btn_text_light = 0x7f0200b2;

        public static final int common_google_signin_btn_text_light_focused = 0x7f0200b3;

        public static final int common_google_signin_btn_text_light_normal = 0x7f0200b4;

        public static final int common_google_signin_btn_text_light_normal_background = 0x7f0200b5;

        public static final int googleg_disabled_color_18 = 0x7f02054c;

        public static final int googleg_standard_color_18 = 0x7f02054d;
    }

    /**
     * All values in this class differ from each other, so no two view ids here can match the same
     * view.
     */
    public static final class Id {
        public static final int adjust_height = 0x7f1100a5;

        public static final int adjust_width = 0x7f1100a6;

        public static final int auto = 0x7f110048;

        public static final int center = 0x7f110031;

        public static final int crash_reporting_present = 0x7f110004;

        public static final int dark = 0x7f1100d5;

        public static final int icon_only = 0x7f1100d3;

        public static final int light = 0x7f1100d6;

        public static final int none = 0x7f11002f;

        public static final int normal = 0x7f110033;

        public static final int standard = 0x7f110030;

        public static final int wide = 0x7f1100d4;

        public static final int wrap_content = 0x7f110047;

        public static final int ad_container = 0x7f110141;

        public static final int text = 0x7f110011;
        public static final int text2 = 0x7f110012;

        public static final int toolbar = 0x7f110138;

        public static final int seek_bar = 0x7f1101e1;
        public static final int button = 0x7f110226;
        public static final int button_1 = 0x7f1101d9;
        public static final int button_2 = 0x7f1101da;
        public static final int button_3 = 0x7f1101db;
        public static final int email = 0x7f110075;
        public static final int url = 0x7f110077;
        public static final int radio = 0x7f110121;
    }

    public static final class Styleable {
        /**
         * Same three values as Attr.adSize, adSizes and adUnitId in that order, so AdsAttrs_adSize
         * 0 reads adSize, adSizes 1 reads adSizes and adUnitId 2 reads adUnitId.
         */
        public static final int[] AdsAttrs = {
                0x7f01007e, 0x7f01007f, 0x7f010080
        };

        /**
         * @see #AdsAttrs_adSize
         */
        public static final int AdsAttrs_adSize = 0;

        /**
         * @see #AdsAttrs_adSizes
         */
        public static final int AdsAttrs_adSizes = 1;

        /**
         * @see #AdsAttrs_adUnitId
         */
        public static final int AdsAttrs_adUnitId = 2;

        /**
         * Ordered as imageAspectRatioAdjust, imageAspectRatio, circleCrop, so the index constants
         * below are 0, 1 and 2 in that order, not in the order they are declared.
         */
        public static final int[] LoadingImageView = {
                0x7f01020e, 0x7f01020f, 0x7f010210
        };

        /**
         * @see #LoadingImageView_circleCrop
         */
        public static final int LoadingImageView_circleCrop = 2;

        /**
         * @see #LoadingImageView_imageAspectRatio
         */
        public static final int LoadingImageView_imageAspectRatio = 1;

        /**
         * @see #LoadingImageView_imageAspectRatioAdjust
         */
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;

        /**
         * Matches Attr.buttonSize, colorScheme and scopeUris, giving indices 0, 1 and 2.
         */
        public static final int[] SignInButton = {
                0x7f0102f5, 0x7f0102f6, 0x7f0102f7
        };

        /**
         * @see #SignInButton_buttonSize
         */
        public static final int SignInButton_buttonSize = 0;

        /**
         * @see #SignInButton_colorScheme
         */
        public static final int SignInButton_colorScheme = 1;

        /**
         * @see #SignInButton_scopeUris
         */
        public static final int SignInButton_scopeUris = 2;
    }

    /**
     * Inside Resources2 the plain name Integer means this nested class, so code here that needs
     * java.lang.Integer has to write the full name.
     */
    public static final class Integer {

        public static final int google_play_services_version = 0x7f0c0033;
    }

    public static final class Style {
        /**
         * The only style id kept here.
         */
        public static final int Theme_IAPTheme = 0x7f0b01a4;

    }

    public static final class StringRes2 {
        public static final int common_google_play_services_enable_button = 0x7f090013;

        public static final int common_google_play_services_enable_text = 0x7f090014;

        public static final int common_google_play_services_enable_title = 0x7f090015;

        public static final int common_google_play_services_install_button = 0x7f090016;

        public static final int common_google_play_services_install_text = 0x7f090017;

        public static final int common_google_play_services_install_title = 0x7f090018;

        public static final int common_google_play_services_notification_channel_name = 0x7f090019;

        public static final int common_google_play_services_notification_ticker = 0x7f09001a;

        public static final int common_google_play_services_unknown_issue = 0x7f09001b;

        public static final int common_google_play_services_unsupported_text = 0x7f09001c;

        public static final int common_google_play_services_update_button = 0x7f09001d;

        public static final int common_google_play_services_update_text = 0x7f09001e;

        public static final int common_google_play_services_update_title = 0x7f09001f;

        public static final int common_google_play_services_updating_text = 0x7f090020;

        public static final int common_google_play_services_wear_update_text = 0x7f090021;

        public static final int common_open_on_phone = 0x7f090022;

        public static final int common_signin_button_text = 0x7f090023;

        public static final int common_signin_button_text_long = 0x7f090024;

        public static final int gcm_fallback_notification_channel_label = 0x7f090025;

        /**
         * s1 to s7 take the seven values right after gcm_fallback_notification_channel_label, one
         * apart each.
         */
        public static final int s1 = 0x7f090026;

        public static final int s2 = 0x7f090027;

        public static final int s3 = 0x7f090028;

        public static final int s4 = 0x7f090029;

        public static final int s5 = 0x7f09002a;

        public static final int s6 = 0x7f09002b;

        public static final int s7 = 0x7f09002c;
    }
}
