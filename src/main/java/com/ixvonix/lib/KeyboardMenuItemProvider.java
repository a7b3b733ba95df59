/*
 * Builds the keyboard settings menu: a fresh list of items on every getItems call, plus the tab
 * that shows them. Four panels are created once in the constructor and shared by every list built,
 * so a panel's showing state outlives the items. Panel items toggle their panel, report the title
 * to an optional title listener and log an analytics event. The auto-correct switch writes the
 * correction mode, and the settings and size items leave the menu. Seven items are built either
 * way: an update entry comes first when a forced upgrade is required, otherwise a size entry comes
 * last.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.inputmethod.latin.LatinIME;
import com.ikeyboard.theme.petal.R;
import com.bralerix.application.IMEApplication;
import com.bralerix.ikeyboarduirestruct.NavigationActivity;
import com.bralerix.sugartable.pushmsg.models.PushMsgRedDots;

import java.util.List;

public class KeyboardMenuItemProvider extends BaseMenuItemProvider {

    private PopupContent themePopup;
    private PopupContent coolFontPopup;
    private PopupContent selectorPopup;
    private PopupContent stylePopup;
    private MenuTitleListener titleListener;

    public KeyboardMenuItemProvider(ViewGroup parentGroup) {
        super(parentGroup);
        themePopup = new KeyboardPanel();
        coolFontPopup = new CoolFontPanel();
        stylePopup = new ToolbarPanel();
        selectorPopup = new KeyboardSettingsPanel();
    }


    @Override
    public List<MenuItem2> getItems(final Context context) {
        GridMenuTab.ItemListBuilder builder = new GridMenuTab.ItemListBuilder();
        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Read once per getItems call and captured by the click listeners; when unset, the default
        // -1 is what reaches consumeRedDot.
        final int offerId = PreferenceUtils.getInt(context, "pub_id", -1);
        // Decides both the leading update item and, at the end, whether the size item is added.
        boolean forceUpdate = UpgradeUtils.isForceUpgradeRequired(context);
        if(forceUpdate) {
            // Always shows its red dot, and opens the market page for this app's own package name.
            builder.addItem(new IconMenuItemBuilder()
                    .setTitle(context.getResources().getString(com.obtetix.lib.cw.R.string.update))
                    .setIconRes(R.drawable.menu_icon_update)
                    .setRedDot(true)
                    .setClickListener(new IconMenuItem.ItemClickListener() {
                        @Override
                        public void onItemClick(IconMenuItem item) {
                            AppMarketLauncher.openMarket(context, context.getPackageName());
                            AnalyticsLogger.logSimpleEvent(context,"keyboard_menu_setting", "update", "item");
                        }})
                    .build());
        }
        // The theme, cool font and style items take their first red dot state from the stored
        // value for their type. A click toggles the item's panel, then logs, passing
        // consumeRedDot's result so the event records whether a dot was pending.
        builder.addItem(
            new IconMenuItemBuilder()
                .setTitle(context.getResources().getString(R.string.edit_tool_bar_theme))
                .setIconRes(R.drawable.menu_icon_theme)
                    .setRedDotType(PushMsgRedDots.RedDotsType.RD_KB_THEME)
                .setClickListener(new IconMenuItem.ItemClickListener() {
                    @Override
                    public void onItemClick(IconMenuItem item) {
                        toggleItemPopup(context, item, themePopup);
                        logMenuEvent(context,"theme",consumeRedDot(item, PushMsgRedDots.RedDotsType.RD_KB_THEME, offerId));
                    }
            })
            .build())
            .addItem(new IconMenuItemBuilder()
                .setTitle(context.getResources().getString(R.string.cool_font_entry))
                .setIconRes(R.drawable.menu_icon_cool_font)
                .setRedDotType(PushMsgRedDots.RedDotsType.RD_MENU_COOLFONT)
                .setClickListener(new IconMenuItem.ItemClickListener() {
                    @Override
                    public void onItemClick(IconMenuItem item) {
                        toggleItemPopup(context, item, coolFontPopup);
                        logMenuEvent(context,"cool_font",consumeRedDot(item, PushMsgRedDots.RedDotsType.RD_MENU_COOLFONT,offerId));
                    }
                })
                .build())
            .addItem(new IconMenuItemBuilder()
                .setTitle(context.getResources().getString(R.string.menu_style))
                .setIconRes(R.drawable.menu_icon_emoji)
                .setRedDotType(PushMsgRedDots.RedDotsType.RD_MENU_STYLE)
                .setClickListener(new IconMenuItem.ItemClickListener() {
                    @Override
                    public void onItemClick(IconMenuItem item) {
                        toggleItemPopup(context, item, stylePopup);
                        logMenuEvent(context,"emoji",consumeRedDot(item, PushMsgRedDots.RedDotsType.RD_MENU_STYLE,offerId));
                    }
                })
                .build())
            .addItem(new SwitchMenuItem.Builder(context)
                .setTitle(context.getResources().getString(R.string.auto_correct_no_space))
                .setOnIconRes(R.drawable.menu_icon_auto)
                .setOffIconRes(R.drawable.menu_icon_auto)
                .setDefaultChecked(isAutoCorrectEnabled(context, defaultSharedPreferences))
                .setToggleListener(new SwitchMenuItem.ToggleListener() {
                    // The switch has already flipped when this runs, so isChecked is the new
                    // state: on selects the modest correction mode, off selects the off mode, and
                    // both close the menu. No preference key is set, so the switch stores nothing
                    // itself and takes its first state from isAutoCorrectEnabled on each getItems
                    // call.
                    @Override
                    public void onToggle(SwitchMenuItem item) {
                        if (item.isChecked()) {
                            Toast.makeText(context, context.getString(R.string.auto_correct_toast_modest), Toast.LENGTH_SHORT).show();
                            Config.setAutoCorrectMode(defaultSharedPreferences, context.getString(R.string.auto_correction_threshold_mode_index_modest));
                        } else {
                            Toast.makeText(context, context.getString(R.string.auto_correct_toast_off), Toast.LENGTH_SHORT).show();
                            Config.setAutoCorrectMode(defaultSharedPreferences, context.getString(R.string.auto_correction_threshold_mode_index_off));
                        }
                        KeyboardSwitcher.getInstance().closeMenu();
                    }
                }).build())
            .addItem(new IconMenuItemBuilder()
                .setTitle(context.getResources().getString(R.string.edit_tool_bar_selector))
                .setIconRes(R.drawable.menu_icon_selector)
                .setClickListener(new IconMenuItem.ItemClickListener() {
                    // The selector has no red dot, so it passes -1 and always logs the plain
                    // event.
                    @Override
                    public void onItemClick(IconMenuItem item) {
                        toggleItemPopup(context, item, selectorPopup);
                        logMenuEvent(context,"selector",-1);
                    }
                })
                .build())
            .addItem(
                new IconMenuItemBuilder()
                    .setTitle(context.getResources().getString(R.string.spoken_description_settings))
                    .setIconRes(R.drawable.menu_icon_setting)
                    .setClickListener(new IconMenuItem.ItemClickListener() {
                        @Override
                        public void onItemClick(IconMenuItem item) {
                            openSettings(defaultSharedPreferences);
                        }
                    })
                    .build()
            );
        if(!forceUpdate){
            builder.addItem(
                new IconMenuItemBuilder()
                        .setTitle(context.getResources().getString(R.string.edit_tool_bar_size))
                        .setIconRes(R.drawable.menu_icon_size)
                        .setClickListener(new IconMenuItem.ItemClickListener() {
                            @Override
                            public void onItemClick(IconMenuItem item) {
                                resizeKeyboard();
                            }
                        })
                        .build()
            );
        }
        // Returns the builder's own list; GridMenuTab copies its entries with addAll.
        return  builder.getItems();
    }

    /**
     * Shows the panel in parentGroup if it is hidden and hides it if it is showing, so the
     * direction comes from the panel's isShowing rather than from the item. The title listener, if
     * set, gets the item's title on show and a reset on hide.
     */
    private void toggleItemPopup(@NonNull Context context,@NonNull IconMenuItem item, @NonNull PopupContent themePopup) {
        if (themePopup.isShowing()) {
            themePopup.hide(parentGroup);
            if(titleListener != null) {
                titleListener.resetTitle();
            }
        }else {
            themePopup.show(context,parentGroup);
            if(titleListener != null) {
                titleListener.setTitle(item.getTitle());
            }
        }
    }

    /**
     * The tab asks this provider for items on every refresh, though GridMenuTab keeps its old
     * items when the titles match.
     */
    public GridMenuTab createMenuTab(Context context, ViewGroup parentGroup) {
        return new GridMenuTab.Builder()
            .setIconRes(R.drawable.menu_tab_setting)
            .setTag("menu_settings")
            .setItemProvider(this)
            .build();
    }

    public void openSettings(SharedPreferences sp) {
        Config.setOpenSource(sp, null);
        Intent intent = NavigationActivity.newIntent(IMEApplication.getInstance(), "keyboard_setting");

        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an activity; CLEAR_TOP brings an existing instance forward and closes the
        // activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("ACTION_OPEN_DRAWER", true);
        // Settings open only when the input method service exists. The event is logged and more
        // options are closed either way.
        if (LatinIME.instance != null) {
            LatinIME.instance.hideSoftInput(0, null);
            IMEApplication.getInstance().startActivity(intent);
        }
        AnalyticsLogger.logEvent(IMEApplication.getInstance(),"keyboard_menu_setting", "settings", "item");
        KeyboardSwitcher.getInstance().closeMenu();
    }

    /**
     * Shows the resize popup only when the keyboard view is attached to a window, since a popup
     * needs that window token; otherwise nothing is logged and the menu stays open.
     */
    public void resizeKeyboard(){
        View mainKeyboardView = KeyboardSwitcher.getInstance().getMainKeyboardView();
        if(mainKeyboardView!=null&&mainKeyboardView.getWindowToken()!=null) {
            new KeyboardResizePopup(LatinIME.instance,mainKeyboardView).showAtView(mainKeyboardView);
            AnalyticsLogger.logEvent(IMEApplication.getInstance(),"keyboard_menu_setting", "size", "item");
            KeyboardSwitcher.getInstance().closeMenu();
        }
    }

    /**
     * Any value other than -1 adds the push parameter with the fixed value "1", and the value
     * itself is not logged. Example: a pending dot with offerId 7 makes consumeRedDot return 7,
     * which logs the push event.
     */
    private void logMenuEvent(Context context,String item, int redDot) {
        if (redDot == -1) {
            AnalyticsLogger.logSimpleEvent(context,"keyboard_menu_setting", item, "item");
        } else {
            AnalyticsLogger.logSimpleEventWithParam(context,"keyboard_menu_setting", item, "item", "push", "1");
        }
    }

    /**
     * Any mode other than the off string counts as enabled; a null mode would count as enabled
     * too, since equals(null) is false.
     */
    public boolean isAutoCorrectEnabled(Context context,SharedPreferences sp){
        String mode = Config.getAutoCorrectMode(sp);
        return false == context.getString(R.string.auto_correction_threshold_mode_index_off).equals(mode);
    }

    // Marks a pending red dot as seen and returns the id to log, or -1 when no red dot was pending.
    private int consumeRedDot(IconMenuItem item, PushMsgRedDots.RedDotsType type,int id) {
        // Examples: a stored value of 1 with id -1 returns 1, and with id 7 returns 7; any other
        // stored value returns -1 whatever the id, so the plain event is logged.
        int redDot = PushMsgRedDots.getRedDot(type);
        if (redDot == 1) {
            // Storing 2 stops getRedDot from returning 1, so items built later keep the dot off.
            PushMsgRedDots.setRedDot(type, 2);
            item.setRedDotVisible(false);
            if (id == -1) {
                id = redDot;
            }
        } else {
            id = -1;
        }
        return id;
    }



    /**
     * Panel toggles send their title changes here; with null, titles are left unchanged.
     */
    public void setTitleListener(MenuTitleListener titleListener) {
        this.titleListener = titleListener;
    }
}
