/*
 * Receives an item's index and text when it is selected or changed.
 */
package com.Solvivio.city;

public interface ValueListener {
	public abstract void	onItemSelected(int index, String value);
	public abstract void	onItemChanged(int index, String value);
}
