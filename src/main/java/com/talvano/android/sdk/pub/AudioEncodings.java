package com.talvano.android.sdk.pub;

/**
 * Encodings of the audio sent to the service.
 */
public interface AudioEncodings {
    int DEFAULT = 0;
}
