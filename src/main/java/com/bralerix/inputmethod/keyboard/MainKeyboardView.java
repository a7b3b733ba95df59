package com.bralerix.inputmethod.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.RelativeLayout;

import com.ikeyboard.theme.petal.R;
import com.ixvonix.lib.AccessibilityHelper;
import com.ixvonix.lib.Config;
import com.ixvonix.lib.KeyDetector;
import com.ixvonix.lib.KeyInfo;
import com.ixvonix.lib.Keyboard;
import com.ixvonix.lib.KeyboardActionHandler;
import com.ixvonix.lib.KeyboardActionListener;
import com.ixvonix.lib.KeyboardConstants;
import com.ixvonix.lib.KeyboardParams;
import com.ixvonix.lib.KeyboardSwitcher;
import com.ixvonix.lib.KeyboardTouchListener;

import java.util.Locale;

/**
 * The main keyboard view: turns touches into key actions for the {@link KeyboardActionHandler}
 * (the input method), repeats the delete key, times the double tap on shift, shows the pressed
 * key's preview and the language on the space bar, shows a held key's more keys over the keys
 * (a slide to one or a tap on it types it), and hands hover events to accessibility.
 */
public class MainKeyboardView extends KeyboardView {
    private final KeyDetector keyDetector = new KeyDetector();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint previewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private KeyboardActionHandler actionHandler = KeyboardActionHandler.EMPTY_HANDLER;
    private KeyInfo currentKey;
    private int repeatCount;
    private long doubleTapShiftStart;
    private boolean keyPreviewEnabled = true;
    private int keyPreviewDelay;
    private String previewText;
    private int previewX;
    private int previewY;
    private int previewWidth;
    private int previewHeight;
    private boolean flag;
    private boolean mainDictionaryAvailable;
    private String languageOnSpacebar;
    private final KeyboardView moreKeysView;
    private int moreKeysX;
    private int moreKeysY;

    private final Runnable repeatKey = new Runnable() {
        @Override
        public void run() {
            KeyInfo key = currentKey;
            if (key == null) {
                return;
            }
            repeatCount++;
            actionHandler.onCodeInput(key.getCode(), key.x, key.y, true);
            handler.postDelayed(this,
                    getResources().getInteger(R.integer.config_key_repeat_interval));
        }
    };

    private final Runnable hidePreview = new Runnable() {
        @Override
        public void run() {
            previewText = null;
            invalidate();
        }
    };

