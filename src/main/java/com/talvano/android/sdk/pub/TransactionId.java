package com.talvano.android.sdk.pub;

/**
 * Names one request and its responses.
 */
public interface TransactionId {
}
