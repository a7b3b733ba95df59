/*
 * A keyboard view inside a scrolling container that shows a key as pressed while a finger rests on
 * it. It drops that press as soon as the touch becomes a scroll, fling, cancel or move onto
 * another key. Touch events go first to a GestureDetector that has this view as its listener:
 * onDown marks the key under the finger, and onSingleTapUp releases the key under the lifted
 * finger. pressedKey holds at most one key at a time. releasePressedKey is the path every other
 * handler uses to clear it, and onScrolled, the ScrollListener callback, uses it too.
 */
package com.bralerix.inputmethod.keyboard.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.bralerix.inputmethod.keyboard.KeyboardView;
import com.bralerix.inputmethod.keyboard.internal.ScrollViewWithNotifier.ScrollListener;
import com.ixvonix.lib.KeyDetector;
import com.ixvonix.lib.KeyInfo;
import com.ixvonix.lib.Keyboard;

public final class ScrollKeyboardView extends KeyboardView
		implements GestureDetector.OnGestureListener, ScrollListener {
	private static final KeyPressListener emptyListener = new NoOpKeyPressListener();

	private final GestureDetector gestureDetector;
	private KeyPressListener listener = emptyListener;
	/**
	 * Key currently drawn as pressed, or null. onDown replaces it and releasePressedKey clears it.
	 */
	private KeyInfo pressedKey;

	private final KeyDetector keyDetector = new KeyDetector();
	private final Runnable pendingTask = new ScrollRunnable(this);
	final Scroller scroller;

	ScrollViewWithNotifier scrollView;

	public ScrollKeyboardView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 2130772206);
	}

	public ScrollKeyboardView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		gestureDetector = new GestureDetector(context, this);
		// With long press disabled, holding a key never reaches onLongPress. The press lasts until
		// a tap-up, scroll, fling, cancel or move.
		gestureDetector.setIsLongpressEnabled(false);

		scroller = new Scroller(context);
	}

	/**
	 * Uses the pointer at the event's action index. Float coordinates are truncated to whole
	 * pixels, so an x of 12.7 is tested as 12.
	 */
	private KeyInfo findKeyAt(final MotionEvent event) {
		final int index = event.getActionIndex();
		final int x = (int) event.getX(index);
		final int y = (int) event.getY(index);
		return keyDetector.getKeyAt(x, y);
	}

	/**
	 * Notifies and redraws the key before clearing the field. With nothing pressed it returns at
	 * once, so repeated calls from several handlers do no harm.
	 */
	private void releasePressedKey() {
		final KeyInfo key = pressedKey;
		if (key == null) {
			return;
		}
		key.onReleased();
		invalidateKey(key);
		pressedKey = null;
	}

	@Override
	public void onScrolled() {
		releasePressedKey();
	}

	@Override
	public void setKeyboard(final Keyboard keyboard) {
		super.setKeyboard(keyboard);
		// The detector is given each new keyboard so that hit tests follow the current layout
		// rather than the previous one.
		keyDetector.setKeyboard(keyboard, 0.0f, 0.0f);
	}

	@Override
	public boolean onDown(final MotionEvent event) {
		// The old press is dropped first, then the key under the finger (possibly null) becomes
		// pressedKey. Returning false lets onTouchEvent go on to its own checks for this same down
		// event.
		final KeyInfo key = findKeyAt(event);
		releasePressedKey();
		pressedKey = key;

		if (key == null) {
			return false;
		}
		key.onPressed();
		invalidateKey(key);
		return false;
	}

	@Override
	public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
		// A fling means the finger is moving the container rather than typing, so the highlighted
		// key is dropped.
		releasePressedKey();
		return false;
	}

	@Override
	public void onLongPress(final MotionEvent event) {
	}

	@Override
	public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
		releasePressedKey();
		return false;
	}

	@Override
	public void onShowPress(final MotionEvent event) {
	}

	@Override
	public boolean onSingleTapUp(final MotionEvent event) {
		// Releases the key under the lifted finger, which may differ from pressedKey. Returning
		// true makes onTouchEvent stop at the detector for this up event.
		final KeyInfo key = findKeyAt(event);
		releasePressedKey();

		if (key == null) {
			return false;
		}
		key.onReleased();
		invalidateKey(key);
		return true;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent me) {
		// Events the detector reports as consumed end here; of the shown callbacks, only a tap-up
		// on a key does so.
		if (gestureDetector.onTouchEvent(me)) {
			return true;
		}

		// A cancel arrives, for example, when a parent view takes over the gesture; the press is
		// dropped then.
		if (me.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			releasePressedKey();
			return true;
		}

		// Moving onto a different key cancels the current press.
		final KeyInfo key = findKeyAt(me);
		// With no key under the finger, or the finger still on the pressed key, the state stays as
		// it is. The event is claimed either way so that later events of the gesture keep coming
		// to this view.
		if (key == null || key == pressedKey) {
			return true;
		}

		releasePressedKey();
		return true;
	}

	interface KeyPressListener {
	}

	private static final class NoOpKeyPressListener implements KeyPressListener {
	}

	/**
	 * Animation step that copies the scroller's current y into scrollView. It reposts itself each
	 * frame until the scroller finishes or no scroll view is set.
	 */
	static final class ScrollRunnable implements Runnable {
		private final ScrollKeyboardView view;

		ScrollRunnable(final ScrollKeyboardView view) {
			this.view = view;
		}

		@Override
		public void run() {
			if (view.scroller.computeScrollOffset() && view.scrollView != null) {
				view.scrollView.scrollTo(0, view.scroller.getCurrY());
				view.postOnAnimation(this);
			}
		}
	}
}
