package com.bralerix.inputmethod.keyboard.voice;

import android.content.Context;

import com.ixvonix.lib.NetworkUtils;

/**
 * Voice input needs the cloud speech service, so a network connection.
 */
public class VoiceAvailability {
    public static boolean isAvailable(Context context) {
        return NetworkUtils.isConnected(context);
    }
}
