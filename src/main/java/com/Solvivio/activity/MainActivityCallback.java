package com.Solvivio.activity;

import com.Solvivio.task.ResponseListener;

class MainActivityCallback implements ResponseListener {
	final MainActivity activity;

	MainActivityCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(int status, Object result, String hint) {
		// tabState is static: the first callback only counts, the second also requests update and
		// tips, later ones only report errors.
		if (MainActivity.tabState == 0) {
			MainActivity.tabState++;
		} else {
			activity.dismissProgress();
			activity.showErrorMessage(status);
			if (MainActivity.tabState < 2) {
				activity.requestAppUpdate();
				activity.requestTips();
				MainActivity.tabState++;
			}
		}
	}
}
