package com.android.inputmethod.latin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.EditText;

import com.android.inputmethod.latin.personalization.DictionaryDecayBroadcastReceiver;
import com.android.inputmethod.latin.suggestions.SuggestionStripView;
import com.bralerix.inputmethod.keyboard.KeyboardLayoutSet;
import com.ikeyboard.theme.petal.R;
import com.ixvonix.lib.AccessibilityAnnouncer;
import com.ixvonix.lib.AccessibilityHelper;
import com.ixvonix.lib.AudioHapticManager;
import com.ixvonix.lib.FontMapper;
import com.ixvonix.lib.DictionaryManager;
import com.ixvonix.lib.EmojiManager;
import com.ixvonix.lib.EmojiSearchDatabase;
import com.ixvonix.lib.EngineConfigLoader;
import com.ixvonix.lib.KeyTouchBuffer;
import com.ixvonix.lib.KeyboardActionListener;
import com.ixvonix.lib.KeyboardConstants;
import com.ixvonix.lib.KeyboardLayoutListener;
import com.ixvonix.lib.KeyboardOptions;
import com.ixvonix.lib.KeyboardSwitcher;
import com.ixvonix.lib.KoreanComposer;
import com.ixvonix.lib.LocaleParser;
import com.ixvonix.lib.PushManager;
import com.ixvonix.lib.Session;
import com.ixvonix.lib.SubtypeContainer;
import com.ixvonix.lib.SuggestionList;

import java.util.Locale;

/**
 * The input method service: creates the keyboard views through {@link KeyboardSwitcher}, turns
 * key actions into edits of the focused field (Korean jamo through {@link KoreanComposer}), plays
 * the key feedback and switches the languages of {@link SubtypeContainer}.
 */
public class LatinIME extends InputMethodService implements KeyboardActionListener {
    public static LatinIME instance;
    public static ImeHelper imeHelper;
    public static InputMethodManager inputMethodManager;
    public static SearchController searchController;
    /** Adds words to the user dictionary of the current language. */
    public static Suggest sUserWordHandler;

    /**
     * The orientation the keyboards were built for; 0 makes the next configuration change
     * rebuild them.
     */
    public int lastOrientation;
    /** Whether the trends screen was opened from the keyboard. */
    public boolean trendsFromKeyboard;
    private final ConnectionHolder connectionHolder = new ConnectionHolder();
    private final java.util.List<KeyboardLayoutListener> layoutListeners =
            new java.util.ArrayList<KeyboardLayoutListener>();
    private KeyboardSwitcher keyboardSwitcher;
    private boolean korean;
    private Suggest suggest;
    private Locale suggestLocale;
    /** The word being typed, and the word before it. */
    private final Session session = new Session();
    private String prevWord;
    private SuggestionStripView suggestionStrip;

    /**
     * The connection the keys edit: the editor's own, or one set in its place (a search field of
     * the keyboard).
     */
    public final class ConnectionHolder {
        public InputConnection connection;

        public InputConnection getInputConnection() {
            return connection != null ? connection : getCurrentInputConnection();
        }

        public void setInputConnection(InputConnection connection) {
            this.connection = connection;
        }
    }

    /**
     * What the keyboard's panels ask of the service.
     */
    public final class ImeHelper {
        public InputConnection getInputConnection() {
            return connectionHolder.getInputConnection();
        }

        public void sendKeyCode(int keyCode) {
            InputConnection ic = getInputConnection();
            if (ic != null) {
                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
            }
        }

        public String getCurrentPackageName() {
            return getEditorPackage();
        }

        public void finishComposing() {
            KoreanComposer.getInstance().finishComposing();
            InputConnection ic = getInputConnection();
            if (ic != null) {
                ic.finishComposingText();
            }
        }

        public IBinder getWindowToken() {
            return getWindow() != null && getWindow().getWindow() != null
                    ? getWindow().getWindow().getAttributes().token : null;
        }

        /** The menubar stays off in a restricted (password) field. */
        public boolean isMenubarBlocked() {
            return isInputRestricted();
        }

        /** The menubar stays off while a search field of the keyboard takes the keys. */
        public boolean isMenubarSuppressed() {
            return connectionHolder.connection != null;
        }

        /** After the strike-through markers the shift state follows the new cursor place. */
        public void handleStrikeThrough() {
            keyboardSwitcher.updateShiftState();
        }

