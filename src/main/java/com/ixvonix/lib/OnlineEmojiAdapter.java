package com.ixvonix.lib;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ikeyboard.theme.petal.R;
import com.bralerix.model.app.Emoji;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's emoji packs: a tap opens the detail, the action button the market.
 */
public class OnlineEmojiAdapter extends RecyclerView.Adapter<OnlineEmojiAdapter.EmojiViewHolder> {

    private final List<Emoji> emojis = new ArrayList<Emoji>();
    private ItemClickListener listener;

    static class EmojiViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        ImageView imageView;
        View actionView;

        EmojiViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.text_title);
            imageView = (ImageView) itemView.findViewById(R.id.image_view);
            actionView = itemView.findViewById(R.id.button_action);
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setEmojis(List<Emoji> emojis) {
        this.emojis.clear();
        this.emojis.addAll(emojis);
        notifyDataSetChanged();
    }

    @Override
    public EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EmojiViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.emoji_online_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final EmojiViewHolder holder, final int position) {
        Emoji emoji = emojis.get(position);
        holder.titleText.setText(emoji.name);
        if (emoji.preview != null) {
            Glide.with(holder.imageView.getContext()).load(emoji.preview).into(holder.imageView);
        }
        if (listener == null) {
            return;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position);
            }
        });
        holder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemLongClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return emojis.size();
    }
}
