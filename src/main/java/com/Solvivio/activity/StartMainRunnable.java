/*
 * Starts MainActivity from SplashActivity and then finishes the splash screen, so going back from
 * the main screen does not return to it.
 */
package com.Solvivio.activity;

import android.content.Intent;

class StartMainRunnable implements Runnable {
	final SplashActivity activity;

	StartMainRunnable(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startActivity(new Intent(activity, MainActivity.class));
		activity.finish();
	}
}
