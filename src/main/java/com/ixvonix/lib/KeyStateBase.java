package com.ixvonix.lib;

/**
 * Press state of a modifier key: released, pressed, or pressed while another key was typed.
 */
class KeyStateBase {
    protected static final int STATE_RELEASING = 0;
    protected static final int STATE_PRESSING = 1;
    protected static final int STATE_CHORDING = 2;

    protected final String name;
    protected int state = STATE_RELEASING;

    public KeyStateBase(String name) {
        this.name = name;
    }

    public void onPress() {
        state = STATE_PRESSING;
    }

    public void onRelease() {
        state = STATE_RELEASING;
    }

    /**
     * Another key was typed while this one is held.
     */
    public void advance() {
        if (state == STATE_PRESSING) {
            state = STATE_CHORDING;
        }
    }

    public boolean isPressing() {
        return state == STATE_PRESSING;
    }

    public boolean isChording() {
        return state == STATE_CHORDING;
    }

    protected String stateName(int state) {
        switch (state) {
            case STATE_RELEASING:
                return "RELEASING";
            case STATE_PRESSING:
                return "PRESSING";
            case STATE_CHORDING:
                return "CHORDING";
            default:
                return "UNKNOWN";
        }
    }

    @Override
    public String toString() {
        return name + ":" + stateName(state);
    }
}
