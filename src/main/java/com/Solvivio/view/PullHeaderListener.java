/*
 * Single callback receiving the PullToRefreshView on a header refresh.
 */
package com.Solvivio.view;

public interface PullHeaderListener {
	void onHeaderRefresh(PullToRefreshView view);
}
