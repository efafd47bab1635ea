/*
 * showTipDialog posts this with a 3000 ms delay to close the activity's current tip dialog.
 */
package com.Solvivio.activity;

class DismissDialogRunnable implements Runnable {
	final BaseActivity activity;

	DismissDialogRunnable(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.dismissTipDialog();
	}
}
