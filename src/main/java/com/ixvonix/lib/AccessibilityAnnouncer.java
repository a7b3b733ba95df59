package com.ixvonix.lib;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

/**
 * Speaks texts through the accessibility service while touch exploration is on.
 */
public final class AccessibilityAnnouncer {
    private static final AccessibilityAnnouncer INSTANCE = new AccessibilityAnnouncer();
    private AccessibilityManager accessibilityManager;

    public static AccessibilityAnnouncer getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        INSTANCE.accessibilityManager = (AccessibilityManager) context.getSystemService(
                Context.ACCESSIBILITY_SERVICE);
    }

    public boolean isEnabled() {
        return accessibilityManager != null && accessibilityManager.isEnabled()
                && accessibilityManager.isTouchExplorationEnabled();
    }

    public void announce(View view, CharSequence text) {
        if (!isEnabled() || text == null) {
            return;
        }
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        view.onInitializeAccessibilityEvent(event);
        event.getText().add(text);
        accessibilityManager.sendAccessibilityEvent(event);
    }

    /**
     * Sends an event of the given type about one key of the view, with the key's spoken text.
     */
    public void sendKeyEvent(View view, int eventType, CharSequence text) {
        if (!isEnabled()) {
            return;
        }
        AccessibilityEvent event = AccessibilityEvent.obtain(eventType);
        event.setPackageName(view.getContext().getPackageName());
        event.setClassName(KeyInfo.class.getName());
        event.setEnabled(true);
        event.getText().add(text);
        accessibilityManager.sendAccessibilityEvent(event);
    }
}
