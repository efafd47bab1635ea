/*
 * Prints the main screen as plain text. It runs the splash screen for three seconds of looper time
 * and takes the MainActivity it starts. Once both sale tabs have rows, it prints each tab's name
 * and, for every row, the title, price, status and time. It ends with the tips text when the tips
 * bar is showing.
 */
package com.Solvivio.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.Solvivio.app.Host;
import com.Solvivio.app.R;
import com.Solvivio.view.GoodsListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The start command: opens the launcher activity and prints what the main screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Test
	public void start() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		MainActivity main = Host.follow(splash, MainActivity.class);
		// The two tab lists fill separately, so printing starts only when each has at least one
		// row.
		Host.waitFor(() -> lists(main)[0].getCount() > 0 && lists(main)[1].getCount() > 0);
		System.out.println("== " + text(main, R.id.title) + " ==");
		TextView[] tabs = {main.everyDayTab, main.fifteenMinTab};
		for (int tab = 0; tab < 2; tab++) {
			System.out.println("[" + tabs[tab].getText() + "]");
			GoodsListView list = lists(main)[tab];
			for (int i = 0; i < list.getCount(); i++) {
				View row = list.adapter.getView(i, null, list);
				System.out.println("  " + text(row, R.id.tv_title) + "  ￥" + text(row, R.id.tv_nowprice)
						+ "  " + text(row, R.id.stick) + " " + text(row, R.id.tv_time));
			}
		}
		if (main.homepageTips.getVisibility() == View.VISIBLE) {
			System.out.println("tips: " + main.tipsText.getText());
		}
	}

	/**
	 * Tab 0 and tab 1 are the first two entries of pages, and each page holds its own
	 * goodsListView.
	 */
	private static GoodsListView[] lists(MainActivity main) {
		return new GoodsListView[] {
				((View) main.pages.get(0)).findViewById(R.id.goodsListView),
				((View) main.pages.get(1)).findViewById(R.id.goodsListView)};
	}

	private static CharSequence text(Object parent, int id) {
		View view = parent instanceof View ? ((View) parent).findViewById(id) : ((MainActivity) parent).findViewById(id);
		// A missing or non-text view prints as empty, and line breaks become spaces so each row
		// stays on one printed line.
		return view instanceof TextView ? ((TextView) view).getText().toString().replace('\n', ' ') : "";
	}
}
