/*
 * Turns taps on emoji keys into typed text or key events and drives the skin-tone popup.
 * onItemClick first records whether an input connection is live. bindItemView then either sends
 * the emoji, with a saved tone if there is one, or opens the popup. The popup's clickListener
 * sends the chosen combination, saves it, refreshes the tapped view and dismisses the popups.
 * Output ends either as a commit on the input connection or as calls on keyboardActionListener,
 * chosen by that connection flag.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;
import com.bralerix.application.IMEApplication;
import com.bralerix.inputmethod.keyboard.search.KeyboardSearchBarView;

public class EmojiClickHandler implements EmojiAdapter.OnEmojiItemListener {

    private Context context;
    private SharedPreferences preferences;
    private boolean isSpecialStyle = false;
    private boolean isSticky = false;
    private boolean isAllowedStyle = false;
    private View anchorView;
    private boolean hasConnection;
    /**
     * Defaults to KeyboardActionListener.EMPTY_LISTENER, so calls through it need no null check
     * even with the one-argument constructor.
     */
    KeyboardActionListener keyboardActionListener = KeyboardActionListener.EMPTY_LISTENER;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Popup views carry an EmojiTag; a view without one, including one whose tag was
            // cleared below, is ignored.
            if (v.getTag() != null && (v.getTag() instanceof EmojiTag)) {
                EmojiTag tag = (EmojiTag) v.getTag();
                int code = tag.codePoint;
                int extraCode = tag.skinTone;
                boolean forceDisplay = tag.isRegionalEmoji;
                // An extraCode of at most 127994 or above the last SKIN_TONES entry is dropped,
                // and only the base code goes out as a key tap; for example, extraCode 0 gives
                // sendKeyCode(code). Otherwise base and modifier are sent together as text.
                if (extraCode <= 127994 || extraCode > EmojiCodeTable.SKIN_TONES[EmojiCodeTable.SKIN_TONES.length - 1]) {
                    sendKeyCode(code);
                } else {
                    keyboardActionListener.onTextInput(EmojiCodePoints.fromCodePoint(code) + EmojiCodePoints.fromCodePoint(extraCode));
                }
                // The choice is saved only with a context, an extraCode within the modifier range,
                // and a code EmojiCodeTable.indexOfCodePoint finds.
                if (!(EmojiClickHandler.this.context == null || extraCode < 127994 || extraCode > EmojiCodeTable.SKIN_TONES[EmojiCodeTable.SKIN_TONES.length - 1])) {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(EmojiClickHandler.this.context);
                    if (sharedPreferences != null && EmojiCodeTable.indexOfCodePoint(code) >= 0) {
                        Config.saveSkinTone(sharedPreferences, code, extraCode);
                        // The tapped source view is refreshed only while its weak reference still
                        // holds it and one of these holds: an emoji context is set, the special
                        // style is both supported and allowed, or the tag forces display.
                        if (!(tag.viewRef == null || tag.viewRef.get() == null || (Config.emojiContext == null && (!(EmojiClickHandler.this.isSpecialStyle && EmojiClickHandler.this.isAllowedStyle) && !forceDisplay)))) {
                            View view = (View) tag.viewRef.get();
                            if (view instanceof ImageView && Config.emojiContext != null) {
                                if (tag.resourceId != 0) {
                                    ((ImageView) view).setImageDrawable(Config.emojiContext.getResources().getDrawable(tag.resourceId));
                                } else {
                                    ((ImageView) view).setImageDrawable(null);
                                }
                            } else if (view instanceof TextView) {
                                String string = EmojiCodePoints.fromCodePoint(code);
                                // The modifier is appended only in the same range that was sent as
                                // text above, so the view shows what was typed.
                                if (extraCode > 127994 && extraCode <= EmojiCodeTable.SKIN_TONES[EmojiCodeTable.SKIN_TONES.length - 1]) {
                                    string = string + EmojiCodePoints.fromCodePoint(extraCode);
                                }
                                ((TextView) view).setText(string);
                            }
                        }
                    }
                }
                // Clearing the tag makes a second click on the same popup item fall through the
                // instanceof check and do nothing.
                v.setTag(null);
                EmojiCodeTable.dismissAll();
                SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(IMEApplication.getInstance());
                if (defaultPreferences != null && Config.shouldShowSkinToneTip(defaultPreferences)) {
                    EmojiCodeTable.showEmojiMaskTips(EmojiClickHandler.this.anchorView);
                    Config.setSkinToneTipShown(defaultPreferences);
                }
            }
        }
    };

    public EmojiClickHandler(Context context) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.isSpecialStyle = false;
        // isSticky starts as plain emoji support; when a fallback is needed it is cleared, and
        // isSpecialStyle becomes true only if support was present and style support is reported.
        this.isSticky = EmojiSupport.hasEmojiSupport();
        if (EmojiSupport.needsFallback()) {
            if (this.isSticky) {
                this.isSpecialStyle = EmojiSupport.hasStyleSupport();
            }
            this.isSticky = false;
        }
        // Dereferences Config.emojiStyle, so it must be set before construction.
        this.isAllowedStyle = Config.emojiStyle.equals("1");
    }

    public EmojiClickHandler(Context context, View anchorView, KeyboardActionListener keyboardActionListener) {
        this(context);
        this.anchorView = anchorView;
        this.keyboardActionListener = keyboardActionListener;
    }

    /**
     * Replays a tap as press, code input, then release, in that order, on keyboardActionListener.
     */
    private void sendKeyCode(int code) {
        this.keyboardActionListener.onPressKey(code, 0, true);
        this.keyboardActionListener.onCodeInput(code, -1, -1, false);
        this.keyboardActionListener.onReleaseKey(code, false);
    }

    private void bindItemView(View v, EmojiKey key) {
        boolean displayStyle = this.isSpecialStyle && this.isAllowedStyle;
        // Tone handling applies only to keys with a category, and only when an emoji context
        // exists, the special style is on, or the key is forced; any other key is sent as is with
        // extraCode 0.
        if (key.getCategory() > -1 && (Config.emojiContext != null || displayStyle || key.isForced())) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
            int skinTone = Config.getSkinTone(preferences, EmojiCodeTable.EMOJI_CODE_POINTS[key.getCategory()]);
            // Zero means no tone was saved for this category's code point, so the popup asks for
            // one; a saved tone is sent directly.
            if (skinTone == 0) {
                EmojiCodeTable.showEmojiPopup(this.context, v, key.getCode(), this.clickListener, displayStyle, key.isForced());
            } else {
                sendItem(key, skinTone);
            }
            return;
        }
        sendItem(key, 0);
    }

    private void commitText(String text) {
        // The connection is fetched only when onItemClick set hasConnection; if it has since
        // become null the text is dropped rather than routed to the listener.
        InputConnection ic = this.hasConnection ? LatinIME.instance.getConnectionHolder().getInputConnection() : null;
        if (this.hasConnection) {
            if (ic != null) {
                ic.commitText(text, 1);
            }
        } else {
            this.keyboardActionListener.onTextInput(text);
        }
    }

    @Override
    public void onItemClick(View item, EmojiKey emojiKey) {
        if (emojiKey != null) {
            // Recomputed on every click and before bindItemView, because sendItem and commitText
            // branch on it.
            this.hasConnection = (LatinIME.instance == null || LatinIME.instance.getConnectionHolder() == null || LatinIME.instance.getConnectionHolder().connection == null) ? false : true;
            bindItemView(item, emojiKey);
            // Analytics are sent only while the search container is present, with the search query
            // added when the search bar exists.
            if (KeyboardSwitcher.getInstance().hasSearchContainer()) {
                EventReporter.EventExtras extras = EventReporter.newExtras();
                extras.put("n", emojiKey.getLabel());
                if (KeyboardSwitcher.getInstance().searchBar != null) {
                    extras.put("input", KeyboardSearchBarView.lastEmojiQuery);
                }
                AnalyticsLogger.reportEvent(this.context, "keyboard_emoji", "send", "item", extras);
            }
        }
    }

    private void sendItem(EmojiKey key, int extraCode) {
        EmojiManager.getInstance().addRecent(key, this.preferences);
        // The compatibility hint appears only once and only in compat mode, because the
        // "emoji_popup" flag is set before it is shown.
        if (!PreferenceUtils.getBoolean(this.context, "emoji_popup") && Config.emojiCompatMode) {
            PreferenceUtils.putBoolean(this.context, "emoji_popup", true);
            AnalyticsLogger.reportEvent(this.context, "emoji_popup_compatible_apology", "show", "page");
            PopupManager.getInstance().showPopup(KeyboardSwitcher.getInstance().getMainKeyboardView(), EmojiHintPopup.newInstance());
        }
        int keyCode = key.getCode();
        // Four output routes: code -4 commits the output text, or the label when that is empty; a
        // tone above 127994 commits label plus modifier; otherwise a live connection gets the
        // label and no connection gets a key tap. For example, a saved tone with no connection
        // still commits text, through the listener.
        if (keyCode == -4) {
            if (TextUtils.isEmpty(key.getOutputText())) {
                commitText(key.getLabel());
            } else {
                commitText(key.getOutputText());
            }
        } else if (extraCode > 127994) {
            commitText(key.getLabel() + EmojiCodePoints.fromCodePoint(extraCode));
        } else if (this.hasConnection) {
            commitText(key.getLabel());
        } else {
            sendKeyCode(keyCode);
        }
    }

    @Override
    public void onItemLongClick(View v, EmojiKey key) {
        if (key != null) {
            EmojiCodeTable.showEmojiPopup(this.context, v, key.getCode(), this.clickListener, this.isSpecialStyle && this.isAllowedStyle, key.isForced());
        }
    }
}
