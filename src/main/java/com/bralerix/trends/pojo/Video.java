package com.bralerix.trends.pojo;

/** A video of the trends server and the page that plays it. */
public class Video {
    private String title;
    private String url;
    private String source;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getSource() {
        return source;
    }
}
