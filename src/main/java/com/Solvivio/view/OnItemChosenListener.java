/*
 * Callback from ListPickerDialog with the tapped row's position and its item.
 */
package com.Solvivio.view;

public interface OnItemChosenListener {
	public void onItemChosen(int position, Object val);
}
