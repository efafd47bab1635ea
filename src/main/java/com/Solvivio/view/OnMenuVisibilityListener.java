/*
 * Receives true when FilterPopupMenu is dismissed and false when shown.
 */
package com.Solvivio.view;

public interface OnMenuVisibilityListener {
	public void onVisibilityChanged(Boolean dismissed);
}
