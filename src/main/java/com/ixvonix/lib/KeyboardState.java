package com.ixvonix.lib;

/**
 * The keyboard switching state machine: letters with shift, automatic shift and caps lock,
 * symbols and shifted symbols ("stc"), and the emoji panel. It tells {@link SwitchActions} which
 * keyboard to show.
 */
public final class KeyboardState {
    public interface SwitchActions {
        void setAlphabetKeyboard();

        void setAlphabetManualShiftedKeyboard();

        void setAlphabetAutomaticShiftedKeyboard();

        void setAlphabetShiftLockedKeyboard();

        void setAlphabetShiftLockShiftedKeyboard();

        void setSymbolsKeyboard();

        void setStcKeyboard();

        void setEmojiKeyboard();

        boolean isLayoutSetReady();

        void requestUpdatingShiftState();

        void startDoubleTapShiftKeyTimer();

        void cancelDoubleTapShiftKeyTimer();

        boolean isInDoubleTapShiftKeyTimeout();
    }

    private static final int UNSHIFTED = 0;
    private static final int MANUAL_SHIFTED = 1;
    private static final int AUTOMATIC_SHIFTED = 2;
    private static final int SHIFT_LOCKED = 3;

    private static final int KEYBOARD_ALPHABET = 0;
    private static final int KEYBOARD_SYMBOLS = 1;
    private static final int KEYBOARD_STC = 2;
    private static final int KEYBOARD_EMOJI = 3;

    private final SwitchActions switchActions;
    private final KeyPressState shiftKeyState = new KeyPressState("Shift");
    private int keyboard = KEYBOARD_ALPHABET;
    private int shiftState = UNSHIFTED;
    private boolean enabled = true;
    private int suggestionMode;
    private boolean savedState;
    private int savedKeyboard;
    private boolean savedShiftLocked;

    public KeyboardState(SwitchActions switchActions) {
        this.switchActions = switchActions;
    }

    public void onLoadKeyboard() {
        if (!switchActions.isLayoutSetReady()) {
            return;
        }
        shiftKeyState.onRelease();
        if (savedState) {
            savedState = false;
            if (savedKeyboard == KEYBOARD_SYMBOLS) {
                setSymbols();
                return;
            } else if (savedKeyboard == KEYBOARD_STC) {
                setStc();
                return;
            } else if (savedShiftLocked) {
                setAlphabet(SHIFT_LOCKED);
                return;
            }
        }
        setAlphabet(UNSHIFTED);
        switchActions.requestUpdatingShiftState();
    }

    public void onSaveKeyboardState() {
        savedState = true;
        savedKeyboard = keyboard == KEYBOARD_EMOJI ? KEYBOARD_ALPHABET : keyboard;
        savedShiftLocked = keyboard == KEYBOARD_ALPHABET && shiftState == SHIFT_LOCKED;
    }

    /**
     * Called after each edit: the letters shift at the start of a sentence (autoCaps not 0), and a
     * manual shift ends once a letter has been typed. Caps lock stays.
     */
    public void onUpdateShiftState(int autoCaps, int recapitalizeMode) {
        if (!enabled || keyboard != KEYBOARD_ALPHABET || shiftState == SHIFT_LOCKED
                || shiftKeyState.isPressing()) {
            return;
        }
        if (autoCaps != 0) {
            if (shiftState != AUTOMATIC_SHIFTED) {
                setAlphabet(AUTOMATIC_SHIFTED);
            }
        } else if (shiftState != UNSHIFTED) {
            setAlphabet(UNSHIFTED);
        }
    }

    public void onResetToAlphabet() {
        setAlphabet(UNSHIFTED);
        switchActions.requestUpdatingShiftState();
    }

