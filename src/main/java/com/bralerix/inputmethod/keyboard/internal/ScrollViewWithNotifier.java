/*
 * A ScrollView that tells a single ScrollListener when its scroll position moves. The listener
 * starts as a shared no-op instance, so the callback runs without a null check even when nobody is
 * listening.
 */
package com.bralerix.inputmethod.keyboard.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollViewWithNotifier extends ScrollView {
	private static final ScrollListener noOpListener = new NoOpScrollListener();

	private ScrollListener listener = noOpListener;

	public ScrollViewWithNotifier(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onOverScrolled(final int scrollX, final int scrollY, final boolean clampedX, final boolean clampedY) {
		// ScrollView applies drag and fling positions through onOverScrolled, so the listener
		// hears about each step after the superclass has moved the content.
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		listener.onScrolled();
	}

	@Override
	protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public interface ScrollListener {
		void onScrolled();
	}

	private static final class NoOpScrollListener implements ScrollListener {
		@Override
		public void onScrolled() {
		}
	}
}
