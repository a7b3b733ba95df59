// Stand-in for the Calldorado caller-ID SDK's RatingView (the SDK can't be had): the caller's rating as a row
// of stars; tapping a star hands the rating to the screen when it takes reviews.
package com.calldorado.android.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class RatingView extends LinearLayout {
    private static final int STARS = 5;

    public RatingView(final Context context, int ratingCount) {
        super(context);
        for (int i = 1; i <= STARS; i++) {
            final int rating = i;
            ImageView star = new ImageView(context);
            star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRating(rating);
                    if (context instanceof Review) {
                        ((Review) context).onReviewSubmitted(new ReviewData(rating, null));
                    }
                }
            });
            addView(star);
        }
    }

    public void setStarImage(Bitmap bitmap) {
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageBitmap(bitmap);
        }
    }

    /** Stars up to the rating show in full, the others faded. */
    public void setRating(float rating) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(i < Math.round(rating) ? 1f : 0.3f);
        }
    }
}
