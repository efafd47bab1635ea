/*
 * Left button click: calls the dialog's left listener, if set, with which 0, then always
 * dismisses.
 */
package com.Solvivio.view;

import android.view.View;

class LeftButtonListener implements android.view.View.OnClickListener {
	final ConfirmDialog dialog;

	LeftButtonListener(ConfirmDialog confirmDialog) {
		dialog=confirmDialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.leftListener!= null) {
			dialog.leftListener.onClick(dialog, 0);
		}
		dialog.dismiss();
	}
}
