package com.ixvonix.lib;

/**
 * theme: a recommended theme package, opened in the store; recomm: the entry that leads to more
 * themes in the app.
 */
public enum RecommType {
    theme,
    recomm
}
