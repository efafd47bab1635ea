/*
 * Right button click: calls the dialog's right listener, if set, with which 0, then always
 * dismisses the dialog.
 */
package com.Solvivio.view;

import android.view.View;

class RightButtonListener implements android.view.View.OnClickListener {
	final ConfirmDialog dialog;

	RightButtonListener(ConfirmDialog confirmDialog) {
		dialog = confirmDialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.rightListener != null) {
			dialog.rightListener.onClick(dialog, 0);
		}
		dialog.dismiss();

	}
}
