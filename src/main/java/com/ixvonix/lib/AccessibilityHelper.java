/*
 * Gives the main keyboard view accessibility support through one shared instance. attach records
 * the input service and the edge slop, and setKeyboardView installs the instance as the view's
 * accessibility delegate, with a lazily created TouchExplorationHelper serving as its node
 * provider. Hover events are mapped to keys by a KeyDetector, but only inside an inset border, and
 * are turned into hover enter, hover exit and focus calls on that helper. It also speaks keyboard
 * changes: mode switches through a window-state event sent via the view's parent, and shift and
 * layout changes through AccessibilityAnnouncer. attach should run first, since edgeSlop stays 0
 * and the service stays null until it does.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.res.Resources;
import android.inputmethodservice.InputMethodService;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.support.v4.view.accessibility.AccessibilityNodeProviderCompat;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;

import com.ikeyboard.theme.petal.R;
import com.bralerix.inputmethod.keyboard.MainKeyboardView;

/**
 * A delegate shared by every caller through INSTANCE, so all of its state belongs to whichever
 * keyboard view was set last.
 */
public final class AccessibilityHelper extends AccessibilityDelegateCompat {
  @Override
  public AccessibilityNodeProviderCompat getAccessibilityNodeProvider(View view){
    // Returns null until a keyboard view is set; otherwise it returns the single helper, creating
    // it on first use.
    return getNodeProvider(view);
  }

  private static final AccessibilityHelper INSTANCE = new AccessibilityHelper();

  /**
   * Maps a mode id to a string resource. Ids with no entry read back as 0, which
   * announceKeyboardMode treats as "say nothing".
   */
  private static final SparseIntArray modeDescriptions = new SparseIntArray();
  // Keyboard mode ids mapped to their spoken names
  static {
    modeDescriptions.put(6, R.string.keyboard_mode_date);
    modeDescriptions.put(8, R.string.keyboard_mode_date_time);
    modeDescriptions.put(2, R.string.keyboard_mode_email);
    modeDescriptions.put(3, R.string.keyboard_mode_im);
    modeDescriptions.put(5, R.string.keyboard_mode_number);
    modeDescriptions.put(4, R.string.keyboard_mode_phone);
    modeDescriptions.put(0, R.string.keyboard_mode_text);
    modeDescriptions.put(7, R.string.keyboard_mode_time);
    modeDescriptions.put(1, R.string.keyboard_mode_url);
  }

  private InputMethodService inputService;
  private MainKeyboardView keyboardView;
  private TouchExplorationHelper nodeHelper;
  private int edgeSlop;

  /**
   * The key under the last hover event, or null. onHoverEvent compares it with the new key to
   * detect moving from one key to another.
   */
  private KeyInfo hoverKey = null;

  /**
   * The mode that was last seen, so that a refresh in the same mode is not spoken again.
   */
  private int lastKeyboardMode;

  private AccessibilityHelper() {}

  public static void attach(InputMethodService inputMethodService) {
    INSTANCE.initService(inputMethodService);
  }

  public static AccessibilityHelper getInstance() {
    return INSTANCE;
  }

  private void initService(InputMethodService imeService) {
    this.inputService = imeService;
    Resources res = imeService.getResources();
    this.edgeSlop = res.getDimensionPixelSize(R.dimen.accessibility_edge_slop);
  }

  public void setKeyboardView(MainKeyboardView view) {
    if (view == null) {
      return;
    }
    this.keyboardView = view;
    // Registering the delegate makes the view ask getAccessibilityNodeProvider here. An existing
    // helper is pointed at the new view instead of being recreated.
    ViewCompat.setAccessibilityDelegate(view, this);
    if (nodeHelper != null) {
      nodeHelper.setView(view);
    }
  }

