/*
 * Single callback receiving the PullToRefreshView on a refresh.
 */
package com.Solvivio.view;

public interface PullRefreshListener {
	void onRefresh(PullToRefreshView view);
}
