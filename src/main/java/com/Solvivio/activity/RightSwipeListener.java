/*
 * BaseTopBarActivity.setContentView installs this callback on the content container; its
 * onComplete has an empty body.
 */
package com.Solvivio.activity;

import com.Solvivio.view.ActionCallback;

class RightSwipeListener implements ActionCallback {
	final BaseTopBarActivity activity;

	RightSwipeListener(BaseTopBarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete() {
	}
}
