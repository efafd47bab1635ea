/*
 * Restores MainActivity's home header. The arrow is updated only when tab 1 is current with
 * fifteenMinState enabled, or tab 0 with dayState enabled; then the title is set, the info and
 * user buttons are shown, and updateOrderDot decides whether the dot appears.
 */
package com.Solvivio.activity;

import android.view.View;
import android.widget.TextView;

import com.Solvivio.app.R;

class ShowHomeRunnable implements Runnable {
	final MainActivity activity;

	ShowHomeRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.currentTab == 1 && activity.fifteenMinState.enabled) {
			activity.updateArrow(1, 0);
		} else if (activity.currentTab == 0 && activity.dayState.enabled) {
			activity.updateArrow(0, 0);
		}

		((TextView) activity.findViewById(R.id.title)).setText("首页");
		activity.btnInfo.setVisibility(View.VISIBLE);
		activity.btnUser.setVisibility(View.VISIBLE);

		activity.updateOrderDot();
	}
}