        public void addLayoutListener(KeyboardLayoutListener listener) {
            if (listener != null && !layoutListeners.contains(listener)) {
                layoutListeners.add(listener);
            }
        }

        public void removeLayoutListener(KeyboardLayoutListener listener) {
            layoutListeners.remove(listener);
        }
    }

    /**
     * Sends the keys into a search field of the keyboard while it is open, then back to the
     * editor.
     */
    public final class SearchController {
        /** The search field's editor info: its enter key searches. */
        private EditorInfo editorInfo;

        public void attachEditText(EditText editText) {
            editorInfo = new EditorInfo();
            connectionHolder.setInputConnection(editText.onCreateInputConnection(editorInfo));
        }

        public void onSearchDismissed() {
            connectionHolder.setInputConnection(null);
        }

        public void onSearchExited() {
            connectionHolder.setInputConnection(null);
        }
    }

    /** The word at the cursor gets its suggestions again once the language's dictionary has opened. */
    private final BroadcastReceiver dictionaryOpenedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (session.isComposingWord()) {
                showSuggestions();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        imeHelper = new ImeHelper();
        searchController = new SearchController();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        lastOrientation = getResources().getConfiguration().orientation;
        AccessibilityAnnouncer.init(this);
        AccessibilityHelper.attach(this);
        KeyTouchBuffer.initialize(this, false, true);
        AudioHapticManager.initialize();
        FontMapper.getInstance().init();
        EngineConfigLoader.loadEngineConfig(this);
        DictionaryManager.syncDictPreferences(this);
        DictionaryDecayBroadcastReceiver.scheduleDictionaryDecay(this);
        SubtypeContainer.getInstance(this);
        openSuggest();
        registerReceiver(dictionaryOpenedReceiver, new IntentFilter(Suggest.ACTION_DICTIONARY_OPENED));
        keyboardSwitcher = KeyboardSwitcher.getInstance();
        keyboardSwitcher.init(this);
        EmojiManager.getInstance().loadEmojis(getResources());
        EmojiSearchDatabase.prepareAsync(this);
    }

