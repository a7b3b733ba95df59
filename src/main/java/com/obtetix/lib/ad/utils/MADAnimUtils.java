/*
 * Builds property animators for a view: a scale pulse paced by MADBreatheInterpolator, and a
 * vertical bob that repeats forever.
 */
package com.obtetix.lib.ad.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.obtetix.lib.ad.views.MADBreatheInterpolator;

public class MADAnimUtils {
    public static void startScaleBreathAnimation(View target, boolean x2y) {
        ObjectAnimator scaleXAni = ObjectAnimator.ofFloat(target, "scaleX", 1, 1.1f);
        ObjectAnimator scaleYAni = ObjectAnimator.ofFloat(target, "scaleY", 1, 1.1f);

        // true repeats forever, while false repeats once, giving two 2000 ms cycles in all.
        scaleXAni.setRepeatCount(x2y ? ValueAnimator.INFINITE : 1);
        scaleYAni.setRepeatCount(x2y ? ValueAnimator.INFINITE : 1);

        AnimatorSet aniSet = new AnimatorSet();
        aniSet.playTogether(scaleXAni, scaleYAni);
        aniSet.setDuration(2000);
        aniSet.setInterpolator(new MADBreatheInterpolator());
        aniSet.start();
    }

    public static ObjectAnimator registerFloatingViewAnimator (final View view, boolean auto){
        // Seven keyframes make six 250 ms steps with a linear timing: a rest, two 15 px hops up
        // and back, then a rest. The animator is returned, so when auto is false the caller starts
        // it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY",
                0, 0, -15, 0,-15, 0, 0);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        if (auto) {
            animator.start();
        }
        return animator;
    }


}
