/*
 * Builds FilterPopupMenu's rows from its items list. Each row is inflated once and reused, with
 * its text view cached in a ViewHolder kept as the view's tag.
 */
package com.Solvivio.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Solvivio.app.R;

final class MenuAdapter extends BaseAdapter {
	final FilterPopupMenu menu;

	MenuAdapter(FilterPopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public int getCount() {
		return menu.items.size();
	}

	@Override
	public Object getItem(int position) {
		return menu.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = menu.inflater.inflate(R.layout.view_menu_item, null);
			// Only freshly inflated rows get a holder; recycled rows already carry the one set
			// here.
			ViewHolder holder = new ViewHolder(this);
			convertView.setTag(holder);
			holder.textView = (TextView) convertView
					.findViewById(R.id.textView);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Each entry is cast to CharSequence, so a list entry of any other type throws
		// ClassCastException.
		holder.textView.setText((CharSequence) menu.items.get(position));

		return convertView;
	}
}
