package com.bralerix.trends.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bralerix.trends.pojo.Video;

/** The rows of the videos list: each title with its source. */
public class VideoAdapter extends ItemListAdapter<Video> {
    private final boolean showSource;

    public VideoAdapter(Context context, boolean showSource) {
        super(android.R.layout.simple_list_item_2);
        this.showSource = showSource;
    }

    @Override
    protected void bind(View row, Video item) {
        ((TextView) row.findViewById(android.R.id.text1)).setText(item.getTitle());
        ((TextView) row.findViewById(android.R.id.text2)).setText(showSource ? item.getSource() : "");
    }
}
