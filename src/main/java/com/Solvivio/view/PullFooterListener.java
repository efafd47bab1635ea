/*
 * Single callback receiving the PullToRefreshView on a footer refresh.
 */
package com.Solvivio.view;

public interface PullFooterListener {
	void onFooterRefresh(PullToRefreshView view);
}
