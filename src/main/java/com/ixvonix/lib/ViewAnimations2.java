/*
 * Static helpers that play short scale animations on a view. Each play method builds a fresh
 * ObjectAnimator that takes scaleX and scaleY from 1 to a peak and back to 1 over 500 ms with an
 * overshoot interpolator. The variants differ only in peak size and in whether a listener is
 * attached. An appear set, assembled once in the static block, pairs a vertical grow with a fade.
 */
package com.ixvonix.lib;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;

public class ViewAnimations2 {

    /**
     * Scales height from 0.8 to 1 at constant width, pivoting on the bottom centre of the view, so
     * it seems to rise from its base.
     */
    private static ScaleAnimation scaleAnimation =
            new ScaleAnimation(1f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
    private static AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);

    /**
     * Passing true shares one interpolator, so the overshoot set below drives both the scale and
     * the fade, and the duration applies to both.
     */
    private static AnimationSet appearAnimationSet = new AnimationSet(true);

    static {
        appearAnimationSet.addAnimation(scaleAnimation);
        appearAnimationSet.addAnimation(alphaAnimation);
        appearAnimationSet.setInterpolator(new OvershootInterpolator());
        appearAnimationSet.setDuration(150);
    }



    public static void playScaleBounce(View view) {
        // Three keyframes make a 40 percent grow-and-return pulse, ending at the view's normal
        // size.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.4f, 1f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.4f, 1f);
        ObjectAnimator selectedAnim = ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY);
        selectedAnim.setDuration(500);
        selectedAnim.setInterpolator(new OvershootInterpolator());
        selectedAnim.start();
    }

    public static void playScaleBounceWithListener(View view, Animator.AnimatorListener listener) {
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.4f, 1f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.4f, 1f);
        ObjectAnimator notSelectedAnim = ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY);
        notSelectedAnim.setDuration(500);
        notSelectedAnim.setInterpolator(new OvershootInterpolator());
        notSelectedAnim.addListener(listener);
        notSelectedAnim.start();
    }

    public static void playSmallBounceWithListener(View view, Animator.AnimatorListener listener) {
        // A gentler 10 percent pulse, with the same 500 ms timing as the larger bounce.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 1f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f, 1f);
        ObjectAnimator notSelectedAnim = ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY);
        notSelectedAnim.setDuration(500);
        notSelectedAnim.setInterpolator(new OvershootInterpolator());
        // A null listener is accepted here and simply not registered.
        if (listener != null) {
            notSelectedAnim.addListener(listener);
        }
        notSelectedAnim.start();
    }

}
