/*
 * Starts vertical slide animations on a view, in from or out to the top or bottom edge, each with
 * a duration and a start delay. Slide-ins get the show listener and slide-outs get the hide
 * listener. Each listener is created lazily with empty callbacks, unless a hide listener was set
 * first. The bottom variants return the started animation; the top variants return nothing.
 */
package com.ixvonix.lib;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class SlideAnimator {
    public final int DIRECTION_DOWN;
    public final int DIRECTION_UP;
    private Animation.AnimationListener hideListener;
    private Animation.AnimationListener showListener;

    public class HideListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }
    }

    public class ShowListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }
    }

    public SlideAnimator() {
        this.DIRECTION_UP = 1;
        this.DIRECTION_DOWN = 2;
    }

    public void setHideListener(Animation.AnimationListener listener) {
        // Setting this before the first slide-out keeps the default from being created; setting it
        // later replaces it for later slide-outs only.
        this.hideListener = listener;
    }

    private void applyTiming(Animation animation, long duration, long delay) {
        animation.setDuration(duration);
        // The delay becomes the start offset, so the view waits this long before moving.
        animation.setStartOffset(delay);
    }

    private void runWithShowListener(View parent, Animation animation, long duration, long delay) {
        applyTiming(animation, duration, delay);
        if (this.showListener == null) {
            this.showListener = new ShowListener();
        }
        animation.setAnimationListener(this.showListener);
        parent.startAnimation(animation);
    }

    private void runWithHideListener(View parent, Animation animation, long duration, long delay) {
        applyTiming(animation, duration, delay);
        if (this.hideListener == null) {
            this.hideListener = new HideListener();
        }
        animation.setAnimationListener(this.hideListener);
        parent.startAnimation(animation);
    }

    public Animation slideInFromBottom(View parent, long duration, long delay) {
        // Type 1 is Animation.RELATIVE_TO_SELF, so values are fractions of the view's own size: y
        // runs from one full height below its place to its place, and x stays 0.
        Animation animation = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 1.0f, 1, 0.0f);
        runWithShowListener(parent, animation, duration, delay);
        return animation;
    }

    public Animation slideOutToBottom(View parent, long duration, long delay) {
        Animation animation = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 0.0f, 1, 1.0f);
        runWithHideListener(parent, animation, duration, delay);
        return animation;
    }

    public void slideInFromTop(View parent, long duration, long delay) {
        runWithShowListener(parent, new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, -1.0f, 1, 0.0f), duration, delay);
    }

    public void slideOutToTop(View parent, long duration, long delay) {
        // Ends at -1.0, one height above its place, the mirror of the 1.0 in slideOutToBottom.
        runWithHideListener(parent, new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 0.0f, 1, -1.0f), duration, delay);
    }
}
