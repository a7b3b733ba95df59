package com.ixvonix.lib;

import java.util.Arrays;

/**
 * Flags of state
 */
public class StateFlags {
    private static final int FIRST_INDEX = 0;
    private static final int SECOND_INDEX = 1;
    // Int flags are stored starting at this index
    private static final int THIRD_INDEX = 2;

    /**
     * Slot 0 holds the first flag and slot 1 the second, each stored as 1 or 0.
     */
    private int[] flags = new int[2];

    public void setFirstFlag(boolean isSave) {
        setFlagBool(FIRST_INDEX, isSave);
    }

    public void setSecondFlag(boolean isNeedChange) {
        setFlagBool(SECOND_INDEX, isNeedChange);
    }

    public void setFlags(int[] intFlags) {
        if (intFlags != null) {
            if (flags.length < THIRD_INDEX + intFlags.length) {
                flags = Arrays.copyOf(flags, THIRD_INDEX + intFlags.length);
            }
            for (int i = 0; i < intFlags.length; i++) {
                setFlagInt(i + THIRD_INDEX, intFlags[i]);
            }
        }
    }

    /**
     * Returns the backing array itself, so writes by the caller change this object and later
     * setter calls show through, unless setFlags has to grow the array.
     */
    public int[] getFlags() {
        return flags;
    }

    private void setFlagBool(int index, boolean isBoolean) {
        flags[index] = isBoolean ? 1 : 0;
    }

    private void setFlagInt(int index, int intFlag) {
        flags[index] = intFlag;
    }
}
