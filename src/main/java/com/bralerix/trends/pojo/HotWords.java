package com.bralerix.trends.pojo;

/** A hot word of the trends server. */
public class HotWords {
    private String word;
    private String source;
    public Extra extra;

    public String getWord() {
        return word;
    }

    public String getSource() {
        return source;
    }

    public Extra getExtra() {
        return extra;
    }

    public static class Extra {
        private String category;

        public String getCategory() {
            return category;
        }
    }
}
