/*
 * Drives the reveal of LoginActivity's phone input. The phone layout appears when the animation
 * starts; when it ends, the back button is shown and the keyboard is raised for the phone field.
 */
package com.Solvivio.activity;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;

class ShowInputAnimationListener implements Animation.AnimationListener {
	final LoginActivity activity;

	ShowInputAnimationListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		activity.phoneLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.backButton.setVisibility(View.VISIBLE);

		// Open the keyboard.
		activity.phoneEdit.requestFocus();
		// toggleSoftInput flips the keyboard's current state rather than forcing it open, so it
		// shows the keyboard only if the keyboard is hidden at this point.
		InputMethodManager imm = (InputMethodManager)activity.phoneEdit.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
}
