/*
 * Dialog button listener for MainActivity that dismisses the dialog on every click. It finishes
 * MainActivity only when the AppUpdate's app flag is set.
 */
package com.Solvivio.activity;

import android.content.DialogInterface;

import com.Solvivio.model.AppUpdate;

class ExitConfirmListener implements DialogInterface.OnClickListener {
	private final AppUpdate updateInfo;

	final MainActivity activity;

	ExitConfirmListener(MainActivity activity, AppUpdate updateInfo) {
		this.activity = activity;
		this.updateInfo = updateInfo;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (updateInfo.isAppFlag()) {
			activity.finish();
		}
	}
}
