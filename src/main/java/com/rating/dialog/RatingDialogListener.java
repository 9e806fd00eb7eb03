/*
 * Being Parcelable lets a listener ride in a Bundle; RatingDialog calls onRatingResult once per
 * outcome, passing 0 stars with DISMISSED.
 */
package com.rating.dialog;

import android.os.Parcelable;

/**
 * Told how the rating dialog ended and the stars given; it travels in the dialog's arguments.
 */
public interface RatingDialogListener extends Parcelable {

    enum Response {
        HIGH_RATING_WENT_TO_GOOGLE_PLAY,
        LOW_RATING_WENT_TO_EMAIL,
        DISMISSED
    }

    void onRatingResult(Response response, float rating);
}
