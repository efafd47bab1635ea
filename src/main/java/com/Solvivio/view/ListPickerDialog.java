/*
 * Confirm dialog whose content is a list of arbitrary objects. setItems supplies the data and the
 * chosen-item callback, and createContentView wires the adapter and the click handling to this
 * dialog.
 */
package com.Solvivio.view;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.Solvivio.app.R;

public class ListPickerDialog extends ConfirmDialog {
	OnItemChosenListener listener;
	Object[] items;

	public ListPickerDialog(Context context) {
		super(context);
	}

	@Override
	protected View createContentView() {
		ListView listView = (ListView) inflater.inflate(R.layout.dialog_list,
				null);
		listView.setOnItemClickListener(new ListItemClickListener(this));
		listView.setAdapter(new ListAdapter(this));

		return listView;
	}

	/**
	 * Returns this so calls can chain; the adapter reads items lazily, so call this before the
	 * list is shown.
	 */
	public ListPickerDialog setItems(Object[] items, OnItemChosenListener lsnr) {
		this.items = items;
		listener = lsnr;
		return this;
	}
}
