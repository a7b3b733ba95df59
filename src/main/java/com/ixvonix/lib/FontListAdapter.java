package com.ixvonix.lib;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ikeyboard.theme.petal.R;
import com.torberio.fontsdk.bean.Font;
import com.torberio.fontsdk.callback.FontDownloadCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The catalogue's fonts; a tap downloads the font with its progress, after which it is listed
 * among the local fonts.
 */
public class FontListAdapter extends RecyclerView.Adapter<FontListAdapter.FontViewHolder>
        implements FontDownloadCallBack {

    private final List<Font> fonts = new ArrayList<Font>();
    /** Download state by font key: percent, or -1 done, -2 failed. */
    private final Map<String, Integer> progress = new HashMap<String, Integer>();
    private FontManager fontManager;
    private Font selectedFont;

    static class FontViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView progressText;

        FontViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.text_title);
            progressText = (TextView) itemView.findViewById(R.id.progress_text);
        }
    }

    public void setFonts(List<Font> fonts) {
        this.fonts.clear();
        this.fonts.addAll(fonts);
        notifyDataSetChanged();
    }

    /** Stops listening to the downloads. */
    public void clearCallbacks() {
        if (fontManager != null) {
            for (Font font : fonts) {
                fontManager.removeDownloadListener(this, font);
            }
        }
    }

    public void clearSelectedFont() {
        selectedFont = null;
        notifyDataSetChanged();
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FontViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.font_online_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final FontViewHolder holder, int position) {
        final Font font = fonts.get(position);
        holder.titleText.setText(font.getFontName());
        Integer state = progress.get(font.getFontKey());
        if (state == null) {
            holder.progressText.setText(R.string.font_download);
        } else if (state == -1) {
            holder.progressText.setText(R.string.font_downloaded);
        } else if (state == -2) {
            holder.progressText.setText(R.string.font_download_failed);
        } else {
            holder.progressText.setText(state + "%");
        }
        holder.itemView.setSelected(font.equals(selectedFont));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer state = progress.get(font.getFontKey());
                if (state != null && state >= 0) {
                    return;
                }
                selectedFont = font;
                if (fontManager == null) {
                    fontManager = new FontManager(v.getContext().getApplicationContext());
                }
                fontManager.startFontDownload(FontListAdapter.this, font);
            }
        });
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    private void update(String fontKey, int state) {
        progress.put(fontKey, state);
        for (int i = 0; i < fonts.size(); i++) {
            if (fonts.get(i).getFontKey().equals(fontKey)) {
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onStart(String fontKey) {
        update(fontKey, 0);
    }

    @Override
    public void waited(String fontKey) {
    }

    @Override
    public void paused(String fontKey) {
        progress.remove(fontKey);
        notifyDataSetChanged();
    }

    @Override
    public void onUpgrade(String fontKey, int completeSize, int fileSize) {
        update(fontKey, fileSize > 0 ? (int) (completeSize * 100L / fileSize) : 0);
    }

    @Override
    public void onSucceed(String fontKey, String savePath) {
        update(fontKey, -1);
    }

    @Override
    public void onFailed(String fontKey, int errorCode, String errorMsg) {
        update(fontKey, -2);
    }

    @Override
    public void canceled(String fontKey) {
        update(fontKey, -2);
    }
}
