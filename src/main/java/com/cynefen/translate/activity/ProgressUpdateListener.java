/*
 * Animator callback that copies each animated integer into the firmware screen's progress ring and
 * shows it with a percent sign in the label, e.g. 42 becomes "42%".
 */
package com.cynefen.translate.activity;

import android.animation.ValueAnimator;

final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final FirmwareUpdateActivity activity;

	ProgressUpdateListener(FirmwareUpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {
		// The Integer cast holds because the animator is built with ValueAnimator.ofInt.
		int progress = (Integer) animation.getAnimatedValue();
		this.activity.progressView.setProgress(progress);
		this.activity.progressValueView.setText(progress + "%");
	}
}
