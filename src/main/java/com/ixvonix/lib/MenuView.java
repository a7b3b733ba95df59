/*
 * A full-size menu screen that hosts one bound tab's content, a container for popup panels, and a
 * title bar with a keyboard button and a close button. bindTab must run before showing or hiding,
 * since both use the tab. Showing adds the view to a layout and slides it in, refreshing the tab
 * after 200 ms. Hiding slides it out and removes it after 300 ms. An animating flag makes a show
 * or hide called while another is running skip its animation.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obtetix.lib.cw.R;

public class MenuView extends RelativeLayout implements View.OnClickListener,MenuTitleListener, Themeable {

    protected MenuTab tab;

    protected LayoutInflater inflater;
    protected FrameLayout contentContainer;

    protected FrameLayout popContainer;

    protected AppCompatImageView keyboardButton;
    protected AppCompatImageView closeButton;
    protected AppCompatTextView titleView;
    protected View tabAnimationContainer;
    private PopupWindowController.PopupListener menuListener;


    public MenuView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        this.inflater = LayoutInflater.from(context);
        // The theme is set before inflating so that the layout's themed attributes resolve against
        // it.
        context.setTheme(R.style.AppTheme);
        inflater.inflate(com.ikeyboard.theme.petal.R.layout.layout_menu_main, this);
        this.contentContainer = (FrameLayout) findViewById(android.support.design.R.id.container);
        this.popContainer = (FrameLayout) findViewById(com.ikeyboard.theme.petal.R.id.pop_container);
        this.tabAnimationContainer = findViewById(com.ikeyboard.theme.petal.R.id.tab_animation_container);

        this.keyboardButton = (AppCompatImageView) findViewById(com.ikeyboard.theme.petal.R.id.keyboard_btn);
        this.keyboardButton.setOnClickListener(this);
        this.closeButton = (AppCompatImageView) findViewById(com.ikeyboard.theme.petal.R.id.close_btn);
        this.closeButton.setOnClickListener(this);
        // Stays hidden until a panel sets a title.
        this.closeButton.setVisibility(GONE);
        this.titleView = (AppCompatTextView) findViewById(com.facebook.ads.R.id.title);
        titleView.setText(getResources().getString(com.ikeyboard.theme.petal.R.string.menu));

    }

    public void clearPopContainer() {
        // Walks backwards because each removal shifts the later indices; child groups are emptied
        // as well.
        for (int i = popContainer.getChildCount() - 1; i >= 0; i--) {
            View view = popContainer.getChildAt(i);
            popContainer.removeView(view);
            if (view instanceof ViewGroup) {
                ((ViewGroup) view).removeAllViews();
            }
        }
        resetTitle();
    }
    public void closePopup() {
        // Only children tagged with a PopupContent are hidden, each through its own hide on
        // popContainer; other children stay, and nothing is removed here directly.
        for (int i = 0; i < popContainer.getChildCount(); i++) {
            View view = popContainer.getChildAt(i);
            if(view.getTag() instanceof PopupContent) {
                ((PopupContent)view.getTag()).hide(popContainer);
            }
        }
        resetTitle();

    }


    @Override
    public void setTheme(Theme2 theme) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Only notifies the listener; with no listener set, the button does nothing.
            case com.ikeyboard.theme.petal.R.id.keyboard_btn:
                if (menuListener != null) {
                    menuListener.onCleared();
                }
                break;
            case com.ikeyboard.theme.petal.R.id.close_btn:
                closePopup();
                break;
            default:
                break;
        }
    }

    @Override
    public void setTitle(String title) {
        this.closeButton.setVisibility(VISIBLE);
        this.titleView.setText(title);
    }

    @Override
    public void resetTitle() {
        this.closeButton.setVisibility(GONE);
        this.titleView.setText(getResources().getString(com.ikeyboard.theme.petal.R.string.menu));

    }

    public void setMenuListener(PopupWindowController.PopupListener listener) {
        this.menuListener = listener;
    }

    protected boolean animating = false;
    public void showWithAnimation(final RelativeLayout layout) {
        // A second show while a show or hide is running is ignored.
        if (animating) {
            return;
        }
        animating = true;
        layout.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        SlideAnimator slideAnimator = new SlideAnimator();
        // The flag clears and the tab refreshes 200 ms after the view is added, so items load once
        // the menu is on screen.
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                animating = false;
                tab.refresh();
            }
        }, 200);
        slideAnimator.slideInFromBottom(tabAnimationContainer, 300, 200);
        slideAnimator.slideInFromTop(contentContainer, 300, 200);
    }

    /**
     * Removes the view at once with no animation, without calling tab.onHide or touching the
     * animating flag.
     */
    public void hide(RelativeLayout layout) {
        clearPopContainer();
        layout.removeView(this);
    }

    public void hideWithAnimation(final RelativeLayout layout) {
        // Runs before the animating check, so items get onHide even when the slide-out is skipped.
        tab.onHide();
        if (animating) {
            return;
        }
        animating = true;
        closePopup();
        SlideAnimator slideAnimator = new SlideAnimator();
        slideAnimator.slideOutToBottom(tabAnimationContainer, 300, 0);
        slideAnimator.slideOutToTop(contentContainer, 300, 0);

        // Removal waits 300 ms, matching the 300 passed to both slides, and only then clears the
        // flag.
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                layout.removeView(MenuView.this);
                animating = false;
            }
        }, 300);
    }

    public void bindTab(Context context, MenuTab tab, ViewGroup parentGroup) {
        this.tab = tab;
        // The content height leaves out the suggestions strip. Example: a 1080 x 700 parent with a
        // 100 strip gives a 1080 x 600 tab view. The parent must already be laid out, since
        // getWidth and getHeight return 0 before layout.
        int keyboardHeight = getContext().getResources().getDimensionPixelOffset(com.ikeyboard.theme.petal.R.dimen.suggestions_strip_height);
        int width = parentGroup.getWidth();
        int height = parentGroup.getHeight() - keyboardHeight;
        View v = this.tab.createView(inflater, parentGroup, width, height);
        // Each call adds one more child to contentContainer.
        contentContainer.addView(v);
    }

    public ViewGroup getPopContainer() {
        return popContainer;
    }
}
