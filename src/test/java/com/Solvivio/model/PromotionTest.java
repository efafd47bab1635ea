/*
 * Checks Promotion's status code for a time given in milliseconds, and its remaining count, status
 * text and countdown against the real clock, before and after pausing.
 */
package com.Solvivio.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Promotion's status, remaining and countdown rules. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {
	/**
	 * Max is always 12; a null lastnum leaves the key unset, which the cases below read as full
	 * stock for a running sale.
	 */
	private static Promotion sale(long uptime, long downtime, Integer lastnum) {
		Promotion p = new Promotion();
		p.put("max", 12);
		p.put("uptime", uptime);
		p.put("downtime", downtime);
		if (lastnum != null) {
			p.put("lastnum", lastnum);
		}
		return p;
	}

	@Test
	public void statusCodeAtGivenTime() {
		Promotion p = sale(1000, 2000, 5);
		// The time is in milliseconds while uptime and downtime are in seconds: 999000 is 999 s,
		// one second before uptime 1000, giving 1, and both ends of the window, 1000000 and
		// 2000000, give 0.
		assertEquals(1, p.getStatusCode(999000));
		assertEquals(0, p.getStatusCode(1000000));
		assertEquals(0, p.getStatusCode(1500000));
		assertEquals(0, p.getStatusCode(2000000));
		assertEquals(2, p.getStatusCode(2000001));
		// Inside the window, lastnum 0 gives 3 instead of 0.
		assertEquals(3, sale(1000, 2000, 0).getStatusCode(1500000));
	}

	@Test
	public void remainingStatusAndCountdown() {
		long now = System.currentTimeMillis() / 1000;
		Promotion running = sale(now - 100, now + 5000, null);
		assertEquals(12, running.getRemaining());
		assertEquals("正在进行", running.getStatusText());
		// About 5000 seconds left is shown in whole hours, here one.
		assertEquals("还剩<br><b>1小时</b>", running.getCountdownText());
		running.setPaused(true);
		// Pausing zeroes remaining, switches the text to 已抢光 and empties the countdown.
		assertEquals(0, running.getRemaining());
		assertEquals("已抢光", running.getStatusText());
		assertEquals("", running.getCountdownText());

		Promotion ended = sale(now - 5000, now - 100, null);
		assertEquals(0, ended.getRemaining());
		assertEquals("已结束", ended.getStatusText());
		assertEquals("", ended.getCountdownText());
		assertEquals("已结束", sale(now - 5000, now - 100, 0).getStatusText());

		Promotion upcoming = sale(now + 7300, now + 9000, 3);
		// An upcoming sale reports its own lastnum, 3, not max; 7300 s before the start shows as
		// two hours.
		assertEquals(3, upcoming.getRemaining());
		assertEquals("即将开始", upcoming.getStatusText());
		assertEquals("<b>2小时后</b><br>开始", upcoming.getCountdownText());
		// lastnum 0 replaces the upcoming text, while an ended sale keeps its ended text either
		// way.
		assertEquals("已抢光", sale(now + 7300, now + 9000, 0).getStatusText());
	}
}
