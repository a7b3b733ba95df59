package com.ixvonix.lib;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ikeyboard.theme.petal.R;
import com.bralerix.model.app.Emoji;

import java.util.ArrayList;
import java.util.List;

/**
 * The local emoji styles: a tap applies one, a long press offers the delete button of a package.
 */
public class LocalEmojiAdapter extends RecyclerView.Adapter<KeyboardPreviewViewHolder> {

    public interface LocalEmojiListener {
        boolean onItemLongClick(KeyboardPreviewViewHolder holder, int position);

        void onDeleteClick(KeyboardPreviewViewHolder holder, int position);

        void onApplyClick(KeyboardPreviewViewHolder holder, int position);
    }

    private final List<Emoji> emojis = new ArrayList<Emoji>();
    private LocalEmojiListener listener;

    public void setListener(LocalEmojiListener listener) {
        this.listener = listener;
    }

    public void setEmojis(List<Emoji> emojis) {
        this.emojis.clear();
        this.emojis.addAll(emojis);
        notifyDataSetChanged();
    }

    /** The list has no header rows. */
    public boolean isHeader(int position) {
        return false;
    }

    @Override
    public KeyboardPreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new KeyboardPreviewViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.emoji_local_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final KeyboardPreviewViewHolder holder, int position) {
        holder.bindEmoji(emojis.get(position));
        if (listener == null) {
            return;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onApplyClick(holder, holder.getAdapterPosition());
                notifyDataSetChanged();
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return listener.onItemLongClick(holder, holder.getAdapterPosition());
            }
        });
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteClick(holder, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return emojis.size();
    }
}
