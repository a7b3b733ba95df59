/*
 * One-method callback that passes a received string to its implementer.
 */
package com.ixvonix.lib;

public interface TextCallback {
    void onTextReceived(String str);
}
