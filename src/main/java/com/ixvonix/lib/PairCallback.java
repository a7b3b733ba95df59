/*
 * Callback that receives one result as a key string and a value string.
 */
package com.ixvonix.lib;

public interface PairCallback {
    void onResult(String key, String value);
}
