package com.ixvonix.lib;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of one emoji page: a key with an image of the emoji style shows it, any other key its
 * text. A tap sends the key to the item listener unless the click filter takes it; a long press
 * does so only when enabled. The placeholder of a page not yet available spans a whole row.
 */
public class EmojiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TEXT = 0;
    private static final int VIEW_IMAGE = 1;
    private static final int VIEW_PLACEHOLDER = 2;

    private final List<EmojiKey> items = new ArrayList<>();
    private OnEmojiItemListener itemListener;
    private EmojiClickFilter clickFilter;
    private OnBbqActivatedListener bbqListener;
    private int spanCount = 1;
    private int emojiSize = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean useTextStyle;
    private boolean useLongPress;
    private int textColor = Color.BLACK;

    public interface OnEmojiItemListener {
        void onItemClick(View view, EmojiKey key);

        void onItemLongClick(View view, EmojiKey key);
    }

    public interface EmojiClickFilter {
        /** True when the click is handled here and goes no further. */
        boolean shouldInterceptClick(EmojiKey key);
    }

    public interface OnBbqActivatedListener {
        void onBbqActivated();
    }

    public void setItems(List<EmojiKey> keys) {
        items.clear();
        if (keys != null) {
            items.addAll(keys);
        }
        notifyDataSetChanged();
    }

    public void setItemListener(OnEmojiItemListener listener) {
        itemListener = listener;
    }

    public void setClickFilter(EmojiClickFilter filter) {
        clickFilter = filter;
    }

    public void setBbqListener(OnBbqActivatedListener listener) {
        bbqListener = listener;
    }

    public void setSpanCount(int count) {
        spanCount = Math.max(1, count);
    }

    public int getSpanSize(int position) {
        return getItemViewType(position) == VIEW_PLACEHOLDER ? spanCount : 1;
    }

    public void setEmojiSize(int size) {
        emojiSize = size;
        notifyDataSetChanged();
    }

    public void setUseTextStyle(boolean textStyle) {
        useTextStyle = textStyle;
    }

    public void setUseLongPress(boolean longPress) {
        useLongPress = longPress;
    }

    public void setTextColor(int color) {
        if (color != 0) {
            textColor = color;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        EmojiKey key = items.get(position);
        if (key.type == EmojiKey.TYPE_PLACEHOLDER) {
            return VIEW_PLACEHOLDER;
        }
        return key.getDrawableId() != 0 && Config.emojiContext != null && !useTextStyle ? VIEW_IMAGE : VIEW_TEXT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == VIEW_IMAGE) {
            ImageView image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            view = image;
        } else {
            TextView text = new TextView(parent.getContext());
            text.setGravity(Gravity.CENTER);
            text.setTextColor(textColor);
            view = text;
        }
        int height = emojiSize > 0 ? emojiSize : ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        if (view instanceof TextView && emojiSize > 0) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, emojiSize * (viewType == VIEW_PLACEHOLDER ? 0.25f : 0.55f));
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final EmojiKey key = items.get(position);
        View view = holder.itemView;
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(Config.emojiContext.getResources().getDrawable(key.getDrawableId()));
        } else {
            ((TextView) view).setText(EmojiManager.getKeyText(key));
        }
        // The blank key that closes a page does nothing.
        if (key.type == EmojiKey.TYPE_NONE) {
            view.setOnClickListener(null);
            view.setOnLongClickListener(null);
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (key.type == EmojiKey.TYPE_PLACEHOLDER) {
                    if (bbqListener != null) {
                        bbqListener.onBbqActivated();
                    }
                    return;
                }
                if (clickFilter != null && clickFilter.shouldInterceptClick(key)) {
                    return;
                }
                if (itemListener != null) {
                    itemListener.onItemClick(v, key);
                }
            }
        });
        if (useLongPress && key.type != EmojiKey.TYPE_PLACEHOLDER) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemListener != null) {
                        itemListener.onItemLongClick(v, key);
                    }
                    return true;
                }
            });
        } else {
            view.setOnLongClickListener(null);
        }
    }
}
