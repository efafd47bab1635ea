/*
 * Completes a hide animation on LoginActivity. The phone layout and back button are set to GONE
 * only when the animation ends, so they stay visible while it plays.
 */
package com.Solvivio.activity;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {
	final LoginActivity activity;

	HideAnimationListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.phoneLayout.setVisibility(View.GONE);
		activity.backButton.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
}
