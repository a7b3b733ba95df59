/*
 * Base type for adapter items, holding the position where each category's range starts.
 */
package com.ixvonix.lib;

public class CategoryItem {
    public int startPosition;
}
