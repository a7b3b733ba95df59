/*
 * Maps int keys to objects through an Android SparseArray; getValue returns null for a key never
 * stored.
 */
package com.ixvonix.lib;

import android.util.SparseArray;

public class SparseObjectMap {
    private SparseArray<Object> values;

    public SparseObjectMap() {
        this.values = new SparseArray();
    }

    public Object getValue(int index) {
        return this.values.get(index);
    }

    public void putValue(int index, Object object) {
        this.values.put(index, object);
    }
}
