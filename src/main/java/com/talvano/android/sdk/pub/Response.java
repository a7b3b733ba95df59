package com.talvano.android.sdk.pub;

/**
 * A response of the speech service.
 */
public interface Response {
    String getAgent();
}
