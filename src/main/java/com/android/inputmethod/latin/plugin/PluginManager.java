package com.android.inputmethod.latin.plugin;

/** Whether a keyboard plugin (search, trends) holds the keyboard; a screen it opens clears it. */
public class PluginManager {
    public static boolean isActive;
}
