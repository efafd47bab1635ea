/*
 * Posted one second after a touch ends on the goods list, it hides the sticky header with the hide
 * animations and marks it hidden. It also hides the timeline markers of every visible row after
 * the first. A row with no view gets the hide applied through its Promotion's detail.
 */
package com.Solvivio.view;

import android.view.View;

import com.Solvivio.adapter.GoodsViewHolder;
import com.Solvivio.model.Promotion;

class ResetStickRunnable implements Runnable {
	final StickyTimelineView view;

	ResetStickRunnable(StickyTimelineView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.stickyText.startAnimation(view.hideAnimation);
		view.stickLine.startAnimation(view.fadeOutAnimation);
		view.stickyVisible = false;
		// Starts after the first visible row, whose marker onTouch hid when the header appeared.
		for (int i = view.goodsList.getFirstVisiblePosition() + 1; i <= view.goodsList
				.getLastVisiblePosition(); i++) {
			View v = view.getChildAtPosition(i);
			if (v != null) {
				((GoodsViewHolder) v.getTag()).hide(view.hideAnimation,
						view.fadeOutAnimation);
			} else {
				Promotion goods = (Promotion) view.goodsList
						.getItemAtPosition(i);
				goods.getDetail().hide(view.hideAnimation, view.fadeOutAnimation);
			}
		}
	}
}
