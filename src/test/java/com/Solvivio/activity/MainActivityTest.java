/*
 * Checks the main screen with the main looper advanced by hand through idleFor, so timed steps can
 * be checked just before and just after their delay. Most tests start from loaded(), which builds
 * MainActivity and waits until neither tab list is loading. Sales appear as Promotion rows whose
 * text, status and price bar are compared with the model. The filter menu, the pull-down history
 * page, the tips bar and the update dialog with its download service are each driven by their own
 * taps and touches.
 */
package com.Solvivio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Solvivio.app.Host;
import com.Solvivio.app.MsApplication;
import com.Solvivio.app.MsService;
import com.Solvivio.app.R;
import com.Solvivio.app.UpdateService;
import com.Solvivio.model.AppUpdate;
import com.Solvivio.model.Promotion;
import com.Solvivio.view.CircleProgress;
import com.Solvivio.view.ConfirmDialog;
import com.Solvivio.view.GoodsListView;
import com.Solvivio.view.PullToRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Jobs 1-5 on the main screen: start, sale lists, filter menu, history, tips and app update. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Popups and started services are read from this application's shadow.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void startShowsSplashThenMain() {
		assertNotNull(MsService.getInstance());
		assertTrue(new File(MsApplication.getCacheDirPath()).isDirectory());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// At 2900 ms nothing has been started yet, and the next 100 ms finishes the splash, so its
		// delay lies above 2.9 s and at most 3 s.
		idleFor(2900);
		assertNull(shadowOf(splash).peekNextStartedActivity());
		idleFor(100);
		assertTrue(splash.isFinishing());
		MainActivity main = Host.follow(splash, MainActivity.class);
		assertEquals("首页", text(main.findViewById(R.id.title)));
	}

	@Test
	public void listsShowSalesAndOpenProduct() {
		MainActivity main = loaded();
		GoodsListView day = list(main, 0);
		assertEquals("手冲咖啡礼盒", ((Promotion) day.getList().get(0)).getTitle());
		for (int i = 0; i < day.getCount(); i++) {
			Promotion p = (Promotion) day.getList().get(i);
			View row = day.adapter.getView(i, null, day);
			assertEquals(p.getTitle(), text(row.findViewById(R.id.tv_title)));
			assertEquals(p.getPrice(), text(row.findViewById(R.id.tv_nowprice)));
			assertEquals("￥" + p.getMaxPrice(), text(row.findViewById(R.id.tv_max_price)));
			assertEquals(p.getRemaining() + "", ((CircleProgress) row.findViewById(R.id.progress)).getSubTitle());
			// Only reminded sales show their status and countdown; an upcoming sale's time counts
			// down to its start, any other sale's time shows what remains.
			boolean upcoming = p.getStatusText().equals("即将开始");
			if (p.isReminded()) {
				assertEquals(p.getStatusText(), text(row.findViewById(R.id.stick)));
				assertTrue(text(row.findViewById(R.id.tv_time)).contains(upcoming ? "后" : "还剩"));
			}
			boolean selling = p.getStatusText().equals("正在进行");
			// The price bar shows only on sales now running, and upcoming or ended rows hide it.
			assertEquals(selling ? View.VISIBLE : View.GONE, row.findViewById(R.id.bar_price).getVisibility());
		}
		for (Object p : list(main, 1).getList()) {
			assertTrue(((Promotion) p).getId() > 200);
		}
		day.adapter.getView(0, null, day).findViewById(R.id.layout_goods_item).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ProductActivity.class.getName(), intent.getComponent().getClassName());
		// The product screen gets the sale id as a string extra, here "101" for the first daily
		// row.
		assertEquals("101", intent.getStringExtra("id"));
	}

	@Test
	public void activeTabOpensFilterMenu() {
		MainActivity main = loaded();
		GoodsListView day = list(main, 0);
		// leftArrow's tag records the menu state: 0 while closed, 1 while open.
		assertEquals(0, main.leftArrow.getTag());
		main.everyDayTab.performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals(1, main.leftArrow.getTag());
		ListView menu = popup.getContentView().findViewById(R.id.listView);
		assertEquals("即将开始", text(menu.getAdapter().getView(1, null, menu).findViewById(R.id.textView)));
		// Picking row 1 closes the menu and scrolls the list so the first upcoming sale is the top
		// row, right after the last running one. idleFor(0) runs the scroll the tap posted.
		// Picking row 0 later scrolls back to position 0.
		menu.performItemClick(null, 1, 1);
		idleFor(0);
		assertFalse(popup.isShowing());
		assertEquals(0, main.leftArrow.getTag());
		assertEquals("即将开始", ((Promotion) day.getList().get(day.getFirstVisiblePosition())).getStatusText());
		assertEquals("正在进行", ((Promotion) day.getList().get(day.getFirstVisiblePosition() - 1)).getStatusText());
		main.everyDayTab.performClick();
		menu.performItemClick(null, 0, 0);
		idleFor(0);
		assertEquals(0, day.getFirstVisiblePosition());
	}

	@Test
	public void pullDownShowsHistoryAndBackReturnsHome() {
		MainActivity main = loaded();
		View pull = ((View) main.pages.get(0)).findViewById(R.id.freshView);
		long t = SystemClock.uptimeMillis();
		// A drag at x=50 from y=100 to y=1000: the small first move starts the pull, the long
		// second move pulls far enough, and UP at the same spot lets go, which opens the history
		// page.
		int[] ys = {100, 110, 1000, 1000};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < 4; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 50, ys[i], 0));
		}
		// The history container shows at once, while the title and the other views change only
		// after 500 ms of looper time.
		assertEquals(View.VISIBLE, main.containerH.getVisibility());
		// the header can carry the time of the last refresh
		((PullToRefreshView) pull).setLastUpdated("刚刚");
		assertEquals("刚刚", text(pull.findViewById(R.id.pull_to_refresh_updated_at)));
		idleFor(500);
		assertEquals("历史抢拍", text(main.findViewById(R.id.title)));
		assertEquals(View.GONE, main.container.getVisibility());
		assertEquals(View.GONE, main.btnUser.getVisibility());
		GoodsListView history = main.containerH.findViewById(R.id.goodsListView);
		assertTrue(history.getCount() > 0);
		for (Object p : history.getList()) {
			assertEquals("已结束", ((Promotion) p).getStatusText());
		}
		// The history page has no filter menu, so tapping the tab there opens no popup.
		main.everyDayTab.performClick();
		assertNull(shadowOf(app).getLatestPopupWindow());

		main.btnBack.performClick();
		idleFor(0);
		assertEquals("首页", text(main.findViewById(R.id.title)));
		assertEquals(View.VISIBLE, main.container.getVisibility());
		assertEquals(View.VISIBLE, main.btnUser.getVisibility());
		// Going back restores the title, home list and user button at once, but the history
		// container is hidden only after another 500 ms.
		idleFor(500);
		assertEquals(View.GONE, main.containerH.getVisibility());
	}

	@Test
	public void tipsAndUpdateDownload() throws Exception {
		// listResponseCount is static, so it is zeroed before this screen is built; the tips and
		// the update dialog awaited below come after the list replies.
		MainActivity.listResponseCount = 0;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.waitFor(() -> main.homepageTips.getVisibility() == View.VISIBLE && ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
		assertEquals("每件商品每天或每15分钟降价一次，库存有限，先到先得", text(main.tipsText));
		main.btnClose.performClick();
		assertEquals(View.GONE, main.homepageTips.getVisibility());

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(text(dialog.findViewById(R.id.text)).startsWith("1. 商品页显示实时价格"));
		// The right button accepts the update and starts UpdateService with the download address
		// in the udpate_url extra.
		dialog.findViewById(R.id.dialog_btn_right).performClick();
		Intent start;
		do {  // the bound MsService is listed too
			start = shadowOf(app).getNextStartedService();
		} while (!start.getComponent().getClassName().equals(UpdateService.class.getName()));
		assertEquals("http://shop.example/files/app-update.apk", start.getStringExtra("udpate_url"));
		// Android's part: the device has room, and the system starts the service.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		// startCommand(0, 1) passes flags 0 and start id 1, as a first start from the system
		// would, and the service ends by asking to install the file.
		Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
		Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The APK path comes from the install intent's data URI, and its bytes are read back to
		// check the download was saved whole.
		File apk = new File(install.getData().getPath());
		assertEquals("UPDATE_2.apk", apk.getName());
		assertEquals("stand-in update file, version 2\n", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
		// 33333333 is the id under which the update notification is posted.
		Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(33333333);
		// A progress tick queued while the looper waited may rewrite the text after showComplete, so
		// the install link and the full bar are read.
		assertEquals(Intent.ACTION_VIEW, shadowOf(done.contentIntent).getSavedIntent().getAction());
		// contentView is a RemoteViews, so it is inflated into a throwaway FrameLayout to read its
		// progress bar.
		View content = done.contentView.apply(app, new FrameLayout(app));
		assertEquals(100, ((ProgressBar) content.findViewById(R.id.pbProcess)).getProgress());
	}

	@Test
	public void laterClosesAppOnlyWhenFlagged() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int flag = 0; flag < 2; flag++) {
			// With app_flag 0, "later" only closes the dialog; with app_flag 1 it also finishes
			// the main screen. The flag-0 pass runs first because after flag 1 the screen is
			// already finishing.
			main.showUpdateDialog(new AppUpdate("{\"app_version\":2,\"app_des\":\"x\",\"app_flag\":" + flag + "}"));
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals("以后再说", text(dialog.findViewById(R.id.dialog_btn_left)));
			dialog.findViewById(R.id.dialog_btn_left).performClick();
			assertFalse(dialog.isShowing());
			assertEquals(flag == 1, main.isFinishing());
		}
	}

	/**
	 * Returns only when neither tab is still loading, so row counts and contents are final.
	 */
	private static MainActivity loaded() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.waitFor(() -> !list(main, 0).isLoading() && !list(main, 1).isLoading());
		return main;
	}

	private static GoodsListView list(MainActivity main, int tab) {
		// pages holds the tab pages as plain Objects, hence the cast to View.
		return ((View) main.pages.get(tab)).findViewById(R.id.goodsListView);
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static void idleFor(long ms) {
		// Advances the main looper's clock by ms and runs everything due by then; 0 runs only what
		// is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
