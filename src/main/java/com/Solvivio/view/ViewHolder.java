/*
 * Caches the text view of a FilterPopupMenu row; MenuAdapter stores it as the row's tag.
 */
package com.Solvivio.view;

import android.widget.TextView;

final class ViewHolder {
	TextView textView;
	final MenuAdapter adapter;

	ViewHolder(MenuAdapter adapter) {
		this.adapter = adapter;
	}
}
