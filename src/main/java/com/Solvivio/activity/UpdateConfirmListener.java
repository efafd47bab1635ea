/*
 * Dialog button listener for MainActivity that starts UpdateService's update with the stored
 * AppUpdate. Unlike ExitConfirmListener, it does not dismiss the dialog itself.
 */
package com.Solvivio.activity;

import android.content.DialogInterface;

import com.Solvivio.app.UpdateService;
import com.Solvivio.model.AppUpdate;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
	private final AppUpdate updateInfo;

	final MainActivity activity;

	UpdateConfirmListener(MainActivity activity, AppUpdate updateInfo) {
		this.activity = activity;
		this.updateInfo = updateInfo;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		UpdateService.startUpdate(activity, updateInfo);
	}
}
