/*
 * Shows a spinning loading image: the constructors inflate a layout into this view and build a
 * 1200 ms rotation of its image around the Y axis that repeats without end. start() runs that
 * animation and cancel() stops it only while it is running. On every repeat, the attached listener
 * swaps the image to the next drawable in frameIds, so the picture changes once per full turn. The
 * animator is built inside init(), so start() and cancel() find it already set after construction.
 */
package com.bralerix.inputmethod.keyboard.emoji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bralerix.application.IMEApplication;
import com.ixvonix.lib.Logger;

public class EmojiArtFaceBookAdLoadingView extends LinearLayout {
    /**
     * Kept so init() can inflate the layout with the same context the view was built with.
     */
    private Context context;
    ImageView imageView;

    public EmojiArtFaceBookAdLoadingView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public EmojiArtFaceBookAdLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        Logger.logDebugTag("EmojiArtFaceBookAdLoadingView", "init====");
        LayoutInflater.from(this.context).inflate(2130903082, this);
        this.imageView = (ImageView) findViewById(2131689916);
        // Endless flip around the Y axis while the ad is loading
        this.rotateAnimator = ObjectAnimator.ofFloat(this.imageView, "rotationY", new float[]{0.0f, 360.0f}).setDuration(1200);
        // A repeat count of -1 is ValueAnimator.INFINITE, which makes onAnimationRepeat fire after
        // every 1200 ms turn.
        this.rotateAnimator.setRepeatCount(-1);
        this.rotateAnimator.addListener(new LoadingAnimatorListener(this));
    }

    /**
     * Assigned in init(), which both constructors call, so the null checks in start() and cancel()
     * pass once construction finishes.
     */
    ValueAnimator rotateAnimator;

    public final void start() {
        if (this.rotateAnimator != null) {
            Logger.logDebugTag("EmojiArtFaceBookAdLoadingView", "start===");
            this.rotateAnimator.start();
        }
    }

    public final void cancel() {
        // The isRunning() check makes cancel() do nothing when start() was never called or the
        // animation has already ended.
        if (this.rotateAnimator != null && this.rotateAnimator.isRunning()) {
            Logger.logDebugTag("EmojiArtFaceBookAdLoadingView", "cancel");
            this.rotateAnimator.cancel();
        }
    }

    /**
     * The frames the listener cycles through; the length of this array sets how many turns make
     * one full cycle.
     */
    static final int[] frameIds = new int[]{2130838487, 2130838488, 2130838489, 2130838490, 2130838491};

    /**
     * Shows the next loading frame on each turn of the flip.
     */
    static class LoadingAnimatorListener extends AnimatorListenerAdapter {
        private final EmojiArtFaceBookAdLoadingView view;
        /**
         * Index of the frame last shown; it is not reset when the animation is cancelled and
         * started again, so the cycle resumes where it stopped.
         */
        private int frame = 0;

        LoadingAnimatorListener(EmojiArtFaceBookAdLoadingView view) {
            this.view = view;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            // Advances before showing, so the first repeat shows index 1: 0 → 1 → 2 → 3 → 4 → 0,
            // and index 0 first appears on the fifth repeat.
            frame = (frame + 1) % frameIds.length;
            view.imageView.setImageResource(frameIds[frame]);
        }
    }
}
