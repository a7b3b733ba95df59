package com.ixvonix.lib;

import android.content.Context;
import android.graphics.Rect;
import android.inputmethodservice.InputMethodService;
import android.os.Bundle;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.support.v4.view.accessibility.AccessibilityNodeProviderCompat;
import android.view.accessibility.AccessibilityEvent;

import com.bralerix.inputmethod.keyboard.MainKeyboardView;
import com.ikeyboard.theme.petal.R;

import java.util.List;

/**
 * Exposes each key of the keyboard view as a virtual accessibility node, speaks the key under
 * an exploring finger and types it when the finger lifts.
 */
public final class TouchExplorationHelper extends AccessibilityNodeProviderCompat {
    private static final int HOST_VIEW_ID = -1;
    private final InputMethodService inputService;
    private MainKeyboardView view;
    private int focusedKeyIndex = Integer.MIN_VALUE;

    public TouchExplorationHelper(MainKeyboardView view, InputMethodService inputService) {
        this.view = view;
        this.inputService = inputService;
    }

    public void setView(MainKeyboardView view) {
        this.view = view;
    }

    public void onKeyboardChanged() {
        focusedKeyIndex = Integer.MIN_VALUE;
    }

    private List<KeyInfo> keys() {
        Keyboard keyboard = view.getKeyboard();
        return keyboard != null ? keyboard.keys : java.util.Collections.<KeyInfo>emptyList();
    }

    /**
     * The spoken text of a key: its label, or for a function key what it does.
     */
    public String getKeyDescription(KeyInfo key) {
        Context context = view.getContext();
        switch (key.getCode()) {
            case KeyboardConstants.CODE_SHIFT:
                return context.getString(R.string.spoken_description_shift);
            case KeyboardConstants.CODE_DELETE:
                return context.getString(R.string.spoken_description_delete);
            case KeyboardConstants.CODE_SPACE:
                return context.getString(R.string.spoken_description_space);
            case KeyboardConstants.CODE_ENTER:
                return context.getString(R.string.spoken_description_enter);
            case KeyboardConstants.CODE_SYMBOL:
                return context.getString(R.string.spoken_description_symbols);
            case KeyboardConstants.CODE_LANGUAGE_SWITCH:
                return context.getString(R.string.spoken_description_language_switch);
            case KeyboardConstants.CODE_EMOJI:
                return context.getString(R.string.spoken_description_emoji);
            default:
                return key.getOutputText() != null ? key.getOutputText() : key.getLabel();
        }
    }

    @Override
    public AccessibilityNodeInfoCompat createAccessibilityNodeInfo(int virtualViewId) {
        if (virtualViewId == HOST_VIEW_ID) {
            AccessibilityNodeInfoCompat info = AccessibilityNodeInfoCompat.obtain(view);
            view.onInitializeAccessibilityNodeInfo(info.unwrap());
            List<KeyInfo> keys = keys();
            for (int i = 0; i < keys.size(); i++) {
                if (!keys.get(i).isSpacer()) {
                    info.addChild(view, i);
                }
            }
            return info;
        }
        List<KeyInfo> keys = keys();
        if (virtualViewId < 0 || virtualViewId >= keys.size()) {
            return null;
        }
        KeyInfo key = keys.get(virtualViewId);
        AccessibilityNodeInfoCompat info = AccessibilityNodeInfoCompat.obtain();
        info.setPackageName(inputService.getPackageName());
        info.setClassName(KeyInfo.class.getName());
        info.setContentDescription(getKeyDescription(key));
        info.setParent(view);
        info.setSource(view, virtualViewId);
        Rect bounds = new Rect(key.x, key.y, key.x + key.width, key.y + key.height);
        info.setBoundsInParent(bounds);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        bounds.offset(location[0], location[1]);
        info.setBoundsInScreen(bounds);
        info.setEnabled(true);
        info.setVisibleToUser(true);
        info.setAccessibilityFocused(virtualViewId == focusedKeyIndex);
        info.addAction(virtualViewId == focusedKeyIndex
                ? AccessibilityNodeInfoCompat.ACTION_CLEAR_ACCESSIBILITY_FOCUS
                : AccessibilityNodeInfoCompat.ACTION_ACCESSIBILITY_FOCUS);
        info.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK);
        return info;
    }

    @Override
    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        List<KeyInfo> keys = keys();
        if (virtualViewId < 0 || virtualViewId >= keys.size()) {
            return false;
        }
        return performActionForKey(keys.get(virtualViewId), action);
    }

    public boolean performActionForKey(KeyInfo key, int action) {
        int index = keys().indexOf(key);
        switch (action) {
            case AccessibilityNodeInfoCompat.ACTION_ACCESSIBILITY_FOCUS:
                if (focusedKeyIndex == index) {
                    return false;
                }
                focusedKeyIndex = index;
                sendEventForKey(key, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                return true;
            case AccessibilityNodeInfoCompat.ACTION_CLEAR_ACCESSIBILITY_FOCUS:
                if (focusedKeyIndex != index) {
                    return false;
                }
                focusedKeyIndex = Integer.MIN_VALUE;
                sendEventForKey(key, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
                return true;
            case AccessibilityNodeInfoCompat.ACTION_CLICK:
                view.typeKey(key);
                return true;
            default:
                return false;
        }
    }

    public void sendEventForKey(KeyInfo key, int eventType) {
        AccessibilityAnnouncer.getInstance().sendKeyEvent(view, eventType, getKeyDescription(key));
    }

    /**
     * Lifting the exploring finger off a key types it.
     */
    public void handleHoverExit(KeyInfo key) {
        view.typeKey(key);
    }
}
