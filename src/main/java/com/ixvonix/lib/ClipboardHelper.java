/*
 * Lazily created, process-wide holder for the system clipboard service. The private constructor
 * looks the service up once through the application instance. If the lookup throws, the exception
 * is reported to Crashlytics and the clipboard stays null.
 */
package com.ixvonix.lib;

import android.content.ClipboardManager;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.bralerix.application.IMEApplication;

public class ClipboardHelper {

    private ClipboardManager clipboard;

    /**
     * False when the service lookup failed, when there is no primary clip, or when the clip holds
     * no items.
     */
    public boolean hasClip() {
        return clipboard != null
                && clipboard.getPrimaryClip() != null
                && clipboard.getPrimaryClip().getItemCount() > 0;
    }

    private ClipboardHelper() {
        IMEApplication app = IMEApplication.getInstance();
        try {
            this.clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private static ClipboardHelper instance = null;

    public static ClipboardHelper getInstance() {
        if (instance == null) {
            instance = new ClipboardHelper();
        }
        return instance;
    }
}
