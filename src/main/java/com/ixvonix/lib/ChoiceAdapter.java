/*
 * Backs a dialog's choice list in a RecyclerView: each row pairs a compound button (a RadioButton
 * for SINGLE lists, a CheckBox for MULTI) with a title, filled from the InputDialog builder's
 * items, disabled indices, colors, font and item ids. Checked state is read at bind time, from
 * builder.selectedIndex for SINGLE and from the dialog's selectedIndices for MULTI, so a change
 * shows only once the row is rebound. Taps and long presses go from the view holder to the
 * ItemActionListener given to setListener, with the position and item text. Binding also moves the
 * control to the side that matches the item gravity and layout direction.
 */
package com.ixvonix.lib;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

class ChoiceAdapter extends RecyclerView.Adapter<ChoiceAdapter.ChoiceViewHolder>{
    /**
     * Holds the row's control and title and forwards clicks to the adapter's listener; the
     * listener is read on each event, so one set after the holders exist still applies.
     */
    static class ChoiceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{

         final ChoiceAdapter adapter;
         final CompoundButton control;
         final TextView title;
         ChoiceViewHolder(View itemView, ChoiceAdapter adapter) {
            super(itemView);
            // The row layout must contain the md_control and md_title ids, and the md_control view
            // is cast to CompoundButton.
            control = (CompoundButton) itemView.findViewById(DialogRes.id.md_control);
            title = (TextView) itemView.findViewById(DialogRes.id.md_title);
            this.adapter = adapter;

            itemView.setOnClickListener(this);
            // Checked once here, so long presses are wired only when a long-click callback was
            // already set when the holder was made.
            if(adapter.adapterConfig.builder.longClickCallback != null)
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION means the holder is no longer tied to a data position, for example while
            // it is being removed, so the event is dropped rather than reported with index -1.
            if(adapter.listener != null && getAdapterPosition() != RecyclerView.NO_POSITION){
                // The text is null when the builder has no items or the position is past the end
                // of the list, so the listener must accept a null text.
                final CharSequence text = adapter.adapterConfig.builder.items != null &&
                        getAdapterPosition() < adapter.adapterConfig.builder.items.size() ?
                        adapter.adapterConfig.builder.items.get(getAdapterPosition()) : null;
                adapter.listener.onItemAction(adapter.adapterConfig, view, getAdapterPosition(), text, false);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if(adapter.listener != null && getAdapterPosition() != RecyclerView.NO_POSITION){
                final CharSequence text = adapter.adapterConfig.builder.items != null &&
                        getAdapterPosition() < adapter.adapterConfig.builder.items.size() ?
                        adapter.adapterConfig.builder.items.get(getAdapterPosition()) : null;
                // The listener's result decides whether the long press is consumed; with no
                // listener or no valid position, false leaves it unhandled.
                return adapter.listener.onItemAction(adapter.adapterConfig, view, getAdapterPosition(), text, true);
            }
            return false;
        }
    }


    private final InputDialog adapterConfig;

    @LayoutRes
    private final int itemLayoutRes;

    private ItemActionListener listener;

    interface ItemActionListener {

        boolean onItemAction(InputDialog input, View itemView, int position, CharSequence text, boolean isLongPress);
    }

    ChoiceAdapter(InputDialog dialog, @LayoutRes int layoutRes) {
        adapterConfig = dialog;
        itemLayoutRes = layoutRes;
        // Copied once, so applyAlignment uses the gravity the builder had when this adapter was
        // built.
        alignment = dialog.builder.itemsGravity;
    }


    void setListener(ItemActionListener listener) {

        this.listener = listener;
    }

