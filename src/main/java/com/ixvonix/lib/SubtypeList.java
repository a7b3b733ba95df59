package com.ixvonix.lib;

import android.view.inputmethod.InputMethodSubtype;

/**
 * Entries of the user's language list.
 */
public final class SubtypeList {
    private SubtypeList() {
    }

    public static final class Subtype {
        private final int index;
        private final InputMethodSubtype subtype;
        private final String name;

        public Subtype(int index, InputMethodSubtype subtype, String name) {
            this.index = index;
            this.subtype = subtype;
            this.name = name;
        }

        public int getIndex() {
            return index;
        }

        public InputMethodSubtype getSubtype() {
            return subtype;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return index + " " + (subtype != null ? subtype.getLocale() : null) + " " + name;
        }
    }
}
