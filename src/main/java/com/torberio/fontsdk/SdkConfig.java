package com.torberio.fontsdk;

/**
 * Settings of the font SDK in this app.
 */
public class SdkConfig {

    /** Ends the font packages' change-font action: this app's package. */
    public static String actionSuffix = "com.ikeyboard.theme.petal";
}
