/*
 * Base for panels that are added below the title bar of a RelativeLayout with a slide-in from the
 * top and removed with a slide-out. show notifies the show listener, builds the view through
 * createView and buildView, adds it to fill the parent below the title, sets its background and
 * then calls the onShow hook. hide notifies the hide listener, calls onHide, animates out and
 * removes the view after 300 ms. Subclasses supply buildView and may override onShow and onHide.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.facebook.ads.R;

public abstract class AnimatedPanel implements PopupContent {

    protected PanelListener showListener;
    protected PanelListener hideListener;
    protected View view;

    @Override
    public boolean isShowing() {
        // Showing means a view was built and is still attached; after hide the view stays non-null
        // until the delayed removal runs.
        return view != null && view.getParent() != null;
    }

    @Override
    public void show(Context context, ViewGroup parent) {
        if (null != showListener) {
            showListener.onPanelChanged(this);
        }
        final View v = createView(context);
        // The tag stores this panel on the view, so the owning panel can be read back from the
        // view alone.
        v.setTag(this);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.title);
        parent.addView(v, layoutParams);
        // Uses the view field, which createView has just set to the same object as v.
        view.setBackgroundColor(context.getResources().getColor(com.ikeyboard.theme.petal.R.color.keyboard_menu_bg));
        SlideAnimator slideAnimator = new SlideAnimator();
        // The 300 ms slide-in is started before onShow, so subclass hooks run while the animation
        // is still playing.
        slideAnimator.slideInFromTop(view, 300, 0);
        onShow();
    }

    @Override
    @Deprecated
    public void hide(final ViewGroup parent) {
        if (null != hideListener) {
            hideListener.onPanelChanged(this);
        }
        if (view != null) {
            onHide();
            fadeOut(view, null);
            final View hiding = view;
            // Removal waits 300 ms, the length of the slide-out, and clears view only if no later
            // show has replaced it in the meantime.
            hiding.postDelayed(new Runnable() {
                public void run() {
                    parent.removeView(hiding);
                    if (view == hiding) {
                        view = null;
                    }
                }
            }, 300);
        }
    }

    protected void onHide() {

    }

    protected void onShow() {

    }

    /**
     * Slides v out to the top over 300 ms; a non-null listener is set on the animator as its hide
     * listener and receives the animation's callbacks.
     */
    public static void fadeOut(View v, Animation.AnimationListener listener) {
        SlideAnimator slideAnimator = new SlideAnimator();
        if (null != listener) {
            slideAnimator.setHideListener(listener);
        }
        slideAnimator.slideOutToTop(v, 300, 0);
    }

    @Override
    public View createView(Context context) {
        view = buildView(context);
        return view;
    }

    /**
     * Stores the listener that hide notifies; setListener below stores the one that show notifies.
     */
    @Override
    public void removeListener(PanelListener listener) {
        this.hideListener = listener;
    }

    @Override
    public void setListener(PanelListener listener) {
        this.showListener = listener;
    }

    protected abstract View buildView(Context context);

}
