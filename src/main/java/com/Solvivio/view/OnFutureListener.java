package com.Solvivio.view;

/**
 * Receives a category and the count of its items on sale now; upcoming items follow them.
 */
public interface OnFutureListener {
	public void onFuture(String category, int count);
}
