/*
 * Declares an empty final class with no members or behavior.
 */
package com.ixvonix.lib;

public final class LibUtilHolder {
}
