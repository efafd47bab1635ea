/*
 * Horizontal slides measured in the view's own width. slideIn moves from one width to the right
 * into place. slideOut moves one width out and attaches VisibilityAnimationListener for the end of
 * the animation.
 */
package com.Solvivio.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationHelper {

	private Animation slide(View view, float fromX, float toX, long duration, long delay) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
				Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(duration);
		animation.setStartOffset(delay);
		view.startAnimation(animation);
		// Returned after start, so slideOut can still attach its listener before the first frame
		// runs.
		return animation;
	}

	public void slideIn(View view, long duration, long delay) {
		slide(view, 1f, 0f, duration, delay);
	}

	public void slideOut(View view, long duration, long delay) {
		slide(view, 0f, 1f, duration, delay).setAnimationListener(new VisibilityAnimationListener(this, view));
	}
}
