/*
 * Reacts to list responses for MainActivity. Because listResponseCount is static, the order of
 * responses over the whole process decides the outcome, not which listener instance gets them. The
 * counter is never reset here, so update and tips are requested at most once.
 */
package com.Solvivio.activity;

import com.Solvivio.task.ResponseListener;

class ListResponseCallback implements ResponseListener {
	/**
	 * The screen whose progress, error message and follow-up requests this callback drives.
	 */
	final MainActivity activity;

	ListResponseCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(int status, Object result, String tag) {
		// listResponseCount is static: the first callback only counts, the second also requests
		// update and tips, later ones only report errors.
		if (MainActivity.listResponseCount == 0) {
			MainActivity.listResponseCount++;
		} else {
			activity.dismissProgress();
			activity.showErrorMessage(status);
			if (MainActivity.listResponseCount < 2) {
				activity.requestAppUpdate();
				activity.requestTips();
				MainActivity.listResponseCount++;
			}
		}
	}
}
