/*
 * Turns key codes and compatibility jamo into Hangul syllables and shows them as the editor's
 * composing text through an InputConnection. onKey routes keys: -5 goes to setComposingChar in
 * MODE_CONTROL as a backspace, and other keys that are not ignored go to onJamoInput. onJamoInput
 * maps letters to jamo indexes and advances a seven-state machine whose parts live in jamoBuffer
 * and indexBuffer. Each transition redraws the current syllable with MODE_REPLACE_LAST and, when a
 * syllable is complete, opens the next with MODE_NEW_SYLLABLE. Syllables are computed as 44032 +
 * initial*588 + vowel*28 + final, and finishComposing and onUpdateSelection drop the buffered
 * state so composing restarts from STATE_EMPTY.
 */
package com.ixvonix.lib;

import android.view.KeyEvent;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.InputConnection;

public class KoreanComposer {

    /**
     * No syllable is being built, so the next consonant or vowel is appended as a fresh character.
     */
    static final int STATE_EMPTY = 0;

    /**
     * A lone initial consonant is shown, held in jamoBuffer[0] and indexBuffer[0].
     */
    static final int STATE_CONSONANT = 1;

    /**
     * Two consonants paired by nextState(0, ...) are shown as one combined jamo, and jamoBuffer[0]
     * and [1] keep the parts so that a following vowel can split them.
     */
    static final int STATE_VOWEL = 2;

    /**
     * A vowel with no initial consonant is shown from jamoBuffer[2], and jamoBuffer[3] is set once
     * it has been paired with a second vowel.
     */
    static final int STATE_SYLLABLE = 3;

    /**
     * A consonant-plus-vowel syllable with no final consonant is shown.
     */
    static final int STATE_LAST_VOWEL = 4;

    /**
     * The syllable has one final consonant, kept in jamoBuffer[4]; a vowel typed now moves that
     * consonant to a new syllable.
     */
    static final int STATE_LAST_CONSONANT = 5;

    /**
     * The syllable's final is a pair from nextState(4, ...), and jamoBuffer[5] holds the second
     * consonant, which a following vowel takes as its initial.
     */
    static final int STATE_FINAL = 6;

    /**
     * Single shared composer, created lazily by getInstance.
     */
    private static KoreanComposer instance;

    /**
     * Mirror of the text shown as the editor's composing region; each drawing mode of
     * setComposingChar passes it to setComposingText after changing it.
     */
    private StringBuilder composingText = new StringBuilder();

    /**
     * Modes for setComposingChar; in MODE_CONTROL the ch argument is a command (-1 delete, -2
     * backspace, -3 trim) rather than a character.
     */
    private static char MODE_CONTROL = 0;

    /**
     * Adds ch after the buffered text.
     */
    private static char MODE_APPEND = 1;

    /**
     * Finishes the editor's current composing text, then starts a new one holding just ch.
     */
    private static char MODE_NEW_SYLLABLE = 2;

    /**
     * Overwrites the character at index 0, or adds ch when the buffer is empty.
     */
    private static char MODE_REPLACE_LAST = 3;

    /**
     * Handled the same way as MODE_APPEND.
     */
    private static char MODE_APPEND_COMPOSING = 4;

    /**
     * Jamo indexes, as offsets from U+3131, of the syllable parts: [0] initial, [1] second
     * consonant of an initial pair, [2] vowel, [3] second vowel of a pair, [4] final, [5] second
     * consonant of a final pair. Because it is static, every instance shares it; jamoBuffer[3] ==
     * 0 marks an unpaired vowel, since vowels are 30 or more.
     */
    private static int jamoBuffer[] = {0, 0, 0, 0, 0, 0};

    /**
     * The parts actually drawn: [0] initial or paired consonant, [1] vowel after any pairing, [2]
     * final after any pairing; these feed the syllable formula.
     */
    private static int indexBuffer[] = {0, 0, 0};

    /**
     * When nonzero, the next lowercase letter is looked up in the second half of LETTER_TO_JAMO,
     * and the flag is cleared afterwards.
     */
    private int shifted = 0;

    /**
     * Current STATE_ value; together with the two buffers it has to match what composingText
     * shows.
     */
    private int state = STATE_EMPTY;

    /**
     * Keys found in this string skip composition in onKey and are committed directly.
     */
    private String composableChars;