  public void updateFromKeyboard() {
    if (keyboardView != null) {
      if (nodeHelper != null) {
        nodeHelper.onKeyboardChanged();
      }
      // The mode is recorded even when announcements are disabled, so enabling them later does not
      // trigger a stale announcement.
      int keyboardMode = keyboardView.getKeyboard().id.mode;

      if (AccessibilityAnnouncer.getInstance().isEnabled()) {
        if (lastKeyboardMode != keyboardMode) {
          announceKeyboardMode(keyboardMode);
        }
      }
      lastKeyboardMode = keyboardMode;
    }
  }

  public void onKeyboardHidden() {
    if (keyboardView != null) {
      announceKeyboardHidden();
      // Reset so the next keyboard mode gets announced
      lastKeyboardMode = -1;
    }
  }

  private void announceKeyboardMode(int keyboardMode) {
    // SparseIntArray.get returns 0 for a missing key, so a mode such as 9 yields 0 and nothing is
    // spoken.
    int descRes = modeDescriptions.get(keyboardMode);

    if (descRes != 0) {
      final Context context = keyboardView.getContext();
      String string = context.getString(R.string.announce_keyboard_mode, context.getString(descRes));
      announce(string);
    }
  }

  private void announceKeyboardHidden() {
    Context context = keyboardView.getContext();
    String string = context.getString(R.string.announce_keyboard_hidden);
    announce(string);
  }

  private void announce(String announcement) {
    // The event is filled from the view first. Its content description is then cleared, so the
    // event carries only the added announcement text.
    AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
    keyboardView.onInitializeAccessibilityEvent(event);
    event.getText().add(announcement);
    event.setContentDescription(null);

    ViewParent parent = keyboardView.getParent();
    if (parent != null) {
      // A view that is not attached has no parent, and the announcement is then dropped silently.
      parent.requestSendAccessibilityEvent(keyboardView, event);
    }
  }

  public TouchExplorationHelper getNodeProvider(View view) {
    return (this.keyboardView == null ? null : this.getNodeHelper());
  }

  public boolean onHoverEvent(MotionEvent event, KeyDetector keyDetector) {
    if (this.keyboardView == null) {
      return false;
    }
    final int x = (int) event.getX();
    final int y = (int) event.getY();
    final KeyInfo lastHoverKey = this.hoverKey;
    // Points in the border band count as no key. For example, with edgeSlop 10 and width 300, only
    // x from 10 to 289 can hit a key.
    final KeyInfo currentHoverKey = isInsideEdges(x, y) ? keyDetector.getKeyAt(x, y) : null;
    // Stored before the switch, so the next event compares against this event's key whatever
    // branch is taken.
    this.hoverKey = currentHoverKey;

    switch (event.getAction()) {
      case MotionEvent.ACTION_HOVER_MOVE:
        if (currentHoverKey != lastHoverKey) {
          // Crossing from one key to another, or onto or off a key, is split into an exit for the
          // old key and an enter for the new one.
          return moveHover(currentHoverKey, lastHoverKey, event);
        } else {
          return sendHoverEvent(currentHoverKey, event);
        }
      case MotionEvent.ACTION_HOVER_ENTER:
        return sendHoverEvent(currentHoverKey, event);
      case MotionEvent.ACTION_HOVER_EXIT:
        if (currentHoverKey != null) {
          // Only a key inside the edges gets handleHoverExit; leaving from the border reports
          // nothing.
          getNodeHelper().handleHoverExit(currentHoverKey);
        }
        return sendHoverEvent(currentHoverKey, event);
      default:
        return false;
    }
  }

  private TouchExplorationHelper getNodeHelper() {
    if (nodeHelper == null) {
      nodeHelper = new TouchExplorationHelper(keyboardView, inputService);
    }
    return nodeHelper;
  }