    /**
     * Handles a switch key: shift (a second tap within the double-tap time locks the caps), caps
     * lock, symbols and back, the emoji panel. Dismissing (the emoji panel's letters key) always
     * goes back to the letters.
     */
    public void selectKeyboard(int code, boolean isDismissing, int autoCaps) {
        if (isDismissing) {
            setAlphabet(autoCaps != 0 ? AUTOMATIC_SHIFTED : UNSHIFTED);
            return;
        }
        switch (code) {
            case KeyboardConstants.CODE_SHIFT:
                shiftKeyState.onPress();
                onShift();
                shiftKeyState.onRelease();
                break;
            case KeyboardConstants.CODE_CAPSLOCK:
                if (keyboard == KEYBOARD_ALPHABET) {
                    setAlphabet(shiftState == SHIFT_LOCKED ? UNSHIFTED : SHIFT_LOCKED);
                }
                break;
            case KeyboardConstants.CODE_SYMBOL:
                if (keyboard == KEYBOARD_ALPHABET) {
                    setSymbols();
                } else {
                    setAlphabet(autoCaps != 0 ? AUTOMATIC_SHIFTED : UNSHIFTED);
                }
                break;
            case KeyboardConstants.CODE_TEXT:
                setAlphabet(autoCaps != 0 ? AUTOMATIC_SHIFTED : UNSHIFTED);
                break;
            case KeyboardConstants.CODE_EMOJI:
                keyboard = KEYBOARD_EMOJI;
                switchActions.setEmojiKeyboard();
                break;
            default:
                shiftKeyState.advance();
                break;
        }
    }

    /**
     * Selects a keyboard by its element id (0 letters, 1 to 4 shifted letters, 16 symbols, 17
     * shifted symbols); the label names it for the log only.
     */
    public void selectKeyboardByLabel(int elementId, String label, int autoCaps) {
        switch (elementId) {
            case 0:
                setAlphabet(autoCaps != 0 ? AUTOMATIC_SHIFTED : UNSHIFTED);
                break;
            case 1:
                setAlphabet(MANUAL_SHIFTED);
                break;
            case 2:
            case 4:
                setAlphabet(SHIFT_LOCKED);
                break;
            case 3:
                setAlphabet(AUTOMATIC_SHIFTED);
                break;
            case 16:
                setSymbols();
                break;
            case 17:
                setStc();
                break;
            default:
                break;
        }
    }

    private void onShift() {
        if (keyboard == KEYBOARD_SYMBOLS) {
            setStc();
        } else if (keyboard == KEYBOARD_STC) {
            setSymbols();
        } else if (keyboard == KEYBOARD_ALPHABET) {
            if (shiftState == SHIFT_LOCKED) {
                switchActions.cancelDoubleTapShiftKeyTimer();
                setAlphabet(UNSHIFTED);
            } else if (shiftState != UNSHIFTED && switchActions.isInDoubleTapShiftKeyTimeout()) {
                switchActions.cancelDoubleTapShiftKeyTimer();
                setAlphabet(SHIFT_LOCKED);
            } else if (shiftState != UNSHIFTED) {
                setAlphabet(UNSHIFTED);
            } else {
                setAlphabet(MANUAL_SHIFTED);
                switchActions.startDoubleTapShiftKeyTimer();
            }
        }
    }

    private void setAlphabet(int newShiftState) {
        keyboard = KEYBOARD_ALPHABET;
        enabled = true;
        shiftState = newShiftState;
        switch (newShiftState) {
            case MANUAL_SHIFTED:
                switchActions.setAlphabetManualShiftedKeyboard();
                break;
            case AUTOMATIC_SHIFTED:
                switchActions.setAlphabetAutomaticShiftedKeyboard();
                break;
            case SHIFT_LOCKED:
                switchActions.setAlphabetShiftLockedKeyboard();
                break;
            default:
                switchActions.setAlphabetKeyboard();
                break;
        }
    }

    private void setSymbols() {
        keyboard = KEYBOARD_SYMBOLS;
        enabled = true;
        switchActions.setSymbolsKeyboard();
    }

    private void setStc() {
        keyboard = KEYBOARD_STC;
        enabled = true;
        switchActions.setStcKeyboard();
    }

    public void setSuggestionMode(int isReset, boolean isAtLeastOneShiftPressed) {
        suggestionMode = isReset;
        if (isAtLeastOneShiftPressed) {
            shiftKeyState.onShiftPressed();
        }
    }

    public void onFinishInput() {
        shiftKeyState.onRelease();
        switchActions.cancelDoubleTapShiftKeyTimer();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isInMomentarySwitchState() {
        return shiftKeyState.isChording() || shiftKeyState.isPressingOnShifted();
    }
}
