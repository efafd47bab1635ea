package com.Solvivio.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationHelper {

	public void slideIn(View view, long duration, long delay) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(duration);
		animation.setStartOffset(delay);
		view.startAnimation(animation);
	}

	public void slideOut(View view, long duration, long delay) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(duration);
		animation.setStartOffset(delay);
		animation.setAnimationListener(new VisibilityAnimationListener(this, view));
		view.startAnimation(animation);
	}
}
