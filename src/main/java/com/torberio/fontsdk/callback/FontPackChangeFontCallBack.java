package com.torberio.fontsdk.callback;

/**
 * Held by FontPackCallbackHolder for a font pack's font change.
 */
public interface FontPackChangeFontCallBack {
}
