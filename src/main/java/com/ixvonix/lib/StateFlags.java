package com.ixvonix.lib;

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
    private final int[] flags = new int[2];

    public void setFirstFlag(boolean isSave) {
        setFlagBool(FIRST_INDEX, isSave);
    }

    public void setSecondFlag(boolean isNeedChange) {
        setFlagBool(SECOND_INDEX, isNeedChange);
    }

    public void setFlags(int[] intFlags) {
        if (intFlags != null) {
            for (int i = 0; i < intFlags.length; i++) {
                setFlagInt(i + THIRD_INDEX, intFlags[i]);
            }
        }
    }

    /**
     * Returns the backing array itself, so later setter calls show through and writes by the
     * caller change this object.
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
