/*
 * Lists Sound entries in an AutoMoreRecyclerView, binding each one to a SoundViewHolder inflated
 * from the online sound item layout. updateSounds replaces the whole list under a lock and redraws
 * it. Taps reach callers through two optional listeners. An ItemClickListener gets the plain
 * position captured at bind time, while a SoundItemListener gets the holder and its current
 * adapter position.
 */
package com.ixvonix.lib;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ikeyboard.theme.petal.R;
import com.bralerix.model.app.Sound;
import com.bralerix.widget.AutoMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SoundAdapter extends AutoMoreRecyclerView.Adapter {

    /**
     * The lock guards the clear-and-add in updateSounds so that two replacements cannot
     * interleave, but reads in bind and in the count are not locked.
     */
    private final Object lock = new Object();

    private List<Sound> sounds = new ArrayList<>();
    private ItemClickListener itemClickListener;
    private SoundItemListener listener;

    /**
     * Clicks of the local sound list: a tap selects, a long press offers the delete view, whose
     * tap removes the sound.
     */
    public interface SoundItemListener {
        boolean onItemLongClick(SoundViewHolder holder, int adapterPosition);

        void onPlayClick(SoundViewHolder holder, int adapterPosition);

        void onItemClick(SoundViewHolder holder, int adapterPosition);
    }

    /**
     * 每一项的样式
     *
     * @param viewType 样式类型
     * @return ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.sound_online_item, parent, false);

        return new SoundViewHolder(view);
    }

    public void updateSounds(List<Sound> sounds) {

        synchronized (lock) {
            this.sounds.clear();
            // The entries are copied into the adapter's own list, so later changes to the caller's
            // list are not seen until the next update; a null list makes addAll throw after the
            // clear, leaving the list empty.
            this.sounds.addAll(sounds);
            notifyDataSetChanged();
        }
    }

    /**
     * 样式和数据绑定
     */
    @Override
    public void onBindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // An out-of-range position is skipped, which leaves the holder as it was last bound.
        if (holder == null || sounds == null || position >= sounds.size()) {
            return;
        }

        final Sound sound = sounds.get(position);

        final SoundViewHolder viewHolder = (SoundViewHolder) holder;
        viewHolder.bind(sound);

        // This position is captured here and can go stale after inserts or removals that come
        // without a rebind, whereas the SoundItemListener callbacks read getAdapterPosition when
        // the tap happens.
        if (itemClickListener != null) {
            viewHolder.actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemLongClick(viewHolder.actionView, position);
                }
            });
            viewHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(viewHolder.contentView, position);
                }
            });
        }
        // These are set after the ItemClickListener ones, so when both listeners exist, this click
        // listener replaces the earlier one on contentView.
        if (listener != null) {
            viewHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(viewHolder, viewHolder.getAdapterPosition());
                }
            });
            viewHolder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The listener's return value decides whether the long press is consumed.
                    return listener.onItemLongClick(viewHolder, viewHolder.getAdapterPosition());
                }
            });
            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPlayClick(viewHolder, viewHolder.getAdapterPosition());
                }
            });
        }
    }

    /**
     * item总数
     */
    @Override
    public int getDataItemCount() {
        return sounds == null ? 0 : sounds.size();
    }

    public void setListener(SoundItemListener listener) {
        this.listener = listener;
    }

    public void setSounds(List<Sound> sounds) {
        updateSounds(sounds);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
