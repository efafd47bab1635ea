/*
 * Runs off the main thread, sending LoginActivity's countdownHandler one value per second, from 59
 * down to 0, and then a final 0.
 */
package com.Solvivio.activity;

class CountdownRunnable implements Runnable {
	final LoginActivity activity;

	CountdownRunnable(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		int i = 60;
		while (i > 0) {
			try {
				Thread.sleep(1000);
				i--;
				activity.countdownHandler.sendEmptyMessage(i);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		activity.countdownHandler.sendEmptyMessage(0);
	}
}
