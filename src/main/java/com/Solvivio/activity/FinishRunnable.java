/*
 * Finishes FeedbackActivity when run, for example from a Handler callback.
 */
package com.Solvivio.activity;

class FinishRunnable implements Runnable {
	final FeedbackActivity activity;

	FinishRunnable(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finish();
	}
}