    @Override
    public ChoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes, parent, false);
        // Each newly inflated row gets the dialog's list selector as background; recycled rows
        // keep it.
        ThemeUtils.setBackgroundCompat(itemView, adapterConfig.getListSelector());
        return new ChoiceViewHolder(itemView, this);
    }

    @Override
    public void onBindViewHolder(ChoiceViewHolder holder, int position) {

        View itemView = holder.itemView;

        // A disabled row keeps its place, but its color is passed through ThemeUtils.applyAlpha
        // with factor 0.4 and both row and control are disabled.
        boolean disabled = ThemeUtils.contains(Integer.valueOf(position), adapterConfig.builder.disabledIndices);
        int itemColor = disabled ? ThemeUtils.applyAlpha(adapterConfig.builder.itemColor, 0.4f) : adapterConfig.builder.itemColor;
        holder.itemView.setEnabled(!disabled);

        // The casts assume the layout given for SINGLE holds a RadioButton and the one for MULTI a
        // CheckBox; other list types leave the control as inflated.
        switch (adapterConfig.listType){
            case SINGLE:
                RadioButton radioButton = (RadioButton) holder.control;
                // Only the row equal to selectedIndex is checked; with selectedIndex 2, row 2 is
                // checked and every other row is unchecked on bind.
                boolean enabled = adapterConfig.builder.selectedIndex == position;
                if(adapterConfig.builder.choiceWidgetColorList != null)
                    TintHelper.setTint(radioButton, adapterConfig.builder.choiceWidgetColorList);
                else TintHelper.setTint(radioButton, adapterConfig.builder.widgetColor);
                radioButton.setChecked(enabled);
                radioButton.setEnabled(!disabled);
                break;
            case MULTI:
                CheckBox checkBox = (CheckBox) holder.control;
                enabled = adapterConfig.selectedIndices.contains(position);
                if(adapterConfig.builder.choiceWidgetColorList != null)
                    TintHelper.setTint(checkBox, adapterConfig.builder.choiceWidgetColorList);
                else TintHelper.setTint(checkBox, adapterConfig.builder.widgetColor);
                checkBox.setChecked(enabled);
                checkBox.setEnabled(!disabled);
                break;
        }
        // items is non-null here, since getItemCount returns 0 when it is null and no row is
        // bound.
        holder.title.setText(adapterConfig.builder.items.get(position));

        holder.title.setTextColor(itemColor);

        adapterConfig.setTypeface(holder.title, adapterConfig.builder.regularFont);

        // Runs on every bind, recycled rows included; it swaps only while the control is on the
        // wrong side, so a second call on the same row changes nothing.
        applyAlignment((ViewGroup) itemView);

        if(adapterConfig.builder.itemIds != null){
            // Rows past the end of itemIds get NO_ID, so a recycled view does not keep the id of
            // the row it showed before.
            if(position < adapterConfig.builder.itemIds.length)
                itemView.setId(adapterConfig.builder.itemIds[position]);
            else itemView.setId(View.NO_ID);
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            ViewGroup vg = (ViewGroup) itemView;
            // For a two-child row the first CompoundButton found loses its own background, leaving
            // the row selector as the visible press state.
            if(vg.getChildCount() == 2){
                if(vg.getChildAt(0) instanceof CompoundButton){
                    vg.getChildAt(0).setBackground(null);

                }else if(vg.getChildAt(1) instanceof CompoundButton){
                    vg.getChildAt(1).setBackground(null);
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        return adapterConfig.builder.items != null ? adapterConfig.builder.items.size() : 0;
    }

    private final Gravity alignment;



    // Moves the control to the side matching the item gravity and layout direction.
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void applyAlignment(ViewGroup vg){
        ((LinearLayout) vg).setGravity(alignment.getGravityInt() | 0x10);
        // Only rows with exactly a control and a title are reordered.
        if(vg.getChildCount() == 2){
            if(alignment == Gravity.END && !isRtlLayout()){
                // For END in a left-to-right layout the control must end up last: removing it
                // first moves the title to index 0, then both are added back as title, control.
                if(vg.getChildAt(0) instanceof CompoundButton){
                    CompoundButton cb = (CompoundButton) vg.getChildAt(0);
                    vg.removeView(cb);
                    TextView tv = (TextView) vg.getChildAt(0);
                    vg.removeView(tv);
                    // Swapping left and right padding mirrors the title's spacing to its new side;
                    // left 16, right 0 becomes left 0, right 16.
                    tv.setPadding(tv.getPaddingRight(), tv.getPaddingTop(), tv.getPaddingLeft(), tv.getPaddingBottom());
                    vg.addView(tv);
                    vg.addView(cb);
                }
            } else if(alignment == Gravity.START && isRtlLayout()) {
                // For START in a right-to-left layout the control sits at index 1 and is added
                // back first so it appears at the start.
                if(vg.getChildAt(1) instanceof CompoundButton){
                    CompoundButton cb = (CompoundButton) vg.getChildAt(1);
                    vg.removeView(cb);
                    TextView tv = (TextView) vg.getChildAt(0);
                    vg.removeView(tv);
                    tv.setPadding(tv.getPaddingRight(), tv.getPaddingTop(), tv.getPaddingLeft(), tv.getPaddingBottom());
                    vg.addView(cb);
                    vg.addView(tv);
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean isRtlLayout(){
        // Layout direction exists only from API 17; below that the layout counts as left-to-right,
        // so the START branch never swaps there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            int layoutDirection = adapterConfig.getBuilder().getContext().getResources().getConfiguration().getLayoutDirection();
            return layoutDirection == View.LAYOUT_DIRECTION_RTL;
        }
        return false;
    }
}
