/*
 * Feeds ListPickerDialog's list straight from the dialog's items array, one row per element,
 * showing each element's toString.
 */
package com.Solvivio.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Solvivio.app.R;

class ListAdapter extends BaseAdapter {
	final ListPickerDialog dialog;

	ListAdapter(ListPickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public int getCount() {
		// items must be set through setItems before the list is laid out; a null array throws
		// here.
		return dialog.items.length;
	}

	@Override
	public Object getItem(int index) {
		return dialog.items[index];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a row only when no recycled view is offered; recycled rows are reused as they
		// are.
		if (convertView == null) {
			convertView = dialog.inflater.inflate(R.layout.dialog_listitem,
					null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.text_item);
		textView.setText(dialog.items[position].toString());

		return convertView;
	}
}
