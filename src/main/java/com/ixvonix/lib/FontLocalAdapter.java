package com.ixvonix.lib;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ikeyboard.theme.petal.R;
import com.bralerix.font.FontInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The local fonts, each name drawn in its own typeface; the selected one is marked.
 */
public class FontLocalAdapter extends RecyclerView.Adapter<FontLocalAdapter.FontViewHolder> {

    public interface FontSelectionListener {
        void onFontSelected(FontInfo fontInfo, int position);

        /** The path of the font in use, null for the default. */
        String getSelectedFontKey();
    }

    private final List<FontInfo> fonts = new ArrayList<FontInfo>();
    private final FontSelectionListener listener;

    static class FontViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        View selectState;

        FontViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.text_title);
            selectState = itemView.findViewById(R.id.select_state);
        }
    }

    public FontLocalAdapter(FontSelectionListener listener) {
        this.listener = listener;
    }

    public void setFonts(List<FontInfo> fonts) {
        this.fonts.clear();
        this.fonts.addAll(fonts);
        notifyDataSetChanged();
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FontViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.font_local_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final FontViewHolder holder, int position) {
        final FontInfo fontInfo = fonts.get(position);
        holder.titleText.setText(fontInfo.fontName);
        holder.titleText.setTypeface(fontInfo.getTypeface());
        holder.selectState.setSelected(TextUtils.equals(fontInfo.path, listener.getSelectedFontKey()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    listener.onFontSelected(fontInfo, position);
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }
}
