/*
 * Dialog button listener for ProductActivity that simply dismisses the dialog, whichever button
 * was pressed.
 */
package com.Solvivio.activity;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final ProductActivity activity;

	DismissClickListener(ProductActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