  /**
   * Returns whether the specified x,y coordinates fall within the inner edges of the keyboard view
   * @param x the x-coordinate of the point to test
   * @param y the y-coordinate of the point to test
   * @return true if the point is within the edges
   */
  private boolean isInsideEdges(int x, int y) {
    return x >= edgeSlop && y >= edgeSlop &&
        x < keyboardView.getWidth() - edgeSlop && y < keyboardView.getHeight() - edgeSlop;
  }

  /**
   * Handles transitions between different hover targets.
   * @param newKey the new hover target
   * @param oldKey the previous hover target
   * @param event the hover event being processed
   * @return true if event was handled
   */
  private boolean moveHover(KeyInfo newKey, KeyInfo oldKey, MotionEvent event) {
    // The caller's event is reused by changing its action three times, and the original action is
    // put back before returning.
    final int action = event.getAction();

    //First send an exit event for the current target
    event.setAction(MotionEvent.ACTION_HOVER_EXIT);
    sendHoverEvent(oldKey, event);

    //Then enter the new target
    event.setAction(MotionEvent.ACTION_HOVER_ENTER);
    sendHoverEvent(newKey, event);

    //Then send a move event to the new target
    event.setAction(MotionEvent.ACTION_HOVER_MOVE);
    boolean handled = sendHoverEvent(newKey, event);
    //Restore the original action
    event.setAction(action);
    return handled;
  }

  private boolean sendHoverEvent(KeyInfo key, MotionEvent event) {
    // A null key means no key is under the pointer, so the event is reported as unhandled.
    if (key == null) {
      return false;
    }
    TouchExplorationHelper nodeHelper = getNodeHelper();
    switch (event.getAction()) {
      case MotionEvent.ACTION_HOVER_ENTER:
        nodeHelper.sendEventForKey(key, AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
        // Entering a key also gives it accessibility focus. A move sends nothing but still returns
        // true for any non-null key.
        nodeHelper.performActionForKey(key, AccessibilityNodeInfoCompat.ACTION_ACCESSIBILITY_FOCUS);
        break;
      case MotionEvent.ACTION_HOVER_EXIT:
        nodeHelper.sendEventForKey(key, AccessibilityEvent.TYPE_VIEW_HOVER_EXIT);
        break;
    }
    return true;
  }

  public void announceShiftState() {
    if (keyboardView == null) {
      return;
    }
    // elementId 1, 2 or 17 is spoken as shift on; 3 or 4 as locked; any other value as off.
    int shiftState = keyboardView.getKeyboard().id.elementId;
    Context context = keyboardView.getContext();
    CharSequence shiftStateDescription;

    switch (shiftState) {
      case 1:
      case 2:
      case 17:
        shiftStateDescription = context.getText(R.string.spoken_description_shiftmode_on);
        break;

      case 3:
      case 4:
        shiftStateDescription = context.getText(R.string.spoken_description_shiftmode_locked);
        break;

      default:
        shiftStateDescription = context.getText(R.string.spoken_description_shiftmode_off);
    }
    AccessibilityAnnouncer.getInstance().announce(keyboardView, shiftStateDescription);
  }

  public void announceModeChange() {
    if (keyboardView == null) {
      return;
    }
    Keyboard keyboard = keyboardView.getKeyboard();
    Context context = keyboardView.getContext();
    // -1 is kept for elementIds not listed below, and nothing is spoken for them. Resource ids are
    // positive, so any matched case passes the check at the end.
    int announceResourceId = -1;

    switch (keyboard.id.elementId) {
      case 16:
      case 17:
        announceResourceId = R.string.spoken_description_mode_symbol;
        break;
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
        announceResourceId = R.string.spoken_description_mode_alpha;
        break;
      case 32:
        announceResourceId = R.string.spoken_description_mode_phone;
        break;
      case 33:
        announceResourceId = R.string.spoken_description_mode_phone_shift;
        break;
    }

    if (announceResourceId >= 0) {
      String text = context.getString(announceResourceId);
      AccessibilityAnnouncer.getInstance().announce(keyboardView, text);
    }
  }
}
