/*
 * Shows ProductActivity's topTabs once the scroll position passes the top of bottomTabs, and hides
 * them otherwise. For example, with a top of 400, a scrollY of 401 shows them and a scrollY of 400
 * hides them.
 */
package com.Solvivio.activity;

import android.view.View;

class ScrollVisibilityUpdater implements Runnable {
	final ProductActivity activity;

	ScrollVisibilityUpdater(ProductActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.bottomTabs.getTop() < activity.scrollView.getScrollY()) {
			activity.topTabs.setVisibility(View.VISIBLE);
		} else {
			activity.topTabs.setVisibility(View.GONE);
		}
	}
}
