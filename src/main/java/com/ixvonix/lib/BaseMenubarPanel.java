/*
 * Shows a row of menubar items inside a panel and reacts to clicks on them. createContentView asks
 * MenubarManager for the items of the subclass's mode and creates a layout listener. onShow
 * registers that listener, logs which chat app is active and may schedule the image guide; onHide
 * unregisters it, restores the saved language and dismisses popups if the guide appeared. Sticker
 * and GIF clicks open previews, bold, italic and strike-through insert markers, and the
 * emoji-letter item toggles the language, each logged as an analytics event.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.inputmethod.latin.LatinIME;
import com.ikeyboard.theme.petal.R;
import com.bralerix.application.IMEApplication;

import java.util.List;

public abstract class BaseMenubarPanel extends AbstractPanel implements MenuItemListener {
    protected View parentView;
    private KeyboardLayoutListener layoutListener;
    protected MenuBar menuItems;
    protected boolean imageGuideShown = false;
    protected boolean menubarGuideShown = false;

    public BaseMenubarPanel() {
        // 2 is MODE_SECOND, so the panel starts visible only while the image guide has not yet
        // been recorded as shown.
        if (MenubarManager.getInstance().shouldShowGuide(2)) {
            setVisible(true);
        } else setVisible(false);
    }

    @Override
    protected View createContentView(ViewGroup parent, boolean lastVisible) {
        parentView = parent;
        menuItems = MenubarManager.getInstance().buildItems(getMenubarMode(), this);
        // On each keyboard layout change this either shows the pending image guide or refreshes
        // every visible item's state, since the states depend on the text near the cursor and on
        // the language.
        layoutListener = new KeyboardLayoutListener() {
            @Override
            public void onLayoutChanged(int left, int top, int right, int bottom, int oldLeft, int oldTop) {
                if (KeyboardSwitcher.getInstance().getKeyboardContainer() != null && MenubarManager.getInstance().shouldShowGuide(2)) {
                    showImageGuide();
                    return;
                }
                List<MenuItem3> menuItem3s = menuItems.getVisibleItems();
                if (menuItem3s != null) {
                    for (MenuItem3 item : menuItem3s) {
                        item.setState(MenubarManager.getInstance().getItemState(item.getKey()));
                    }
                }
            }
        };
        // menuItems is rebuilt on every createContentView call, so the view comes from a new bar
        // each time.
        return menuItems.getOrCreateView(parent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first-mode guide overlay is shown once; on a later resume after it has been
        // recorded, the flag makes sure the overlay is taken off the keyboard container.
        if (MenubarManager.getInstance().shouldShowGuide(ModeConstants.MODE_FIRST)) {
            MenubarManager.getInstance().showGuide(menuItems, KeyboardSwitcher.getInstance().getKeyboardContainer(), ModeConstants.MODE_FIRST);
            menubarGuideShown = true;
        } else if (menubarGuideShown) {
            menubarGuideShown = false;
            MenubarManager.getInstance().removeGuide((ViewGroup) KeyboardSwitcher.getInstance().getKeyboardContainer());
        }
    }

    @Override
    public void onItemClick(MenuItem3 item) {
        if (item == null) {
            return;
        }
        String key = item.getKey();
        // Items act only when the emoji-letter item was clicked or the language is not selected.
        // While it is selected, every other item is ignored, matching the state 2 that
        // getItemState returns for them.
        if (key.equals(MenubarItemIds.EMOJI_LETTER_ITEM) || !MenubarManager.getInstance().isLanguageSelected()) {
            String event = "";
            switch (key) {
                case MenubarItemIds.STICKER_ITEM: {
                    // Sticker and GIF need text near the cursor; without it a toast is shown and
                    // nothing is logged.
                    if (TextUtils.isEmpty(MenubarManager.getInstance().getRecentText())) {
                        Context context = item.getView().getContext();
                        Toast.makeText(context, context.getString(R.string.menubar_sticker_unable_click_toast_text), Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    StickerPreview stickerPreview = new StickerPreview();
                    PopupManager.getInstance().showPopup(KeyboardSwitcher.getInstance().getMainKeyboardView(), stickerPreview);
                    event = "sticker";
                    break;
                }
                case MenubarItemIds.GIF_ITEM: {
                    if (TextUtils.isEmpty(MenubarManager.getInstance().getRecentText())) {
                        Context context = item.getView().getContext();
                        Toast.makeText(context, context.getString(R.string.menubar_gif_unable_click_toast_text), Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    GifPreview gifPreview = new GifPreview();
                    PopupManager.getInstance().showPopup(KeyboardSwitcher.getInstance().getMainKeyboardView(), gifPreview);
                    event = "gif";
                    break;
                }
                case MenubarItemIds.EMOJI_LETTER_ITEM: {
                    MenubarManager.getInstance().switchLanguage(menuItems);
                    event = "emoji";
                    break;
                }
                case MenubarItemIds.BOLD_ITEM:
                    MenubarManager.getInstance().insertMarker(MenubarManager.BOLD_MARKER);
                    event = "bold";
                    break;
                case MenubarItemIds.ITALIC_ITEM:
                    MenubarManager.getInstance().insertMarker(MenubarManager.ITALIC_MARKER);
                    event = "italic";
                    break;
                case MenubarItemIds.STRIKE_THROUGH_ITEM:
                    MenubarManager.getInstance().insertMarker(MenubarManager.STRIKE_MARKER);
                    event = "strikethrough";
                    break;
            }
            // Keys outside the switch leave event empty and are not logged.
            String category = "category";
            if (!TextUtils.isEmpty(event)) {
                AnalyticsLogger.logEvent(IMEApplication.getInstance(),
                        "keyboard_menubar", "click", "item", category, event);
            }
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        LatinIME.imeHelper.addLayoutListener(layoutListener);
        String im_name = MenubarManager.getInstance().getCurrentChatAppName();
        if (!TextUtils.isEmpty(im_name)) {
            AnalyticsLogger.logEvent(IMEApplication.getInstance(),
                    "keyboard_menubar", "show", "item", "im_name", im_name);
        }
        // Scheduled 400 ms after show, and only when a keyboard container exists, because
        // showGuide anchors the guide popup on it.
        if (KeyboardSwitcher.getInstance().getKeyboardContainer() != null && MenubarManager.getInstance().shouldShowGuide(ModeConstants.MODE_SECOND)) {
            parentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showImageGuide();
                }
            }, 400);

        }
    }

    /**
     * showGuide records the guide as shown; imageGuideShown tells onHide to dismiss the popup, and
     * the panel hides itself.
     */
    public void showImageGuide() {
        imageGuideShown = true;
        MenubarManager.getInstance().showGuide(menuItems, KeyboardSwitcher.getInstance().getKeyboardContainer(), ModeConstants.MODE_SECOND);
        setVisible(false);
    }

    @Override
    public void onHide() {
        super.onHide();
        // Passing false writes back the language saved before the emoji-letter switch, so leaving
        // the panel undoes the toggle.
        MenubarManager.getInstance().applyLanguage(menuItems, false);
        LatinIME.imeHelper.removeLayoutListener(layoutListener);
        if (imageGuideShown) {
            PopupManager.getInstance().dismissAll();
            imageGuideShown = false;
        }
    }

    protected abstract int getMenubarMode();
}
