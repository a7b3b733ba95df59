/*
 * Something that can be given a Theme2 through its one method.
 */
package com.ixvonix.lib;

public interface Themeable {
    void setTheme(Theme2 background);
}
