/*
 * Copies the rating bar's value into the activity's star, truncated to an int, so 3.5 becomes 3.
 */
package com.seldanix.mobilely;

import android.widget.RatingBar;

class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
	final NewsDiscussActivity activity;

	RatingChangeListener(NewsDiscussActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		activity.star = (int) rating;
	}
}
