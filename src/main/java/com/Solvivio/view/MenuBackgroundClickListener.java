/*
 * Dismisses FilterPopupMenu when its full-screen background is tapped, which in turn runs its
 * dismiss listener.
 */
package com.Solvivio.view;

import android.view.View;

class MenuBackgroundClickListener implements View.OnClickListener {
	final FilterPopupMenu menu;

	MenuBackgroundClickListener(FilterPopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		menu.dismissMenu();
	}
}
