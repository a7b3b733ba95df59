/*
 * A menu item made of an icon, a title and an optional red dot, whose click is passed to an
 * ItemClickListener. Title, icon and red dot flag can be set before the view exists. createView
 * inflates the layout and applies them, and also creates the click action, so getAction returns
 * null until createView has run.
 */
package com.ixvonix.lib;

import android.support.annotation.DrawableRes;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ikeyboard.theme.petal.R;
import com.bralerix.sugartable.pushmsg.models.PushMsgRedDots;

public class IconMenuItem extends BaseMenuItem {
    protected int iconRes;
    protected String title;
    protected ItemAction action;
    protected ItemClickListener clickListener;
    protected ImageView iconView;
    private ImageView redDotView;
    private boolean redDot = false;

    @Override
    public View createView(LayoutInflater inflater) {
        super.createView(inflater);
        // The setters below touch views only once itemView is set, so the stored title and icon
        // are applied here.
        itemView = inflater.inflate(R.layout.layout_menu_item, null);
        setTitle(title);
        setIconRes(iconRes);
        redDotView = (ImageView) itemView.findViewById(R.id.menu_red_point);
        setRedDotVisible(redDot);
        // Passes this item to the listener rather than the argument given to onAction; with no
        // listener set, a click does nothing.
        action = new ItemAction() {
            @Override
            public void onAction(MenuItem2 item) {
                if(clickListener != null) {
                    clickListener.onItemClick(IconMenuItem.this);
                }
            }
        };
        return itemView;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        if(itemView != null) {
            ((AppCompatTextView)itemView.findViewById(com.facebook.ads.R.id.text)).setText(title);
        }
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    /**
     * Stores the flag only; the dot follows it at the next createView.
     */
    public void setRedDot(boolean visible) {
        this.redDot = visible;
    }

    public interface ItemClickListener{
        void onItemClick(IconMenuItem item);
    }

    public void setIconRes(@DrawableRes int resId) {
        this.iconRes = resId;
        if(itemView != null) {
            iconView = (ImageView)itemView.findViewById(com.facebook.ads.R.id.image);
            iconView.setImageResource(resId);
        }
    }

    @Override
    public ItemAction getAction() {
        return action;
    }

    /**
     * Changes the dot's view directly, so createView must already have found redDotView.
     */
    public void setRedDotVisible(boolean visible){
        if(visible){
            redDotView.setVisibility(View.VISIBLE);
        }else {
            redDotView.setVisibility(View.GONE);
        }
    }

    public void setRedDotType(PushMsgRedDots.RedDotsType type) {
        int rd = PushMsgRedDots.getRedDot(type);
        this.redDot = (rd == 1);
    }
}
