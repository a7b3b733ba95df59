package com.talvano.android.sdk.pub;

/**
 * The conversation's context that a request carries and a response brings back.
 */
public interface Context2 {
}
