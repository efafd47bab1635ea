/*
 * When a pull-to-refresh starts, hides the sticky header container at once without animation and
 * clears stickyVisible, so the next touch shows the header again.
 */
package com.Solvivio.view;

import android.view.View;

class StickyRefreshListener implements PullRefreshListener {
	final StickyTimelineView view;

	StickyRefreshListener(StickyTimelineView view) {
		this.view = view;
	}

	@Override
	public void onRefresh(PullToRefreshView refreshView) {
		view.stickyContainer.setVisibility(View.GONE);
		view.stickyVisible = false;
	}
}
