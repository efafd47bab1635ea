/*
 * Reports a tapped row's position and array element to the dialog's listener, then closes the
 * dialog whether or not a listener is set.
 */
package com.Solvivio.view;

import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener implements AdapterView.OnItemClickListener {
	final ListPickerDialog dialog;

	ListItemClickListener(ListPickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long itemId) {
		if (dialog.listener != null)
			dialog.listener.onItemChosen(position, dialog.items[position]);
		dialog.dismiss();
	}
}
