package com.ixvonix.lib;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ikeyboard.theme.petal.R;
import com.bralerix.model.app.Sound;

/**
 * A sound card: the content with its name, icon and action button, and the delete view that
 * replaces the normal view of an installed sound package.
 */
public class SoundViewHolder extends RecyclerView.ViewHolder {

    public View contentView;
    public View actionView;
    public View normalView;
    public View deleteView;
    private TextView titleText;
    private ImageView iconView;
    private View selectState;

    public SoundViewHolder(View itemView) {
        super(itemView);
        contentView = itemView.findViewById(R.id.content);
        actionView = itemView.findViewById(R.id.button_action);
        normalView = itemView.findViewById(R.id.normal_view);
        deleteView = itemView.findViewById(R.id.delete_view);
        titleText = (TextView) itemView.findViewById(R.id.text_title);
        iconView = (ImageView) itemView.findViewById(R.id.image_view);
        selectState = itemView.findViewById(R.id.select_state);
    }

    public void bind(Sound sound) {
        titleText.setText(sound.name != null ? sound.name : sound.pkgName);
        int icon = sound.icon == null ? 0 : itemView.getResources().getIdentifier(sound.icon,
                "drawable", itemView.getContext().getPackageName());
        iconView.setImageResource(icon != 0 ? icon : R.drawable.ic_local_sound);
        normalView.setVisibility(View.VISIBLE);
        deleteView.setVisibility(View.GONE);
        selectState.setSelected(sound == SoundListFragment.selectedSound);
    }
}
