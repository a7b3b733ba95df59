package com.bralerix.trends.api;

import com.bralerix.trends.pojo.Video;

/** The videos of the trends screen. */
public class VideoRequest extends TrendsRequest<Video> {
    @Override
    protected String getPath() {
        return "videos";
    }

    public void load(Listener<Video> listener, Class<Video> type) {
        load(null, listener, type);
    }
}
