/*
 * Animation listener that makes its view VISIBLE when the animation starts and GONE when it ends,
 * whatever the animation does in between.
 */
package com.Solvivio.util;

import android.view.View;
import android.view.animation.Animation;

class VisibilityAnimationListener implements Animation.AnimationListener {
	final AnimationHelper owner;
	private View view;

	public VisibilityAnimationListener(AnimationHelper owner, View v) {

		this.owner = owner;
		view = v;
	}

	@Override
	public void onAnimationEnd(Animation animation) {

		// The view stays hidden after the animation ends, even if that animation was a fade-in.
		view.setVisibility(View.GONE);

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

		view.setVisibility(View.VISIBLE);

	}
}
