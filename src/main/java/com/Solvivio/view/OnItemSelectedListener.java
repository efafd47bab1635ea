/*
 * Callback from FilterPopupMenu with the index of the tapped entry.
 */
package com.Solvivio.view;

public interface OnItemSelectedListener {
	public void onItemSelected(int index);
}
