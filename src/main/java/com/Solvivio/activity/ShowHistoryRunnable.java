/*
 * Switches MainActivity's header to the history view. It calls updateArrow with the current tab
 * and -1, hides the container, sets the title, and hides the info button, the user button and the
 * new-order dot.
 */
package com.Solvivio.activity;

import android.view.View;
import android.widget.TextView;

import com.Solvivio.app.R;

class ShowHistoryRunnable implements Runnable {
	final MainActivity activity;

	ShowHistoryRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.updateArrow(activity.currentTab, -1);

		activity.container.setVisibility(View.GONE);
		((TextView) activity.findViewById(R.id.title)).setText("历史抢拍");
		activity.btnInfo.setVisibility(View.GONE);
		activity.btnUser.setVisibility(View.GONE);
		activity.findViewById(R.id.neworder_dot).setVisibility(View.GONE);
	}
}
