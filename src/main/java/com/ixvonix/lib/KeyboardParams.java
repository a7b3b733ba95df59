package com.ixvonix.lib;

import java.util.ArrayList;
import java.util.List;

/**
 * What a {@link KeyboardBuilder} gathers before the {@link Keyboard} is made.
 */
public class KeyboardParams {
    public Keyboard.Id id;
    public int baseWidth;
    public int baseHeight;
    public int occupiedWidth;
    public int occupiedHeight;
    public int defaultRowHeight;
    public int defaultKeyWidth;
    public int verticalGap;
    public int topPadding;
    public final List<KeyInfo> keys = new ArrayList<KeyInfo>();

    public void clearKeys() {
        keys.clear();
    }

    public void addKey(KeyInfo key) {
        keys.add(key);
    }
}
