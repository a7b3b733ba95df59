package com.ixvonix.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A built keyboard: its id, size and keys.
 */
public class Keyboard {
    public final Id id;
    public final int occupiedWidth;
    public final int occupiedHeight;
    public final int verticalGap;
    public final List<KeyInfo> keys;

    public Keyboard(KeyboardParams params) {
        id = params.id;
        occupiedWidth = params.occupiedWidth;
        occupiedHeight = params.occupiedHeight;
        verticalGap = params.verticalGap;
        keys = Collections.unmodifiableList(new ArrayList<KeyInfo>(params.keys));
    }

    public KeyInfo getKey(int code) {
        for (KeyInfo key : keys) {
            if (key.getCode() == code) {
                return key;
            }
        }
        return null;
    }

    /**
     * Which keyboard of a layout set this is: element id (alphabet 0, shifted 1 to 4, pending 6
     * and 7, symbols 16, symbols shifted 17), editor mode and locale.
     */
    public static final class Id {
        public final int elementId;
        public final int mode;
        public final Locale locale;

        public Id(int elementId, int mode, Locale locale) {
            this.elementId = elementId;
            this.mode = mode;
            this.locale = locale;
        }

        public boolean isAlphabetShifted() {
            return elementId >= 1 && elementId <= 4 || elementId == 7;
        }
    }
}
