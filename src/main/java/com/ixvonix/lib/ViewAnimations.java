/*
 * Runs simple property animations on a View: a scale pulse and a vertical bounce. Each builds
 * ObjectAnimators on named View properties and starts them; bounceView also returns its animator
 * so callers can stop or restart it. createAdView uses bounceView on the call-to-action button.
 */
package com.ixvonix.lib;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class ViewAnimations {

    /**
     * Scales X and Y from 1 to 1.1 together over 2000 ms, shaped by WaveInterpolator; forever
     * false means one repeat, so it plays twice in all.
     */
    public static void pulseView(View view, boolean forever) {
        ObjectAnimator scaleDown = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.1f);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.1f);

        scaleDown.setRepeatCount(forever ? ObjectAnimator.INFINITE : 1);
        scaleDownY.setRepeatCount(forever ? ObjectAnimator.INFINITE : 1);

        AnimatorSet scaleDowns = new AnimatorSet();
        scaleDowns.playTogether(scaleDown, scaleDownY);
        scaleDowns.setDuration(2000);
        scaleDowns.setInterpolator(new WaveInterpolator());

        scaleDowns.start();
    }

    public static ObjectAnimator bounceView(View view, boolean autoplay) {

        // Seven keyframes over 1500 ms give six linear 250 ms segments: a still segment, two 15 px
        // upward hops, then a still segment, repeated without end.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY",
                0, 0, -15, 0, -15, 0, 0);
        anim.setDuration(1500);
        anim.setRepeatCount(ObjectAnimator.INFINITE);
        anim.setInterpolator(new LinearInterpolator());
        if(autoplay){
            anim.start();
        }
        return anim;
    }
}
