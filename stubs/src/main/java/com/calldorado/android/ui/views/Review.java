// Stand-in for the Calldorado caller-ID SDK's Review (the SDK can't be had): told when the user rates the
// caller.
package com.calldorado.android.ui.views;

public interface Review {
    void onReviewSubmitted(ReviewData review);
}