    /**
     * With an empty set, isComposable is false for every key, because an empty string contains no
     * one-character string.
     */
    public void clearComposableChars() {
        composableChars = "";
    }

    private String getComposableChars() {
        return composableChars;
    }

    /**
     * The key is cast to char before the lookup, so a negative code such as -5 becomes a large
     * char value and matches only if that char is in the set.
     */
    public boolean isComposable(int key) {
        return getComposableChars().contains(String.valueOf((char) key));
    }

    /**
     * Creates the composer on first use and empties its composable set, so isComposable has a
     * non-null string to search.
     */
    public static KoreanComposer getInstance() {
        if (instance == null) {
            instance = new KoreanComposer();
            instance.clearComposableChars();
        }
        return instance;
    }

    // Initial consonant index (0-18) of each compatibility jamo consonant (U+3131 + index)
    static final char INITIAL_CONSONANTS[] = {0, 1, 0, 2, 0, 0, 3, 4, 5, 0, 0, 0, 0, 0, 0, 0,
            6, 7, 8, 0, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18};
    // Final consonant index (1-27) of consonant index - 1; 0 is none or one that can't be final
    static final char FINAL_CONSONANTS[] = {0, 1, 2, 3, 4, 5, 6, 7, 0, 8, 9, 10, 11, 12, 13, 14,
            15, 16, 17, 0, 18, 19, 20, 21, 22, 0, 23, 24, 25, 26, 27};
    // Jamo index of the letters a-z and, shifted, A-Z on the two-set Korean layout
    static final int LETTER_TO_JAMO[] = {16, 47, 25, 22, 6, 8, 29, 38, 32, 34, 30, 50, 48, 43,
            31, 35, 17, 0, 3, 20, 36, 28, 23, 27, 42, 26,
            16, 47, 25, 22, 7, 8, 29, 38, 32, 34, 30, 50, 48, 43, 33, 37, 18, 1, 3, 21, 36, 28,
            24, 27, 42, 26};

    /**
     * Drops the state and buffered text without calling the InputConnection.
     */
    public void finishComposing() {
        resetState();
        composingText.setLength(0);
    }

    /**
     * Clears only the text; the state and the jamo buffers are kept.
     */
    public void clearComposingText() {
        composingText.setLength(0);
    }

    /**
     * Abandons composition when the new selection is not a cursor at candidatesEnd; a
     * candidatesEnd of -1 leaves everything as it is.
     */
    public void onUpdateSelection(int oldSelStart, int oldSelEnd,
            int newSelStart, int newSelEnd, int candidatesStart,
            int candidatesEnd, InputConnection ic) {
        if (composingText.length() > 0 && (newSelStart != candidatesEnd || newSelEnd != candidatesEnd)
                && candidatesEnd != -1) {
            composingText.setLength(0);
            resetState();
            if (ic != null) {
                // finishComposingText keeps the syllable already in the editor as ordinary text,
                // so only the composer's own copy is discarded.
                ic.finishComposingText();
            }
        }
    }

    /**
     * Commits the buffered text and empties the buffer; when nothing is buffered, the editor is
     * not called.
     */
    private void commitComposingText(InputConnection ic) {
        if (composingText.length() > 0) {
            ic.commitText(composingText, composingText.length());
            composingText.setLength(0);
        }
    }

