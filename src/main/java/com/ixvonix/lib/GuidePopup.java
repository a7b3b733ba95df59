/*
 * Full-screen guide overlay shown over the menu bar. The window is built once. Its guide text sits
 * above the navigation bar, offset from the right by a margin the manager computes for this menu
 * bar, and a tap anywhere on the overlay dismisses it. Showing the overlay calls the manager's
 * updateMediaItems with true, and dismissing it calls it again with false.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ikeyboard.theme.petal.R;

public class GuidePopup extends BasePopup {

    protected MenuBar menuBar;

    public GuidePopup(MenuBar menuBar) {
        this.menuBar = menuBar;
    }
    @Override
    protected void createPopup(Context context) {
        if (popupWindow == null) {
            View rootView = LayoutInflater.from(context).inflate(R.layout.menubar_guide_image, null);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopup();
                }
            });

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootView.findViewById(R.id.image_guide_text).getLayoutParams();
            // Keeps the guide text 10 dp above the navigation bar.
            params.bottomMargin = NavBarUtils.getNavigationBarHeight(context) + DimenUtils.dpToPx(context, 10.0F);
            params.rightMargin = MenubarManager.getInstance().computeGifMargin(menuBar, context);


            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // Sized to the whole display, so the overlay and its tap-to-dismiss area cover the
            // screen.
            popupWindow = new DismissAwarePopupWindow(rootView, displayMetrics.widthPixels, displayMetrics.heightPixels);

            // close when click outside the window
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // The popup does not take part in input method handling.
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);

            popupWindow.setDismissListener(new DismissAwarePopupWindow.DismissListener() {
                @Override
                public void onDismiss() {
                    MenubarManager.getInstance().updateMediaItems(menuBar, false);
                }
            });
        }
    }

    @Override
    protected void showPopup(View view) {
        // Repeated show calls while the overlay is visible do nothing, so updateMediaItems(true)
        // runs once per showing; createPopup must have run first.
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(view, android.view.Gravity.CENTER, 0, 0);
            MenubarManager.getInstance().updateMediaItems(menuBar, true);
        }
    }
}
