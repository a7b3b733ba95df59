// Stand-in for the Calldorado caller-ID SDK's ReviewData (the SDK can't be had): a rating with its comment.
package com.calldorado.android.ui.views;

public class ReviewData {
    private final int rating;
    private final String comment;

    public ReviewData(int rating, String comment) {
        this.rating = rating;
        this.comment = comment;
    }

    public int getRating() {
        return rating;
    }

    public String getComment() {
        return comment;
    }
}