    /**
     * Sends a down event and then an up event so the editor sees a full key press; a null
     * connection sends nothing.
     */
    private void sendKeyPress(int keyEventCode, InputConnection ic) {
        if (ic != null) {
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode);
            ic.sendKeyEvent(keyEvent);
            keyEvent = new KeyEvent(KeyEvent.ACTION_UP, keyEventCode);
            ic.sendKeyEvent(keyEvent);
        }
    }

    /**
     * A newline becomes an Enter key press and a digit becomes KEYCODE_0 plus the digit ('7' gives
     * KEYCODE_0 + 7); any other code is committed as one character.
     */
    private void commitKeyOrChar(int key, InputConnection ic) {
        switch (key) {
            case '\n':
                sendKeyPress(KeyEvent.KEYCODE_ENTER, ic);
                break;
            default:
                if (key >= '0' && key <= '9') {
                    sendKeyPress(KeyEvent.KEYCODE_0 + key - '0', ic);
                } else {
                    ic.commitText(String.valueOf((char) key), 1);
                }
        }
    }

    /**
     * -5 triggers a backspace through MODE_CONTROL, -1 and -3 are ignored, and a composable key
     * first commits the pending syllable so that it is not lost.
     */
    public void onKey(int key, InputConnection ic) {
        if (isComposable(key)) {
            if (composingText.length() > 0) {
                commitComposingText(ic);
            }
            // Resetting before the key is committed makes the next jamo start a fresh syllable
            // instead of editing the committed one.
            resetState();
            commitKeyOrChar(key, ic);
        } else if (key == -5) {
            setComposingChar(-2, MODE_CONTROL, ic);
        } else if (key != -1 && key != -3) {
            onJamoInput(key, ic);
        }
    }

    // Returns the combined jamo for the buffered jamo at the given index and the new jamo, or 0.
    private int nextState(int state, int jamo) {
        // The first argument is also the jamoBuffer slot that is read: 2 selects the vowel pairs
        // and any other value selects the consonant pairs (0 for initials, 4 for finals). Every
        // pair result is 2 or more, so 0 can mean "no pair" even though 0 is a valid jamo.
        if (state != 2) {
            // Example: buffered 8 with new 0 gives 9, and buffered 8 with new 29 gives 15.
            switch (jamoBuffer[state]) {
                case 0:
                    if (jamo == 20) {
                        return 2;
                    }
                    break;
                case 3:
                    if (jamo == 23) {
                        return 4;
                    }
                    if (jamo == 29) {
                        return 5;
                    }
                    break;
                case 8:
                    if (jamo == 0) {
                        return 9;
                    }
                    if (jamo == 16) {
                        return 10;
                    }
                    if (jamo == 17) {
                        return 11;
                    }
                    if (jamo == 20) {
                        return 12;
                    }
                    if (jamo == 27) {
                        return 13;
                    }
                    if (jamo == 28) {
                        return 14;
                    }
                    if (jamo == 29) {
                        return 15;
                    }
                    break;
                case 17:
                    if (jamo == 20) {
                        return 19;
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Vowel pairs: buffered 38 with new 30 gives 39, and buffered 43 with new 35 gives 45.
            switch (jamoBuffer[state]) {
                case 38:
                    if (jamo == 30) {
                        return 39;
                    }
                    if (jamo == 31) {
                        return 40;
                    }
                    if (jamo == 50) {
                        return 41;
                    }
                    break;
                case 43:
                    if (jamo == 34) {
                        return 44;
                    }
                    if (jamo == 35) {
                        return 45;
                    }
                    if (jamo == 50) {
                        return 46;
                    }
                    break;
                case 48:
                    if (jamo == 50) {
                        return 49;
                    }
                    break;
                default:
                    break;
            }
        }
        return 0;
    }

    /**
     * Clears all six jamo slots and all three drawn indexes but leaves composingText alone;
     * callers clear it separately when needed.
     */
    public void resetState() {
        state = STATE_EMPTY;
        jamoBuffer[0] = 0;
        jamoBuffer[1] = 0;
        jamoBuffer[2] = 0;
        jamoBuffer[3] = 0;
        jamoBuffer[4] = 0;
        jamoBuffer[5] = 0;
        indexBuffer[0] = 0;
        indexBuffer[1] = 0;
        indexBuffer[2] = 0;
    }

    /**
     * For the drawing modes ch is a character, and for MODE_CONTROL it is a command code.
     */
    private void setComposingChar(int ch, int mode, InputConnection ic) {
        if (mode == MODE_APPEND) {
            composingText.append((char) ch);
            ic.setComposingText(composingText, 1);
        } else if (mode == MODE_NEW_SYLLABLE) {
            // Finishing first leaves the previous syllable in the editor as it was last drawn,
            // which is why callers redraw it with MODE_REPLACE_LAST before switching to a new
            // syllable.
            if (composingText.length() > 0) {
                composingText.setLength(0);
                ic.finishComposingText();
            }
            // composingText has one letter
            composingText.append((char) ch);
            ic.setComposingText(composingText, 1);
        } else if (mode == MODE_REPLACE_LAST) {
            if (composingText.length() == 0) {
                composingText.append((char) ch);
            } else {
                // After MODE_NEW_SYLLABLE the buffer holds one character, so index 0 is the
                // syllable being edited.
                composingText.setCharAt(0, (char) ch);
            }
            ic.setComposingText(composingText, 1);
        } else if (mode == MODE_APPEND_COMPOSING) {
            composingText.append((char) ch);
            ic.setComposingText(composingText, 1);
        } else if (mode == MODE_CONTROL) {
            // -1 deletes through the editor and forgets the syllable being built.
            if (ch == -1) {
                sendKeyPress(KeyEvent.KEYCODE_DEL, ic);
                resetState();
            } else if (ch == -2) {
                switch (state) {
                    // Nothing is being composed, so the deletion is passed to the editor.
                    case STATE_EMPTY:
                        sendKeyPress(KeyEvent.KEYCODE_DEL, ic);
                        return;
                    case STATE_CONSONANT:
                        composingText.setLength(0);
                        // Committing an empty string replaces the composing region, which removes
                        // the lone consonant from the editor.
                        ic.commitText("", 0);
                        resetState();
                        state = STATE_EMPTY;
                        return;
                    case STATE_VOWEL:
                        // Shows the first consonant of the pair on its own again and forgets the
                        // second one.
                        setComposingChar(jamoBuffer[0] + 0x3131, MODE_REPLACE_LAST, ic);
                        jamoBuffer[1] = 0;
                        indexBuffer[0] = jamoBuffer[0];
                        state = STATE_CONSONANT;
                        return;
                    case STATE_SYLLABLE:
                        // A single vowel is removed entirely, while a paired vowel falls back to
                        // its first part.
                        if (jamoBuffer[3] == 0) {
                            composingText.setLength(0);
                            ic.commitText("", 0);
                            resetState();
                            state = STATE_EMPTY;
                            return;
                        }
                        jamoBuffer[3] = 0;
                        // Since 0x314F - 30 equals 0x3131, this is the same as jamoBuffer[2] +
                        // 0x3131, the compatibility vowel itself.
                        setComposingChar((jamoBuffer[2] - 30) + 0x314F, MODE_REPLACE_LAST, ic);
                        indexBuffer[1] = jamoBuffer[2];
                        state = STATE_SYLLABLE;
                        return;
                    case STATE_LAST_VOWEL:
                        // With a single vowel the syllable reverts to its initial consonant; a
                        // paired vowel is cut back to its first part and the syllable is redrawn.
                        if (jamoBuffer[3] == 0) {
                            jamoBuffer[2] = 0;
                            indexBuffer[1] = 0;
                            setComposingChar(indexBuffer[0] + 0x3131, MODE_REPLACE_LAST, ic);
                            state = STATE_CONSONANT;
                            return;
                        }
                        indexBuffer[1] = jamoBuffer[2];
                        jamoBuffer[3] = 0;
                        // Example: with initial jamo 0, vowel 30 and indexBuffer[2] at 0, the
                        // result is 0*588 + 0*28 + 0 + 44032 = 44032.
                        setComposingChar(
                                (INITIAL_CONSONANTS[indexBuffer[0]] * 588) + ((indexBuffer[1] - 30) * 28)
                                        + FINAL_CONSONANTS[indexBuffer[2]] + 44032,
                                MODE_REPLACE_LAST, ic);
                        return;
                    case STATE_LAST_CONSONANT:
                        // Dropping the final redraws the consonant-vowel syllable and returns to
                        // STATE_LAST_VOWEL.
                        indexBuffer[2] = 0;
                        jamoBuffer[4] = 0;
                        setComposingChar((INITIAL_CONSONANTS[indexBuffer[0]] * 588) + ((indexBuffer[1] - 30) * 28)
                                + FINAL_CONSONANTS[indexBuffer[2]] + 44032,
                                MODE_REPLACE_LAST, ic);
                        state = STATE_LAST_VOWEL;
                        return;
                    case STATE_FINAL:
                        // Keeps only the first final: indexBuffer[2] takes back jamoBuffer[4],
                        // which is looked up at index + 1 as in the forward path.
                        jamoBuffer[5] = 0;
                        indexBuffer[2] = jamoBuffer[4];
                        setComposingChar((INITIAL_CONSONANTS[indexBuffer[0]] * 588) + ((indexBuffer[1] - 30) * 28)
                                + FINAL_CONSONANTS[indexBuffer[2] + 1] + 44032,
                                MODE_REPLACE_LAST, ic);
                        state = STATE_LAST_CONSONANT;
                        return;
                    default:
                        return;
                }
            } else if (ch == -3) {
                // -3 trims the last buffered character but always keeps at least one, and it does
                // not update the editor.
                int length = composingText.length();
                if (length > 1) {
                    composingText.delete(length - 1, length);
                }
            }
        }
    }

    /**
     * Letters map through LETTER_TO_JAMO, and compatibility jamo U+3131..U+3163 map to 0..50 by
     * offset. Anything else commits the pending text and is sent as a plain key or character. A
     * null connection makes the call do nothing.
     */
    public void onJamoInput(int primaryCode, InputConnection ic) {
        if (ic != null) {
            boolean composing = false;
            int jamo = -1;
            if (primaryCode >= 'a' && primaryCode <= 'z') {
                if (shifted != 0) {
                    // Shift applies to one letter only.
                    jamo = LETTER_TO_JAMO[(primaryCode - 'a') + 26];
                    shifted = 0;
                } else {
                    jamo = LETTER_TO_JAMO[primaryCode - 'a'];
                }
                composing = true;
            } else if (primaryCode >= 'A' && primaryCode <= 'Z') {
                jamo = LETTER_TO_JAMO[(primaryCode - 'A') + 26];
                composing = true;
            } else if (primaryCode >= 0x3131 && primaryCode <= 0x3163) {
                jamo = primaryCode - 0x3131;
                composing = true;
            }
            // Jamo below 30 are consonants (U+3131..U+314E) and 30..50 are vowels; every state
            // below splits on this test.
            if (composing) {
                switch (state) {
                    case STATE_EMPTY:
                        // [EMPTY] -> [CONSONANT]
                        if (jamo < 30) {
                            setComposingChar(jamo + 0x3131, MODE_APPEND, ic);
                            jamoBuffer[0] = jamo;
                            indexBuffer[0] = jamo;
                            state = STATE_CONSONANT;
                        } else {
                            // [EMPTY] -> [SYLLABLE]
                            setComposingChar((jamo - 30) + 0x314F, MODE_APPEND, ic);
                            // The vowel is shown alone with no initial consonant, so later steps
                            // treat it as a vowel-only syllable.
                            jamoBuffer[2] = jamo;
                            indexBuffer[1] = jamo;
                            state = STATE_SYLLABLE;
                        }
                        return;
                    case STATE_CONSONANT:
                        if (jamo < 30) {
                            // [CONSONANT] -> [TWO_CONSONANTS]
                            int newJamo = nextState(0, jamo);
                            // A pair, such as buffered 0 with new 20 giving 2, is drawn as one
                            // jamo, and both parts stay in jamoBuffer so a vowel can split them
                            // later.
                            if (newJamo > 0) {
                                jamoBuffer[1] = jamo;
                                indexBuffer[0] = newJamo;
                                setComposingChar(newJamo + 0x3131, MODE_REPLACE_LAST, ic);
                                state = STATE_VOWEL;
                            } else {
                                // [CONSONANT] -> [NEW_CONSONANT]
                                setComposingChar(indexBuffer[0] + 0x3131, MODE_REPLACE_LAST, ic);
                                // The old consonant is redrawn and then fixed in the editor, and
                                // the new consonant becomes the composing text.
                                setComposingChar(jamo + 0x3131, MODE_NEW_SYLLABLE, ic);
                                jamoBuffer[0] = jamo;
                                indexBuffer[0] = jamo;
                                state = STATE_CONSONANT;
                            }
                        } else {
                            // [CONSONANT] -> [NEW_SYLLABLE]
                            jamoBuffer[2] = jamo;
                            indexBuffer[1] = jamo;
                            // Syllable formula: 44032 + initial*588 + vowel*28 + final, where
                            // INITIAL_CONSONANTS turns the jamo into an initial index. Example:
                            // jamo 20 followed by vowel 30, with no final yet, gives 9*588 + 0 + 0
                            // + 44032 = 49324.
                            setComposingChar((INITIAL_CONSONANTS[indexBuffer[0]] * 588) + ((indexBuffer[1] - 30) * 28)
                                    + FINAL_CONSONANTS[indexBuffer[2]] + 44032,
                                    MODE_REPLACE_LAST, ic);
                            state = STATE_LAST_VOWEL;
                        }
                        return;
                    case STATE_VOWEL:
                        if (jamo < 30) {
                            // [VOWEL] -> [NEW_CONSONANT]
                            setComposingChar(indexBuffer[0] + 0x3131, MODE_REPLACE_LAST, ic);
                            jamoBuffer[0] = jamo;
                            indexBuffer[0] = jamo;
                            indexBuffer[1] = 0;
                            setComposingChar(jamo + 0x3131, MODE_NEW_SYLLABLE, ic);
                            state = STATE_CONSONANT;
                        } else {
                            // [VOWEL] -> [FINISH_CONSONANT]
                            int ch = jamoBuffer[0] + 0x3131;
                            jamoBuffer[0] = jamoBuffer[1];
                            indexBuffer[0] = jamoBuffer[0];
                            jamoBuffer[1] = 0;
                            setComposingChar(ch, MODE_REPLACE_LAST, ic);
                            jamoBuffer[2] = jamo;
                            indexBuffer[1] = jamoBuffer[2];
                            setComposingChar(
                                    (INITIAL_CONSONANTS[indexBuffer[0]] * 588) + ((indexBuffer[1] - 30) * 28)
                                            + 0 + 44032,
                                    MODE_NEW_SYLLABLE, ic);
                            state = STATE_LAST_VOWEL;
                        }
                        return;
                    case STATE_SYLLABLE:
                        if (jamo < 30) {
                            // [SYLLABLE] -> [CONSONANT]
                            setComposingChar((indexBuffer[1] - 30) + 0x314F, MODE_REPLACE_LAST, ic);
                            setComposingChar(jamo + 0x3131, MODE_NEW_SYLLABLE, ic);
                            jamoBuffer[0] = jamo;
                            indexBuffer[0] = jamo;
                            indexBuffer[1] = 0;
                            state = STATE_CONSONANT;
                        } else {
                            // [SYLLABLE] -> [COMPLEX_SYLLABLE]
                            if (jamoBuffer[3] == 0) {
                                // Only a single vowel can be paired; a vowel that is already
                                // paired is fixed, and the new vowel starts a new syllable.
                                int newJamo = nextState(2, jamo);
                                if (newJamo > 0) {
                                    // The paired vowel is drawn alone, and jamoBuffer[3] records
                                    // its second part so that backspace can split it again.
                                    setComposingChar((newJamo - 30) + 0x314F, MODE_REPLACE_LAST, ic);
                                    jamoBuffer[3] = jamo;
                                    indexBuffer[1] = newJamo;
                                } else {
                                    // [SYLLABLE] -> [NEW_SYLLABLE]
                                    setComposingChar((indexBuffer[1] - 30) + 0x314F, MODE_REPLACE_LAST, ic);
                                    setComposingChar((jamo - 30) + 0x314F, MODE_NEW_SYLLABLE, ic);
                                    jamoBuffer[2] = jamo;
                                    indexBuffer[1] = jamo;
                                }
                            } else {
                                // [SYLLABLE] -> [NEW_SYLLABLE]
                                setComposingChar((indexBuffer[1] - 30) + 0x314F, MODE_REPLACE_LAST, ic);
                                setComposingChar((jamo - 30) + 0x314F, MODE_NEW_SYLLABLE, ic);
                                jamoBuffer[2] = jamo;
                                indexBuffer[1] = jamo;
                                jamoBuffer[3] = 0;
                            }
                            // Every vowel branch stays in STATE_SYLLABLE because the result is
                            // still a vowel with no initial.
                            state = STATE_SYLLABLE;
                        }
                        return;
                    case STATE_LAST_VOWEL:
                        if (jamo < 30) {
                            // [LAST_VOWEL] -> [LAST_CONSONANT]
                            jamoBuffer[4] = jamo;
                            indexBuffer[2] = jamo;
                            // The consonant is first tried as a final, with FINAL_CONSONANTS read
                            // at jamo + 1; jamo 0 reads index 1 and adds 1.
                            setComposingChar((INITIAL_CONSONANTS[indexBuffer[0]] * 588) + ((indexBuffer[1] - 30) * 28)
                                            + FINAL_CONSONANTS[indexBuffer[2] + 1] + 44032,
                                    MODE_REPLACE_LAST, ic);
                            // A 0 result means the jamo cannot be a final (jamo 7 reads
                            // FINAL_CONSONANTS[8] = 0). In that case the redraw above left the
                            // syllable unchanged, and the consonant opens a new syllable.
                            if (FINAL_CONSONANTS[indexBuffer[2] + 1] != 0) {
                                state = STATE_LAST_CONSONANT;
                            } else {
                                // [LAST_VOWEL] -> [FINISH_CONSONANT]
                                jamoBuffer[0] = jamo;
                                jamoBuffer[1] = 0;
                                jamoBuffer[2] = 0;
                                jamoBuffer[3] = 0;
                                jamoBuffer[4] = 0;
                                indexBuffer[0] = jamo;
                                indexBuffer[1] = 0;
                                indexBuffer[2] = 0;
                                setComposingChar(jamo + 0x3131, MODE_NEW_SYLLABLE, ic);
                                state = STATE_CONSONANT;
                            }
                        } else {
                            // After a consonant-vowel syllable, a vowel is paired when possible;
                            // otherwise the syllable is fixed and a lone vowel starts.
                            if (jamoBuffer[3] == 0) {
                                int newJamo = nextState(2, jamo);
                                if (newJamo > 0) {
                                    jamoBuffer[3] = jamo;
                                    indexBuffer[1] = newJamo;
                                    // The final term is 0 because this state has no final
                                    // consonant.
                                    setComposingChar((INITIAL_CONSONANTS[indexBuffer[0]] * 588) + ((indexBuffer[1] - 30) * 28)
                                            + 0 + 44032, MODE_REPLACE_LAST, ic);
                                    state = STATE_LAST_VOWEL;
                                } else {
                                    // [LAST_VOWEL] -> [NEW_LAST_VOWEL]
                                    setComposingChar(
                                            (INITIAL_CONSONANTS[indexBuffer[0]] * 588) + ((indexBuffer[1] - 30) * 28)
                                                    + 0 + 44032,
                                            MODE_REPLACE_LAST, ic);
                                    setComposingChar((jamo - 30) + 0x314F, MODE_NEW_SYLLABLE, ic);
                                    // The new lone vowel has no initial, so the initial slots and
                                    // indexBuffer[0] are cleared.
                                    jamoBuffer[0] = 0;
                                    jamoBuffer[1] = 0;
                                    indexBuffer[0] = 0;
                                    jamoBuffer[2] = jamo;
                                    indexBuffer[1] = jamo;
                                    state = STATE_SYLLABLE;
                                }
                            } else {
                                // [LAST_VOWEL] -> [NEW_LAST_VOWEL]
                                setComposingChar((INITIAL_CONSONANTS[indexBuffer[0]] * 588) + ((indexBuffer[1] - 30) * 28)
                                                + 0 + 44032,
                                        MODE_REPLACE_LAST, ic);
                                setComposingChar((jamo - 30) + 0x314F, MODE_NEW_SYLLABLE, ic);
                                jamoBuffer[0] = 0;
                                jamoBuffer[1] = 0;
                                indexBuffer[0] = 0;
                                jamoBuffer[2] = jamo;
                                indexBuffer[1] = jamo;
                                jamoBuffer[3] = 0;
                                state = STATE_SYLLABLE;
                            }
                        }
                        return;
                    case STATE_LAST_CONSONANT:
                        if (jamo < 30) {
                            // [LAST_CONSONANT] -> [FINAL]
                            int newJamo = nextState(4, jamo);
                            // Two finals that pair (buffered 8 with new 0 gives 9, drawn with
                            // FINAL_CONSONANTS[10] = 9) turn the syllable into STATE_FINAL.
                            if (newJamo > 0) {
                                jamoBuffer[5] = jamo;
                                indexBuffer[2] = newJamo;
                                setComposingChar((INITIAL_CONSONANTS[indexBuffer[0]] * 588) + ((indexBuffer[1] - 30) * 28)
                                        + FINAL_CONSONANTS[indexBuffer[2] + 1] + 44032,
                                        MODE_REPLACE_LAST, ic);
                                state = STATE_FINAL;
                            } else {
                                // [LAST_CONSONANT] -> [FINISH_CONSONANT]
                                setComposingChar((INITIAL_CONSONANTS[indexBuffer[0]] * 588) + ((indexBuffer[1] - 30) * 28)
                                        + FINAL_CONSONANTS[indexBuffer[2] + 1] + 44032,
                                        MODE_REPLACE_LAST, ic);
                                // The unchanged syllable was just redrawn, and the consonant now
                                // starts a fresh one with jamo slots 1 to 4 and the indexes
                                // cleared.
                                jamoBuffer[0] = jamo;
                                jamoBuffer[1] = 0;
                                jamoBuffer[2] = 0;
                                jamoBuffer[3] = 0;
                                jamoBuffer[4] = 0;
                                indexBuffer[0] = jamo;
                                indexBuffer[1] = 0;
                                indexBuffer[2] = 0;
                                setComposingChar(jamo + 0x3131, MODE_NEW_SYLLABLE, ic);
                                state = STATE_CONSONANT;
                            }
                        } else {
                            // The last consonant moves to the next syllable
                            setComposingChar((INITIAL_CONSONANTS[indexBuffer[0]] * 588) + ((indexBuffer[1] - 30) * 28)
                                    + 0 + 44032,
                                    MODE_REPLACE_LAST, ic);
                            // The final consonant becomes the initial of the next syllable: the
                            // previous syllable was redrawn without it (final term 0), and the new
                            // one is drawn from jamoBuffer[4] and the vowel.
                            jamoBuffer[0] = jamoBuffer[4];
                            jamoBuffer[1] = 0;
                            jamoBuffer[2] = jamo;
                            jamoBuffer[3] = 0;
                            jamoBuffer[4] = 0;
                            indexBuffer[0] = jamoBuffer[0];
                            indexBuffer[1] = jamoBuffer[2];
                            indexBuffer[2] = 0;
                            setComposingChar((INITIAL_CONSONANTS[indexBuffer[0]] * 588) + ((indexBuffer[1] - 30) * 28)
                                    + 0 + 44032,
                                    MODE_NEW_SYLLABLE, ic);
                            state = STATE_LAST_VOWEL;
                        }
                        return;
                    case STATE_FINAL:
                        if (jamo < 30) {
                            // [FINAL] -> [FINISH_CONSONANT]
                            setComposingChar((INITIAL_CONSONANTS[indexBuffer[0]] * 588) + ((indexBuffer[1] - 30) * 28)
                                    + FINAL_CONSONANTS[indexBuffer[2] + 1] + 44032,
                                    MODE_REPLACE_LAST, ic);
                            // The paired-final syllable was redrawn above, and the consonant now
                            // opens a new syllable on its own.
                            jamoBuffer[0] = jamo;
                            jamoBuffer[1] = 0;
                            jamoBuffer[2] = 0;
                            jamoBuffer[3] = 0;
                            jamoBuffer[4] = 0;
                            indexBuffer[0] = jamo;
                            indexBuffer[1] = 0;
                            indexBuffer[2] = 0;
                            setComposingChar(jamo + 0x3131, MODE_NEW_SYLLABLE, ic);
                            state = STATE_CONSONANT;
                        } else {
                            // A vowel after a paired final keeps the first final on the old
                            // syllable and moves the second one, jamoBuffer[5], to the new
                            // syllable.
                            indexBuffer[2] = jamoBuffer[4];
                            setComposingChar((INITIAL_CONSONANTS[indexBuffer[0]] * 588) + ((indexBuffer[1] - 30) * 28)
                                    + FINAL_CONSONANTS[indexBuffer[2] + 1] + 44032,
                                    MODE_REPLACE_LAST, ic);
                            // jamoBuffer[5] is read here, before it is cleared below.
                            jamoBuffer[0] = jamoBuffer[5];
                            jamoBuffer[1] = 0;
                            jamoBuffer[2] = jamo;
                            jamoBuffer[3] = 0;
                            jamoBuffer[4] = 0;
                            jamoBuffer[5] = 0;
                            indexBuffer[0] = jamoBuffer[0];
                            indexBuffer[1] = jamoBuffer[2];
                            indexBuffer[2] = 0;
                            setComposingChar((INITIAL_CONSONANTS[indexBuffer[0]] * 588) + ((indexBuffer[1] - 30) * 28)
                                    + 0 + 44032,
                                    MODE_NEW_SYLLABLE, ic);
                            state = STATE_LAST_VOWEL;
                        }
                        return;
                    default:
                        return;
                }
            }
            // This point is reached only for input that is not a jamo; the pending syllable is
            // committed first so the key lands after it.
            commitComposingText(ic);
            resetState();
            commitKeyOrChar(primaryCode, ic);
        }
    }

    public void onDisplayCompletions(CompletionInfo[] completions) {

    }

}