    /**
     * Opens the dictionaries of the current language, unless they are open.
     */
    private void openSuggest() {
        InputMethodSubtype subtype = SubtypeContainer.getInstance(this).getCurrentSubtype();
        Locale locale = subtype != null ? LocaleParser.parseLocale(subtype.getLocale()) : Locale.US;
        if (suggest == null || !locale.equals(suggestLocale)) {
            if (suggest != null) {
                suggest.close();
            }
            suggest = new Suggest(this, locale);
            suggestLocale = locale;
            sUserWordHandler = suggest;
        }
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        if (suggest != null) {
            suggest.close();
        }
        unregisterReceiver(dictionaryOpenedReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateInputView() {
        boolean hardwareAccelerated = getWindow() != null && getWindow().getWindow() != null
                && (getWindow().getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) != 0;
        View inputView = keyboardSwitcher.onCreateInputView(hardwareAccelerated);
        inputView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                for (KeyboardLayoutListener listener
                        : new java.util.ArrayList<KeyboardLayoutListener>(layoutListeners)) {
                    listener.onLayoutChanged(left, top, right, bottom, oldLeft, oldTop);
                }
            }
        });
        suggestionStrip = (SuggestionStripView) inputView.findViewById(R.id.suggestion_strip_view);
        return inputView;
    }

    @Override
    public void onStartInput(EditorInfo editorInfo, boolean restarting) {
        super.onStartInput(editorInfo, restarting);
        InputMethodSubtype subtype = SubtypeContainer.getInstance(this).getCurrentSubtype();
        korean = subtype != null && subtype.getLocale().startsWith("ko");
        KoreanComposer.getInstance().finishComposing();
        session.reset();
        prevWord = null;
    }

    @Override
    public void onStartInputView(EditorInfo editorInfo, boolean restarting) {
        super.onStartInputView(editorInfo, restarting);
        // the user is active: pulled notifications are checked for (at most every 4 hours)
        PushManager.getInstance().markActive();
        PushManager.getInstance().startIfNeeded();
        AudioHapticManager.getInstance().updateRingerMode();
        loadKeyboard(editorInfo);
        keyboardSwitcher.setEditorInfo(editorInfo);
        if (suggestionStrip != null) {
            // a password gets no word suggestions: the number row stands in their place
            suggestionStrip.showNumberRow(isInputRestricted());
        }
        if (keyboardSwitcher.getKeyboardContainer() != null) {
            keyboardSwitcher.updateContainerLayout();
            keyboardSwitcher.updateOneHandBars();
            keyboardSwitcher.dismissPopup();
        }
    }

    private void loadKeyboard(EditorInfo editorInfo) {
        if (keyboardSwitcher.getMainKeyboardView() == null) {
            return;
        }
        SubtypeContainer subtypes = SubtypeContainer.getInstance(this);
        keyboardSwitcher.startInput(editorInfo, new KeyboardOptions(
                PreferenceManager.getDefaultSharedPreferences(this),
                subtypes.hasMultipleEnabledSubtypes()));
    }

    @Override
    public void onWindowShown() {
        super.onWindowShown();
        keyboardSwitcher.onWindowShown();
        keyboardSwitcher.playVideoBackground();
    }

    @Override
    public void onWindowHidden() {
        super.onWindowHidden();
        keyboardSwitcher.pauseVideo();
        AccessibilityHelper.getInstance().onKeyboardHidden();
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        keyboardSwitcher.saveKeyboardState();
        super.onFinishInputView(finishingInput);
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
        KoreanComposer.getInstance().finishComposing();
        keyboardSwitcher.onFinishInput();
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
                                  int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart,
                candidatesEnd);
        if (korean) {
            KoreanComposer.getInstance().onUpdateSelection(oldSelStart, oldSelEnd, newSelStart,
                    newSelEnd, candidatesStart, candidatesEnd,
                    connectionHolder.getInputConnection());
        }
        InputConnection ic = connectionHolder.getInputConnection();
        if (session.isComposingWord() && ic != null) {
            // the cursor left the word being typed: the next letters start a new word
            String styled = styled(session.getTypedWord());
            CharSequence before = ic.getTextBeforeCursor(styled.length(), 0);
            if (newSelStart != newSelEnd || before == null || !styled.contentEquals(before)) {
                session.reset();
                prevWord = null;
                showSuggestions();
            }
        }
        if (keyboardSwitcher.getKeyboard() != null) {
            keyboardSwitcher.updateShiftState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation != lastOrientation) {
            lastOrientation = newConfig.orientation;
            KeyboardLayoutSet.clearKeyboardCache();
        }
        keyboardSwitcher.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCurrentInputMethodSubtypeChanged(InputMethodSubtype subtype) {
        super.onCurrentInputMethodSubtypeChanged(subtype);
        SubtypeContainer.getInstance(this).refreshCurrentSubtype(inputMethodManager);
        onSubtypeChanged();
    }

    /**
     * Builds the input view again, as after a theme, font or size change.
     */
    public void reloadKeyboard() {
        setInputView(onCreateInputView());
        if (isInputViewShown()) {
            onStartInputView(getCurrentInputEditorInfo(), true);
        }
    }

    public ConnectionHolder getConnectionHolder() {
        return connectionHolder;
    }

    /** The trends list opened without a keyword: the keyboard steps aside for it. */
    public void onTrendsListOpened() {
        hideWindow();
    }

    public EditorInfo getCurrentEditorInfo() {
        return getCurrentInputEditorInfo();
    }

    public String getEditorPackage() {
        EditorInfo editorInfo = getCurrentInputEditorInfo();
        return editorInfo != null ? editorInfo.packageName : null;
    }

    public String getTargetPackageName() {
        return getEditorPackage();
    }

    public int getInputMode() {
        return keyboardSwitcher.getKeyboard() != null ? keyboardSwitcher.getKeyboard().id.mode : 0;
    }

    public int getOrientation() {
        return getResources().getConfiguration().orientation;
    }

    public boolean isInputRestricted() {
        EditorInfo editorInfo = getCurrentInputEditorInfo();
        if (editorInfo == null) {
            return false;
        }
        int variation = editorInfo.inputType & InputType.TYPE_MASK_VARIATION;
        return (editorInfo.inputType & InputType.TYPE_MASK_CLASS) != InputType.TYPE_CLASS_TEXT
                || variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
    }

    public void hideSoftInput(int flags, Object resultReceiver) {
        requestHideSelf(flags);
    }

    /**
     * The caps mode at the cursor when automatic capitals are on, else 0; Hangul has no capitals.
     */
    public int getAutoCapsFlags() {
        EditorInfo editorInfo = getCurrentInputEditorInfo();
        InputConnection ic = connectionHolder.getInputConnection();
        if (korean || ic == null || editorInfo == null || editorInfo.inputType == InputType.TYPE_NULL
                || !PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("auto_cap", true)) {
            return 0;
        }
        return ic.getCursorCapsMode(editorInfo.inputType);
    }

    public int getRecapitalizeMode() {
        return 0;
    }

    /**
     * Plays the key sound and vibration of a key press, as the settings say.
     */
    public void performFeedback(int code, int repeatCount) {
        if (repeatCount == 0) {
            AudioHapticManager.getInstance().performKeyFeedback(code,
                    keyboardSwitcher.getMainKeyboardView());
        }
    }

    /**
     * Types a text as it is, as a number row key does.
     */
    public void inputText(String text) {
        onTextInput(text);
    }

    /**
     * Puts a word of the suggestion strip in place of the word before the cursor.
     */
    public void pickSuggestion(String word) {
        InputConnection ic = connectionHolder.getInputConnection();
        if (ic == null) {
            return;
        }
        finishKoreanComposing(ic);
        CharSequence before = ic.getTextBeforeCursor(48, 0);
        int length = 0;
        while (before != null && length < before.length()
                && !Character.isWhitespace(before.charAt(before.length() - 1 - length))) {
            length++;
        }
        ic.beginBatchEdit();
        ic.deleteSurroundingText(length, 0);
        ic.commitText(word + " ", 1);
        ic.endBatchEdit();
        keyboardSwitcher.updateShiftState();
        suggest.learn(prevWord, word);
        prevWord = word;
        session.reset();
        showSuggestions();
    }

    /**
     * Adds the word of the strip's hint to the user dictionary.
     */
    public void addWordToDictionary(String word) {
        suggest.addWord(word);
        showSuggestions();
    }

    /**
     * Shows the words for what is typed, or the words that may follow the last one.
     */
    private void showSuggestions() {
        if (suggestionStrip != null && !isInputRestricted()) {
            suggestionStrip.setSuggestions(suggest.getSuggestions(session, prevWord));
        }
    }

    /**
     * Ends the word being typed at a separator: a space puts the auto-correction in its place.
     * The word is learnt; an unknown word that stays gets the hint to add it to the dictionary.
     */
    private void finishWord(InputConnection ic, boolean autoCorrect) {
        if (!session.isComposingWord()) {
            showSuggestions();
            return;
        }
        String typed = session.getTypedWord();
        SuggestionList list = suggest.getSuggestions(session, prevWord);
        String word = typed;
        // the word is replaced as the field holds it, in the cool font it was typed in
        String styled = styled(typed);
        CharSequence before = ic.getTextBeforeCursor(styled.length(), 0);
        if (autoCorrect && list.hasAutoCorrection() && before != null && styled.contentEquals(before)) {
            word = list.getWord(1);
            ic.deleteSurroundingText(styled.length(), 0);
            ic.commitText(styled(word), 1);
        }
        suggest.learn(prevWord, word);
        prevWord = word;
        session.reset();
        if (suggestionStrip != null && !list.typedWordValid && word.equals(typed)) {
            suggestionStrip.showAddToDictionaryHint(word);
        } else {
            showSuggestions();
        }
    }

    @Override
    public void onPressKey(int code, int repeatCount, boolean isSinglePointer) {
        performFeedback(code, repeatCount);
    }

    @Override
    public void onReleaseKey(int code, boolean withSliding) {
    }

    @Override
    public void onRepeatKey(final int repeatCount) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // the held key repeats from its own thread; the word and the strip are the main thread's
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onRepeatKey(repeatCount);
                }
            });
            return;
        }
        deleteBeforeCursor(connectionHolder.getInputConnection());
        if (session.isComposingWord()) {
            session.deleteLast();
            showSuggestions();
        }
    }

    @Override
    public void onTextInput(CharSequence text) {
        InputConnection ic = connectionHolder.getInputConnection();
        if (ic == null || text == null) {
            return;
        }
        finishKoreanComposing(ic);
        ic.commitText(text, 1);
        keyboardSwitcher.updateShiftState();
    }

    @Override
    public void onCodeInput(int code, int x, int y, boolean isKeyRepeat) {
        if (code > 0) {
            KeyTouchBuffer.getInstance().recordKey((char) code, x, y);
        }
        InputConnection ic = connectionHolder.getInputConnection();
        switch (code) {
            case KeyboardConstants.CODE_SHIFT:
            case KeyboardConstants.CODE_CAPSLOCK:
                keyboardSwitcher.selectKeyboard(code, false);
                AccessibilityHelper.getInstance().announceShiftState();
                return;
            case KeyboardConstants.CODE_SYMBOL:
            case KeyboardConstants.CODE_TEXT:
            case KeyboardConstants.CODE_EMOJI:
                keyboardSwitcher.selectKeyboard(code, false);
                AccessibilityHelper.getInstance().announceModeChange();
                return;
            case KeyboardConstants.CODE_LANGUAGE_SWITCH:
                switchToSubtype(SubtypeContainer.getInstance(this).getNextSubtype());
                return;
            case KeyboardConstants.CODE_SHORTCUT:
                keyboardSwitcher.showVoiceInput();
                return;
            default:
                break;
        }
        if (ic == null) {
            return;
        }
        if (code == KeyboardConstants.CODE_DELETE) {
            if (korean) {
                KoreanComposer.getInstance().onKey(code, ic);
            } else {
                deleteBeforeCursor(ic);
                if (session.isComposingWord()) {
                    session.deleteLast();
                    showSuggestions();
                }
            }
        } else if (code == KeyboardConstants.CODE_ENTER) {
            finishKoreanComposing(ic);
            finishWord(ic, false);
            EditorInfo editorInfo = connectionHolder.connection != null
                    ? searchController.editorInfo : getCurrentInputEditorInfo();
            int action = editorInfo != null
                    ? editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION : 0;
            boolean multiLine = editorInfo != null
                    && (editorInfo.inputType & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0;
            if (action > EditorInfo.IME_ACTION_NONE && !multiLine && editorInfo != null
                    && (editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0) {
                ic.performEditorAction(action);
            } else {
                ic.commitText("\n", 1);
            }
        } else if (code > 0) {
            if (korean && isJamo(code)) {
                KoreanComposer.getInstance().onKey(code, ic);
            } else {
                finishKoreanComposing(ic);
                boolean letter = Character.isLetterOrDigit(code) || code == '\'';
                if (!letter) {
                    finishWord(ic, code == ' ');
                }
                ic.commitText(styled(new String(Character.toChars(code))), 1);
                // a query typed into the keyboard's search bar gets no suggestions
                if (letter && !isInputRestricted() && connectionHolder.connection == null) {
                    session.add(code);
                    showSuggestions();
                }
            }
        } else {
            return;
        }
        keyboardSwitcher.updateShiftState();
    }

    /**
     * The text with its letters in the cool font picked in the menu.
     */
    private static String styled(String text) {
        StringBuilder styled = new StringBuilder();
        for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i))) {
            int code = text.codePointAt(i);
            styled.append(code <= 'z' ? FontMapper.getInstance().mapChar(code, false)
                    : new String(Character.toChars(code)));
        }
        return styled.toString();
    }

    private static boolean isJamo(int code) {
        return code >= 0x3131 && code <= 0x3163;
    }

    private void finishKoreanComposing(InputConnection ic) {
        if (korean) {
            KoreanComposer.getInstance().finishComposing();
            ic.finishComposingText();
        }
    }

    private void deleteBeforeCursor(InputConnection ic) {
        if (ic == null) {
            return;
        }
        CharSequence selected = ic.getSelectedText(0);
        if (!TextUtils.isEmpty(selected)) {
            ic.commitText("", 1);
        } else {
            ic.deleteSurroundingTextInCodePoints(1, 0);
        }
    }

    /**
     * Makes the subtype current and builds its keyboards.
     */
    private void switchToSubtype(InputMethodSubtype subtype) {
        SubtypeContainer.getInstance(this).switchToSubtype(subtype);
        onSubtypeChanged();
    }

    private void onSubtypeChanged() {
        InputConnection ic = connectionHolder.getInputConnection();
        if (ic != null) {
            finishKoreanComposing(ic);
        }
        InputMethodSubtype subtype = SubtypeContainer.getInstance(this).getCurrentSubtype();
        korean = subtype != null && subtype.getLocale().startsWith("ko");
        if (korean) {
            // jamo are composed apart from the word of the strip
            session.reset();
            prevWord = null;
        }
        openSuggest();
        loadKeyboard(getCurrentInputEditorInfo());
        // the word at the cursor gets the new language's words
        showSuggestions();
    }
}
