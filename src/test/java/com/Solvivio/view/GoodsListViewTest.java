/*
 * Feeds GoodsListView canned list replies through onResponse and checks the order of its rows, the
 * reminded, hidden and paused flags on each Promotion, when the future listener fires, and what
 * history mode loads. It then checks StickyTimelineView's header after a touch and a scroll, and
 * the bounds CircleProgressPainter gives a ring.
 */
package com.Solvivio.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.Solvivio.model.Promotion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** GoodsListView's order of live and upcoming sales, the row flags from updateFlags, the sticky header and the ring. */
@RunWith(RobolectricTestRunner.class)
public class GoodsListViewTest {
	/**
	 * One sale as the list reply carries it, with max 10 and times in seconds.
	 */
	private static String sale(int id, long uptime, long downtime, int lastnum) {
		return "{\"id\":" + id + ",\"max\":10,\"uptime\":" + uptime + ",\"downtime\":" + downtime + ",\"lastnum\":" + lastnum + "}";
	}

	@Test
	public void onlineFirstAndRunsFlagged() {
		long n = System.currentTimeMillis() / 1000;
		GoodsListView list = new GoodsListView(RuntimeEnvironment.getApplication(), null);
		list.category = "day";
		List<String> reports = new ArrayList<String>();
		// Each call is recorded as category and count joined, so day and 3 become day3.
		list.setOnFutureListener((category, count) -> reports.add(category + count));
		// Future holds sale 4, about two hours ahead, and sale 5, over three days ahead; online
		// holds sales 1 to 3, all running, sale 3 with lastnum 0.
		list.onResponse(1, "{\"fastbuyList\":{\"future\":[" + sale(4, n + 7300, n + 9000, 10) + ","
				+ sale(5, n + 3 * 86400 + 100, n + 4 * 86400, 10) + "],\"online\":[" + sale(1, n - 1000, n + 5000, 5) + ","
				+ sale(2, n - 1000, n + 5000, 4) + "," + sale(3, n - 1000, n + 5000, 0) + "]}}", "GetGoodsList");
		// The listener fires once, with count 3.
		assertEquals("[day3]", reports.toString());
		// Rows come out as the online sales, then the future ones, so ids 1 to 5 in order; only id
		// 2 is neither reminded nor hidden, and id 5, the sale days away, is reminded but not
		// hidden.
		boolean[] reminded = {true, false, true, true, true};
		boolean[] hidden = {true, false, true, true, false};
		for (int i = 0; i < 5; i++) {
			Promotion p = (Promotion) list.getList().get(i);
			assertEquals(i + 1, p.getId());
			assertEquals(reminded[i], p.isReminded());
			assertEquals(hidden[i], p.isHidden());
			// No running or upcoming row is paused.
			assertEquals(false, p.isPaused());
		}

		// A second reply with no future sales does not call the listener again.
		list.onResponse(1, "{\"fastbuyList\":{\"future\":[],\"online\":[" + sale(1, n - 1000, n + 5000, 5) + "]}}", "GetGoodsList");
		assertEquals(1, reports.size());

		// In history mode the list holds the history array alone, and its ended sale is paused.
		list.historyMode = true;
		list.onResponse(1, "{\"fastbuyList\":{\"history\":[" + sale(9, n - 9000, n - 100, 0) + "]}}", "GetGoodsHistoryList");
		assertEquals(1, list.getCount());
		assertTrue(((Promotion) list.getList().get(0)).isPaused());
	}

	@Test
	public void stickyHeaderOverTheLastSale() {
		long n = System.currentTimeMillis() / 1000;
		StickyTimelineView view = new StickyTimelineView(RuntimeEnvironment.getApplication());
		view.goodsList.category = "day";
		view.goodsList.onResponse(1, "{\"fastbuyList\":{\"future\":[],\"online\":[" + sale(1, n - 1000, n + 5000, 5) + "]}}", "GetGoodsList");
		// a touch shows the sticky header; a scroll with the only sale on top finds no sale after it
		view.onTouch(view.goodsList, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// First visible 0, one visible and one in all, so the only sale is both the top row and
		// the last.
		view.onScroll(view.goodsList, 0, 1, 1);
		// The header stays visible after that scroll.
		assertEquals(View.VISIBLE, view.stickyContainer.getVisibility());
	}

	@Test
	public void ringBoundsLeaveRoomForTheStroke() {
		CircleProgressPainter painter = new CircleProgressPainter(new CircleProgress(RuntimeEnvironment.getApplication()));
		// The ring is inset by half the stroke width, 10 / 2 = 5, so the left edge is at 5 and the
		// bottom at 200 - 5 = 195, keeping the whole stroke inside the 200 by 200 area.
		painter.setStrokeWidth(10);
		painter.updateBounds(200, 200);
		assertEquals(5f, painter.bounds.left, 0f);
		assertEquals(195f, painter.bounds.bottom, 0f);
	}
}
