/*
 * Builds a day-sale Product and a FastbuyRecord from JSON, shows them in a PriceTimeView on a
 * started activity and reads its countdown, then detaches the view. Separately checks when
 * SeekbarView shows its fill.
 */
package com.Solvivio.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.Solvivio.model.FastbuyRecord;
import com.Solvivio.model.Product;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Calendar;

/** The product page's price steps countdown and its stock bar. */
@RunWith(RobolectricTestRunner.class)
public class ProductViewsTest {
	/**
	 * One price step as the product JSON lists it; ttl is the time in seconds at which the step
	 * ends.
	 */
	static JSONObject step(int id, int orderBy, int price, long ttl) throws Exception {
		return new JSONObject().put("id", id).put("order_by", orderBy).put("price", price).put("ttl", ttl);
	}

	@Test
	public void dayCountdownInTheLastHour() throws Exception {
		// Tomorrow at 21:45:20, in a day sale whose price drops at 22:00.
		Calendar at = Calendar.getInstance();
		at.add(Calendar.DAY_OF_YEAR, 1);
		at.set(Calendar.HOUR_OF_DAY, 21);
		at.set(Calendar.MINUTE, 45);
		at.set(Calendar.SECOND, 20);
		// drop is 880 s ahead, the distance from 21:45:20 to 22:00:00, so 14 minutes 40 seconds.
		long now = at.getTimeInMillis() / 1000, drop = now + 880;
		// A day sale that began an hour ago with two steps: price 100 until drop, then 90 for the
		// next day.
		Product product = new Product(new JSONObject().put("p", new JSONObject().put("snap_type", "day")
				.put("uptime", now - 3600).put("downtime", now + 3 * 86400)
				.put("prices", new JSONArray().put(step(1, 0, 100, drop)).put(step(2, 1, 90, drop + 86400)))).toString(), "p");
		// The real clock is not tomorrow evening, so the 00:14:40 expected below can only be
		// counted from this record's time.
		FastbuyRecord record = new FastbuyRecord(new JSONObject().put("fastbuyid", 1).put("lastnum", 5).put("time", now)
				.put("status", "active").put("currprice", step(1, 0, 100, drop)).toString());

		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		PriceTimeView view = new PriceTimeView(page);
		page.setContentView(view);
		view.setProduct(product);
		view.setPrice(record);
		// 100 ms lets the first update run before a whole second has passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Only the first eight characters, hh:mm:ss, are compared: 880 s is 00:14:40.
		assertEquals("00:14:40", view.timeText.getText().toString().substring(0, 8));
		// Leaving the screen ends the countdown.
		((ViewGroup) view.getParent()).removeView(view);
		// The view itself is the Runnable posted to its handler; once detached, none is pending.
		assertFalse(view.handler.hasCallbacks(view));
	}

	@Test
	public void stockBarFillsAgainAfterSellingOut() {
		SeekbarView bar = new SeekbarView(RuntimeEnvironment.getApplication());
		bar.setMax(10);
		bar.setValue(0);
		// At value 0 of max 10 the fill is hidden, and a later positive value shows it again.
		assertEquals(View.GONE, bar.fillLayout.getVisibility());
		bar.setValue(5);
		assertEquals(View.VISIBLE, bar.fillLayout.getVisibility());
	}
}
