/*
 * Runs on every dismissal of FilterPopupMenu's popup. It clears showing so the next toggle reopens
 * the menu, and reports true to any visibility listener.
 */
package com.Solvivio.view;

import android.widget.PopupWindow;

class MenuDismissListener implements PopupWindow.OnDismissListener {
	final FilterPopupMenu menu;

	MenuDismissListener(FilterPopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onDismiss() {
		menu.showing = false;
		if (menu.visibilityListener != null) {
			menu.visibilityListener.onVisibilityChanged(true);
		}
	}
}
