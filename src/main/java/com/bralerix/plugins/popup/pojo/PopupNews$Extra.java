/*
 * Plain mutable holder for extra display details of a popup news item: a source string, an integer
 * hotness level, a pre-formatted traffic string and a color string, each read and written through
 * a matching getter and setter with no checks.
 */
package com.bralerix.plugins.popup.pojo;

public class PopupNews$Extra {

    private String news_src;
    /**
     * Stays 0 until set, since it is a primitive int rather than a nullable wrapper.
     */
    private int hotnessLevel;
    private String formattedTraffic;
    private String hotnessColor;

    public String getNews_src() {
        return news_src;
    }

    public int getHotnessLevel() {
        return hotnessLevel;
    }

    public String getFormattedTraffic() {
        return formattedTraffic;
    }

    public String getHotnessColor() {
        return hotnessColor;
    }

    public void setNews_src(String news_src) {
        this.news_src = news_src;
    }

    public void setHotnessLevel(int hotnessLevel) {
        this.hotnessLevel = hotnessLevel;
    }

    public void setFormattedTraffic(String formattedTraffic) {
        this.formattedTraffic = formattedTraffic;
    }

    public void setHotnessColor(String hotnessColor) {
        this.hotnessColor = hotnessColor;
    }
}
