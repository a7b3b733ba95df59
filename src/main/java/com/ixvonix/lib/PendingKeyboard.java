package com.ixvonix.lib;

/**
 * A letters layout shown for a while in place of the subtype's own (element ids 6 and 7).
 */
public final class PendingKeyboard {
    public final String layout;

    public PendingKeyboard(String layout) {
        this.layout = layout;
    }
}
