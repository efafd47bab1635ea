package com.Solvivio.view;

/**
 * Receives a category and the first visible list position.
 */
public interface OnFutureListener {
	public void onFuture(String category, int firstVisibleItem);
}
