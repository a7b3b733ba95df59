/*
 * Extends the base key state with two extra states, pressing on shifted and ignoring, and with the
 * moves into them.
 */
package com.ixvonix.lib;

final class KeyPressState extends KeyStateBase {
    private static final int STATE_PRESSING_ON_SHIFTED = 3;
    private static final int STATE_IGNORING = 4;

    public KeyPressState(String name) {
        super(name);
    }

    @Override
    public void advance() {
        // State 1 moves to 2 and pressing on shifted moves to ignoring; every other state is left
        // unchanged.
        switch (this.state) {
            case 1:
                this.state = 2;
                return;
            case 3:
                this.state = STATE_IGNORING;
                return;
            default:
                return;
        }
    }

    public void onShiftPressed() {
        switch (this.state) {
            // With only a default branch, any state becomes pressing on shifted.
            default:
                this.state = STATE_PRESSING_ON_SHIFTED;
        }
    }

    public boolean isPressingOnShifted() {
        return this.state == STATE_PRESSING_ON_SHIFTED;
    }

    public boolean isIgnoring() {
        return this.state == STATE_IGNORING;
    }

    @Override
    public String toString() {
        return stateName(this.state);
    }

    @Override
    protected String stateName(int state) {
        // Names the two states defined here and leaves all others to the base class.
        switch (state) {
            case STATE_PRESSING_ON_SHIFTED:
                return "PRESSING_ON_SHIFTED";
            case STATE_IGNORING:
                return "IGNORING";
            default:
                return super.stateName(state);
        }
    }
}