    /**
     * Lays the held key's more keys out in a row above it, over the keys of this view.
     */
    private final Runnable showMoreKeys = new Runnable() {
        @Override
        public void run() {
            KeyInfo key = currentKey;
            dismissAllPopups();
            KeyboardParams params = new KeyboardParams();
            for (int i = 0; i < key.moreKeys.length; i++) {
                String label = key.moreKeys[i];
                params.addKey(new KeyInfo(params, label, null, 0, label.codePointAt(0),
                        label.codePointCount(0, label.length()) > 1 ? label : null, i * key.width,
                        0, key.width, key.height, 0, KeyInfo.BACKGROUND_TYPE_NORMAL, null));
            }
            params.occupiedWidth = key.moreKeys.length * key.width;
            params.occupiedHeight = key.height;
            moreKeysView.setKeyboard(new Keyboard(params));
            moreKeysX = Math.max(0, Math.min(key.x + (key.width - params.occupiedWidth) / 2,
                    getWidth() - params.occupiedWidth));
            moreKeysY = Math.max(0, key.y - key.height);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.main_keyboard_frame);
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.main_keyboard_frame);
            layoutParams.leftMargin = getLeft() + moreKeysX;
            layoutParams.topMargin = getTop() + moreKeysY;
            ((ViewGroup) getParent().getParent()).addView(moreKeysView, layoutParams);
        }
    };

    public MainKeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        previewPaint.setTextAlign(Paint.Align.CENTER);
        moreKeysView = new KeyboardView(context, null) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    pickMoreKey((int) event.getX(), (int) event.getY());
                }
                return true;
            }
        };
        moreKeysView.setBackgroundColor(drawParams.pressedKeyColor);
    }

    /**
     * Types the more key at the point (in the more keys' view), if any, and closes them.
     */
    private void pickMoreKey(int x, int y) {
        for (KeyInfo key : moreKeysView.getKeyboard().keys) {
            if (key.contains(x, y)) {
                releaseKey(false);
                dismissMoreKeys();
                typeKey(key);
                return;
            }
        }
    }

    public void setKeyboardActionListener(KeyboardActionHandler listener) {
        actionHandler = listener != null ? listener : KeyboardActionHandler.EMPTY_HANDLER;
    }

    @Override
    public void setKeyboard(Keyboard keyboard) {
        dismissMoreKeys();
        super.setKeyboard(keyboard);
        keyDetector.setKeyboard(keyboard, -getPaddingLeft(), -getPaddingTop());
        AccessibilityHelper.getInstance().setKeyboardView(this);
        AccessibilityHelper.getInstance().updateFromKeyboard();
    }

    public void setKeyPreviewPopupEnabled(boolean enabled, int delay) {
        keyPreviewEnabled = enabled;
        keyPreviewDelay = delay;
    }

    /**
     * Shows the text above the given key area until dismissed.
     */
    public void showKeyPreview(String text, int x, int y, int width, int height) {
        handler.removeCallbacks(hidePreview);
        previewText = text;
        previewX = x;
        previewY = y;
        previewWidth = width;
        previewHeight = height;
        invalidate();
    }

    public void dismissKeyPreview(KeyDetector detector) {
        if (previewText != null) {
            handler.postDelayed(hidePreview, keyPreviewDelay);
        }
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setMainDictionaryAvailability(boolean available) {
        mainDictionaryAvailable = available;
    }

    /**
     * Format 0 shows no language, 1 its language code, 2 its full name.
     */
    public void startDisplayLanguageOnSpacebar(boolean subtypeChanged, int format,
                                               boolean hasMultipleEnabledSubtypes) {
        Keyboard keyboard = getKeyboard();
        Locale locale = keyboard != null ? keyboard.id.locale : null;
        if (locale == null || format == 0) {
            languageOnSpacebar = null;
        } else if (format == 1) {
            languageOnSpacebar = locale.getLanguage().toUpperCase(locale);
        } else {
            String name = locale.getDisplayName(locale);
            languageOnSpacebar = name.isEmpty() ? name
                    : name.substring(0, 1).toUpperCase(locale) + name.substring(1);
        }
        invalidateAllKeys();
    }

    public String getLanguageOnSpacebar() {
        return languageOnSpacebar;
    }

    @Override
    protected String getKeyLabel(KeyInfo key) {
        if (key.getCode() == KeyboardConstants.CODE_SPACE && key.getLabel() == null) {
            return languageOnSpacebar;
        }
        return super.getKeyLabel(key);
    }

    public void startDoubleTapShiftKeyTimer() {
        doubleTapShiftStart = SystemClock.uptimeMillis();
    }

    public void cancelDoubleTapShiftKeyTimer() {
        doubleTapShiftStart = 0;
    }

    public boolean isInDoubleTapShiftKeyTimeout() {
        return doubleTapShiftStart != 0 && SystemClock.uptimeMillis() - doubleTapShiftStart
                < ViewConfiguration.getDoubleTapTimeout();
    }

    public boolean isInputActive() {
        return currentKey != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        for (KeyboardTouchListener listener : KeyboardSwitcher.getInstance().getListeners()) {
            listener.onTouch(event);
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dismissMoreKeys();
                pressKey(keyDetector.getKeyAt(x, y));
                return true;
            case MotionEvent.ACTION_MOVE:
                KeyInfo key = keyDetector.getKeyAt(x, y);
                if (key != currentKey && currentKey != null && moreKeysView.getParent() == null) {
                    releaseKey(true);
                    pressKey(key);
                }
                return true;
            case MotionEvent.ACTION_UP:
                KeyInfo pressed = currentKey;
                if (moreKeysView.getParent() != null) {
                    pickMoreKey(x - moreKeysX, y - moreKeysY);
                } else if (pressed != null && repeatCount == 0) {
                    if (pressed.getOutputText() != null
                            && actionHandler instanceof KeyboardActionListener) {
                        ((KeyboardActionListener) actionHandler)
                                .onTextInput(pressed.getOutputText());
                    } else {
                        actionHandler.onCodeInput(pressed.getCode(), x, y, false);
                    }
                }
                releaseKey(false);
                return true;
            case MotionEvent.ACTION_CANCEL:
                releaseKey(false);
                return true;
            default:
                return true;
        }
    }

    /**
     * Presses and releases the key, as a tap on it does.
     */
    public void typeKey(KeyInfo key) {
        actionHandler.onPressKey(key.getCode(), 0, true);
        if (key.getOutputText() != null && actionHandler instanceof KeyboardActionListener) {
            ((KeyboardActionListener) actionHandler).onTextInput(key.getOutputText());
        } else {
            actionHandler.onCodeInput(key.getCode(), key.x, key.y, false);
        }
        actionHandler.onReleaseKey(key.getCode(), false);
    }

    private void pressKey(KeyInfo key) {
        currentKey = key;
        repeatCount = 0;
        if (key == null) {
            return;
        }
        key.onPressed();
        actionHandler.onPressKey(key.getCode(), 0, true);
        if (keyPreviewEnabled && key.getCode() > 0 && key.getCode() != KeyboardConstants.CODE_SPACE
                && key.getLabel() != null) {
            showKeyPreview(key.getLabel(), key.x, key.y, key.width, key.height);
        }
        if (key.moreKeys != null) {
            handler.postDelayed(showMoreKeys, Config.readLongPressTimeout(
                    PreferenceManager.getDefaultSharedPreferences(getContext()), getResources()));
        }
        if (key.getCode() == KeyboardConstants.CODE_DELETE) {
            handler.postDelayed(repeatKey,
                    getResources().getInteger(R.integer.config_key_repeat_start_timeout));
        }
        invalidateKey(key);
    }

    private void releaseKey(boolean withSliding) {
        handler.removeCallbacks(repeatKey);
        handler.removeCallbacks(showMoreKeys);
        KeyInfo key = currentKey;
        currentKey = null;
        if (key == null) {
            return;
        }
        key.onReleased();
        dismissKeyPreview(keyDetector);
        actionHandler.onReleaseKey(key.getCode(), withSliding);
        invalidateKey(key);
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        AccessibilityManager manager = (AccessibilityManager) getContext()
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (manager != null && manager.isTouchExplorationEnabled()) {
            return AccessibilityHelper.getInstance().onHoverEvent(event, keyDetector);
        }
        return super.onHoverEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (previewText != null) {
            previewPaint.setColor(drawParams.pressedKeyColor);
            int top = Math.max(0, previewY - previewHeight);
            canvas.drawRect(previewX, top, previewX + previewWidth, top + previewHeight,
                    previewPaint);
            previewPaint.setColor(drawParams.textColor);
            previewPaint.setTextSize(drawParams.labelSize);
            canvas.drawText(previewText, previewX + previewWidth / 2f,
                    top + previewHeight / 2f - (previewPaint.descent() + previewPaint.ascent()) / 2,
                    previewPaint);
        }
    }

    public void cancelAllOngoingEvents() {
        handler.removeCallbacks(repeatKey);
        handler.removeCallbacks(showMoreKeys);
        if (currentKey != null) {
            currentKey.onReleased();
            currentKey = null;
        }
    }

    public void dismissAllPopups() {
        handler.removeCallbacks(hidePreview);
        previewText = null;
        invalidate();
        dismissMoreKeys();
    }

    private void dismissMoreKeys() {
        if (moreKeysView.getParent() != null) {
            ((ViewGroup) moreKeysView.getParent()).removeView(moreKeysView);
        }
    }

    public void release() {
        cancelAllOngoingEvents();
        dismissAllPopups();
    }
}
