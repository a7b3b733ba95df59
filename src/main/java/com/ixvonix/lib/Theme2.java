/*
 * Type with no members, passed to Themeable.setTheme.
 */
package com.ixvonix.lib;

public interface Theme2 {
}
