/*
 * Receives the stop index that TimeSelectDialog saved for the chosen price.
 */
package com.Solvivio.view;

public interface OnPriceSelectListener {
	public void onSelect(int index);
}
