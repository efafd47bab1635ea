/*
 * Robolectric tests that drive the product page against the shop server: opening a sale by id, its
 * price steps, tabs and buy records, setting and cancelling price reminders, sharing, buying
 * within the quantity limit, and the buy button's label for each pushed record. The helpers share
 * one controller, `page`, which open() replaces on every call, so a test that destroys the page
 * acts on the one opened last. An action that needs a member clicks once, lets logIn() complete
 * the LoginActivity that click started, then clicks again. All waiting goes through Host.waitFor,
 * which runs the main looper while replies arrive on other threads.
 */
package com.Solvivio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.Solvivio.app.Host;
import com.Solvivio.app.MsApplication;
import com.Solvivio.app.PriceWatcher;
import com.Solvivio.app.R;
import com.Solvivio.data.UserSession;
import com.Solvivio.model.FastbuyGoods;
import com.Solvivio.model.FastbuyRecord;
import com.Solvivio.model.FastbuyStatus;
import com.Solvivio.model.Goods;
import com.Solvivio.model.PriceItem;
import com.Solvivio.view.BuyFullTipsDialog;
import com.Solvivio.view.ConfirmDialog;
import com.Solvivio.view.NumberBuyDialog;
import com.Solvivio.view.ShareDialog;
import com.Solvivio.view.TimeSelectDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Random;

/** Jobs 7-10: the product page, price reminders, sharing and buying, against the stub shop. */
@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {

	/**
	 * Controller of the page opened last by open() or openRunning(); priceReminder pauses, stops
	 * and destroys it so that only the reminder machinery is left running.
	 */
	static ActivityController<ProductActivity> page;

	/** Opens a sale's page as a tap on a list item does, and waits for info, price and records. */
	static ProductActivity open(String id) {
		// The id travels as a string extra named "id", the same form the tests find in the intents
		// of reminder and push notifications.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class).putExtra("id", id);
		// setup() runs create, start, resume and visible, so the page's requests are already under
		// way when the wait below begins.
		page = Robolectric.buildActivity(ProductActivity.class, intent).setup();
		ProductActivity p = page.get();
		// An adapter on the buy records list is taken as the sign that loading is done; the other
		// lists are read afterwards without waits of their own.
		Host.waitFor(() -> ((ListView) p.findViewById(R.id.buyDoneListView)).getAdapter() != null);
		return p;
	}

	/** Logs a new member in on the LoginActivity the page started, as the user would; returns the phone. */
	static String logIn(Activity page) {
		// follow() asserts that the page's last started activity is LoginActivity and builds it
		// from that intent, so the click just before must have started the login.
		LoginActivity login = Host.follow(page, LoginActivity.class);
		// "13" followed by a nine-digit number from 100000000 to 999999999 gives an eleven-digit
		// phone; nextInt returning 0 yields "13100000000". A random number makes each call a new
		// member.
		String phone = "13" + (100000000 + new Random().nextInt(900000000));
		login.phoneEdit.setText(phone);
		// Asking for a code makes the server write it to its log, where smsCode reads it back.
		login.verifyButton.performClick();
		login.codeEdit.setText(Host.smsCode(phone));
		login.loginButton.performClick();
		// The login activity finishing is taken as the member being logged in; the page is not
		// resumed again here.
		Host.waitFor(login::isFinishing);
		return phone;
	}

	/**
	 * Looks the id up in a View, a Dialog or, failing both, an Activity, and returns the found
	 * TextView's text; any other parent fails with ClassCastException.
	 */
	static String text(Object parent, int id) {
		View view = parent instanceof View ? ((View) parent).findViewById(id)
				: parent instanceof Dialog ? ((Dialog) parent).findViewById(id) : ((Activity) parent).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	static String tip(BaseActivity activity) {
		// Gives "" when there is no tip dialog or it is hidden, so a wait on tip(p).equals(...)
		// keeps polling instead of hitting null.
		return activity.tipDialog == null || !activity.tipDialog.isShowing() ? "" : text(activity.tipDialog, R.id.tipTextView);
	}

	/**
	 * Waits until the latest dialog Robolectric recorded is showing and is an instance of one of
	 * the given types; with several types the caller tells by instanceof which one came.
	 */
	static Dialog waitForDialog(Class<?>... types) {
		Host.waitFor(() -> {
			for (Class<?> type : types) {
				if (type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing()) {
					return true;
				}
			}
			return false;
		});
		// The latest dialog is read again here, so a dialog shown between the last check and this
		// line is the one returned.
		return ShadowDialog.getLatestDialog();
	}

	static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** The page's own price record with some fields changed. */
	static FastbuyRecord record(ProductActivity p, String status, int lastnum, String hasbuy) throws Exception {
		// Rebuilding flashSale from its JSON text leaves the page's own record untouched; only
		// status, lastnum and hasbuy differ in the returned copy.
		return new FastbuyRecord(new JSONObject(p.flashSale.toString()).put("status", status).put("lastnum", lastnum)
				.put("hasbuy", hasbuy).toString());
	}

	@Test
	public void productPage() {
		ProductActivity p = open("101");
		assertEquals("手冲咖啡礼盒", text(p, R.id.tv_title));
		assertEquals("包邮", text(p, R.id.tv_post));
		PriceItem now = p.flashSale.getPriceInfo();
		// getPrice() is an int, so the expected text carries no decimals, only the ￥ prefix.
		assertEquals("￥" + now.getPrice(), text(p, R.id.tv_nowprice));
		// One step per price, the current one marked.
		ViewGroup steps = (ViewGroup) p.priceTimeView.getChildAt(0);
		// The price time view's first child holds one view per price step; this sale has seven.
		assertEquals(7, steps.getChildCount());
		for (int i = 0; i < 7; i++) {
			ViewGroup step = (ViewGroup) steps.getChildAt(i);
			// Each step's second child is its price label, written with 元 after the number.
			assertEquals(p.product.getPrices().get(i).getPrice() + "元", ((TextView) step.getChildAt(1)).getText().toString());
			// Only the step whose index equals the current price's order_by is selected, so
			// order_by counts from 0.
			assertEquals(i == now.getOrderBy(), step.isSelected());
		}
		// Tabs: product images, story, buy records; both tab bars follow.
		ListView images = (ListView) p.findViewById(R.id.productListView);
		assertEquals(2, images.getAdapter().getCount());
		// An image that arrives redraws the list once; the redraw finds it shown and stops there.
		View row = images.getAdapter().getView(0, null, images);
		// The first getView starts the image load; the row is kept so the same view can be handed
		// back as convertView below.
		Host.waitFor(() -> ((ImageView) row.findViewById(R.id.iv_product)).getDrawable() != null);
		// A one-element array lets the anonymous observer count notifications.
		int[] redraws = {0};
		images.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				redraws[0]++;
			}
		});
		// Rebinding the row while its image is already drawn must not notify observers; any count
		// above zero means each bind triggers another redraw.
		images.getAdapter().getView(0, row, images);
		assertEquals(0, redraws[0]);
		p.topTabs.findViewById(R.id.btn_story).performClick();
		// Clicking the story tab on the top bar moves the bottom bar to index 1 as well.
		assertEquals(1, p.bottomTabs.getSelecedtIndex());
		assertEquals(View.VISIBLE, p.findViewById(R.id.storyListView).getVisibility());
		assertEquals(View.GONE, p.findViewById(R.id.productListView).getVisibility());
		assertEquals(1, ((ListView) p.findViewById(R.id.storyListView)).getAdapter().getCount());
		p.bottomTabs.findViewById(R.id.btn_buy_done).performClick();
		// The bottom bar's records tab moves the top bar in turn, so both bars index product 0,
		// story 1, records 2.
		assertEquals(2, p.topTabs.getSelecedtIndex());
		assertEquals(View.VISIBLE, p.findViewById(R.id.buyDoneListView).getVisibility());
		assertEquals(View.GONE, p.findViewById(R.id.storyListView).getVisibility());
		p.topTabs.findViewById(R.id.btn_product).performClick();
		assertEquals(View.VISIBLE, p.findViewById(R.id.productListView).getVisibility());
		assertEquals(View.GONE, p.findViewById(R.id.buyDoneListView).getVisibility());
	}

	@Test
	public void priceReminder() {
		// A reminder needs a sale that has not ended; openRunning tries 201, 203 and 204 in that
		// order.
		ProductActivity p = openRunning("201", "203", "204");
		String id = p.product.getId() + "";
		// With nobody logged in, this click starts the login instead of showing the time dialog.
		p.alarmButton.performClick();
		logIn(p);
		// Setting: the next step is chosen, stored and sent to the shop.
		int step = Math.min(p.flashSale.getPriceInfo().getOrderBy() + 1, 6);
		p.alarmButton.performClick();
		waitForDialog(TimeSelectDialog.class).findViewById(R.id.ok).performClick();
		// The reminder lives in UserSession under the product id and records the chosen step's
		// order_by.
		assertEquals(step, new UserSession(p).getClockEntry(p.product.getId()).getOrderBy());
		Host.waitFor(() -> tip(p).equals("已设置"));
		assertEquals("取消提醒", p.alarmButton.getText().toString());
		// Cancelling.
		p.alarmButton.performClick();
		assertNull(new UserSession(p).getClockEntry(p.product.getId()));
		assertEquals("设置提醒", p.alarmButton.getText().toString());
		Host.waitFor(() -> tip(p).equals("已取消"));
		// Set again and leave the page; when the step's time has come, a notification opens the product.
		p.alarmButton.performClick();
		waitForDialog(TimeSelectDialog.class).findViewById(R.id.ok).performClick();
		// The price is read while the reminder exists, since the notification text must carry it
		// and the entry is gone once it fires.
		String price = new UserSession(p).getClockEntry(p.product.getId()).getPrice();
		page.pause().stop().destroy();
		// Each round moves the main looper 30 s ahead and gives other threads 50 ms; 200 rounds
		// cover 100 minutes of looper time, and the loop ends at the first notification.
		for (int i = 0; i < 200 && shadowOf(notifications()).size() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
			sleep(50);
		}
		// If no notification came, get(0) throws and the test fails.
		Notification n = shadowOf(notifications()).getAllNotifications().get(0);
		assertEquals(p.product.getTitle() + "价格已降为" + price + "元，请速来抢购", n.tickerText.toString());
		Intent intent = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(ProductActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(id, intent.getStringExtra("id"));
		// A fired reminder is removed from the session.
		assertNull(new UserSession(p).getClockEntry(p.product.getId()));
	}

	@Test
	public void share() {
		ProductActivity p = open("101");
		PriceItem now = p.flashSale.getPriceInfo();
		// The offer is the drop from the current price to the next step, an int difference widened
		// to double: 128 now and 98 next would show "分享立减30.0元". The sale must not be at its last
		// step, or get(orderBy + 1) throws.
		double off = now.getPrice() - p.product.getPrices().get(now.getOrderBy() + 1).getPrice();
		assertEquals("分享立减" + off + "元", text(p, R.id.btn_share));
		p.shareButton.performClick();
		waitForDialog(ShareDialog.class).findViewById(R.id.iv_weixin).performClick();
		// WeChat took it: the reward shows and the offer is used.
		assertEquals(View.VISIBLE, p.findViewById(R.id.reward).getVisibility());
		// After a share the button drops the amount and reads only 分享.
		assertEquals("分享", text(p, R.id.btn_share));

		// Sharing the app: loading while WeChat is open, gone on return.
		ActivityController<Share7DiscountActivity> c = Robolectric.buildActivity(Share7DiscountActivity.class).setup();
		c.get().findViewById(R.id.iv_weixin_friend).performClick();
		assertTrue(c.get().progressDialog.isShowing());
		// Pausing then resuming plays leaving for WeChat and coming back; the progress dialog is
		// dismissed on resume.
		c.pause().resume();
		assertFalse(c.get().progressDialog.isShowing());
	}

	@Test
	public void buy() {
		ProductActivity p = open("101");
		// The unit price as an int, so the totals below also print with no decimals.
		int price = p.flashSale.getPriceInfo().getPrice();
		p.buyButton.performClick();
		String phone = logIn(p);
		p.buyButton.performClick();
		Dialog d = waitForDialog(NumberBuyDialog.class);
		// Sale 101 limits each member to two.
		assertEquals("（限购2份）", text(d, R.id.tv_number_tip));
		View minus = d.findViewById(R.id.tv_minus), plus = d.findViewById(R.id.tv_plus);
		// The quantity stays within 1 and unit_max.
		minus.performClick();
		assertEquals("1", text(d, R.id.tv_number));
		// Three clicks from 1 would reach 4; the count stops at 2, and plus is marked selected to
		// show the limit.
		plus.performClick();
		plus.performClick();
		plus.performClick();
		assertEquals("2", text(d, R.id.tv_number));
		// The total is the unit price times the count, here twice the price.
		assertEquals("￥" + price * 2, text(d, R.id.tv_money));
		assertTrue(plus.isSelected());
		minus.performClick();
		assertEquals("1", text(d, R.id.tv_number));
		d.findViewById(R.id.btn_next).performClick();
		// A normal order of a member with no address yet goes to adding one.
		Host.waitFor(() -> !d.isShowing());
		assertEquals(AddAddressActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
		// The chosen quantity is kept in the app config as text with 份 after it.
		assertEquals("1份", MsApplication.config.getString("goods_number"));
		// Buying again: the shop's "fail" shows its message; a touch closes it.
		p.buyButton.performClick();
		Dialog fail = waitForDialog(ConfirmDialog.class);
		assertEquals("你已经买过了", text(fail, R.id.text));
		// A single ACTION_DOWN at the corner is enough to dismiss it.
		fail.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertFalse(fail.isShowing());
		// The page opened again shows the purchase on top of the records and no buying.
		ProductActivity again = open("101");
		assertEquals("你已买过", text(again, R.id.btn_buy));
		assertFalse(again.buyButton.isClickable());
		// For a member who has bought, the page opens on the records tab.
		assertEquals(2, again.bottomTabs.getSelecedtIndex());
		ListView records = (ListView) again.findViewById(R.id.buyDoneListView);
		// The newest record is the first row.
		View row = records.getAdapter().getView(0, null, records);
		// The phone keeps its first three and last four digits with four stars between:
		// 13100000000 shows as 131****0000.
		assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(row, R.id.tv_username));
		// A record shows the unit price and count as ￥priceX1.
		assertEquals("￥" + price + "X1", text(row, R.id.tv_buynum));
	}

	@Test
	public void soldOut() {
		// Sale 202 has 3 in stock: one member buys what is left, the next finds it sold out.
		ProductActivity p = open("202");
		p.buyButton.performClick();
		logIn(p);
		p.buyButton.performClick();
		// Either dialog may come: the quantity dialog while stock is left, or the full-tips dialog
		// if an earlier run already took it.
		Dialog d = waitForDialog(NumberBuyDialog.class, BuyFullTipsDialog.class);
		if (d instanceof NumberBuyDialog) {
			// Three clicks raise the count from 1 toward the sale's limit to take what is left.
			for (int i = 0; i < 3; i++) {
				d.findViewById(R.id.tv_plus).performClick();
			}
			d.findViewById(R.id.btn_next).performClick();
			// The order request must end before the logout below.
			Host.waitFor(() -> !p.progressDialog.isShowing());
			// Clearing the activities the order started lets follow() in logIn see the login that
			// the next click starts.
			shadowOf(p).clearNextStartedActivities();
			new UserSession(p).logout();
			p.buyButton.performClick();
			logIn(p);
			p.buyButton.performClick();
			// The second member gets the full-tips dialog instead of a quantity to choose.
			waitForDialog(BuyFullTipsDialog.class);
		}
	}

	@Test
	public void buyButtonStates() throws Exception {
		ProductActivity p = open("101");
		// Each record arrives as a push; the member's part (hasbuy) is empty in pushes.
		Object[][] cases = {
				{"unactive", 50, "", "即将开始", false},
				{"history", 50, "", "已结束", false},
				{"active", 0, "0", "已抢光", false},
				{"active", 50, "0", "立即抢购", true},
				{"active", 50, "1", "你已买过", false},
				{"active", 49, "", "你已买过", false},
				{"active", 49, "0", "立即抢购", true}};
		// Each case is status, lastnum, hasbuy, expected label and expected clickability. Order
		// matters: an empty hasbuy keeps what the page knew from the record before, so the sixth
		// case shows 你已买过 only because the fifth set "1", and the last case's "0" clears it.
		for (Object[] c : cases) {
			p.onPush(record(p, (String) c[0], (Integer) c[1], (String) c[2]));
			assertEquals(c[3], text(p, R.id.btn_buy));
			assertEquals(c[4], p.buyButton.isClickable());
			// Clickable and selected always move opposite: a buyable button is clickable and not
			// selected.
			assertEquals(c[4], !p.buyButton.isSelected());
		}
		// A push for another sale changes nothing.
		p.onPush(new FastbuyRecord(new JSONObject(record(p, "history", 0, "1").toString()).put("fastbuyid", 999).toString()));
		assertEquals("立即抢购", text(p, R.id.btn_buy));
	}

	@Test
	public void reminderStep() {
		// Setting a member id lets the session store reminders, which belong to member 1001.
		new UserSession(RuntimeEnvironment.getApplication()).setMemberId("1001");
		ProductActivity p = open("101");
		List<PriceItem> prices = p.product.getPrices();
		// The dialog's callback does nothing; only savePriceClock's effect on the session is
		// checked.
		TimeSelectDialog dialog = new TimeSelectDialog(p, p.product, p.flashSale, index -> {
		});
		// The step after the current price is offered; at the last step, the last one.
		int[][] cases = {{2, 3}, {0, 1}, {6, 6}};
		for (int[] c : cases) {
			dialog.setSelectedPrice(prices.get(c[0]));
			dialog.savePriceClock();
			FastbuyGoods clock = new UserSession(p).getClockEntry(101);
			assertEquals(c[1], clock.getOrderBy());
			// The stored entry also keeps the step's price id and its price as text.
			assertEquals(prices.get(c[1]).getId(), clock.getString("price_id"));
			assertEquals(prices.get(c[1]).getPrice() + "", clock.getPrice());
		}
		// A price of no step keeps the choice; dragging the bar picks the nearest stop.
		dialog.setSelectedPrice(new PriceItem(new Goods("{\"id\":\"1\"}")));
		dialog.savePriceClock();
		assertEquals(6, new UserSession(p).getClockEntry(101).getOrderBy());
		SeekBar bar = dialog.findViewById(R.id.skbProgress);
		// Progress 24 and 25 fall on either side of the boundary between the stops saved as steps
		// 2 and 3.
		int[][] drags = {{24, 2}, {25, 3}};
		for (int[] drag : drags) {
			bar.setProgress(drag[0]);
			dialog.savePriceClock();
			assertEquals(drag[1], new UserSession(p).getClockEntry(101).getOrderBy());
		}
		// Another member signing in on the same session has none of these reminders.
		UserSession session = new UserSession(p);
		assertEquals(101, session.getClockEntry(101).getFastbuyId());
		// Reminders are kept per member: after logout and a different member id, sale 101 has
		// none.
		session.logout();
		session.setMemberId("1002");
		assertNull(session.getClockEntry(101));
	}

	@Test
	public void watcherDecision() throws Exception {
		// PriceWatcher needs the app's service, which starts asynchronously.
		Host.waitFor(() -> MsApplication.getInstance().getService() != null);
		// Reminders are a member's: the page asks for a login first.
		new UserSession(RuntimeEnvironment.getApplication()).setMemberId("1001");
		// The watcher waits for step 6 of sale 101.
		PriceWatcher watcher = new PriceWatcher(new FastbuyGoods(
				"{\"fastbuy_id\":\"101\",\"goods_title\":\"咖啡\",\"price\":\"98\",\"orderby\":\"6\"}"));
		// The chosen step is on: notify now.
		watcher.onPriceUpdate(price(6));
		assertEquals(1, shadowOf(notifications()).size());
		notifications().cancelAll();
		// The step before it: wait for its end (ttl) and a minute, then notify.
		watcher.onPriceUpdate(price(5));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(159999));
		assertEquals(0, shadowOf(notifications()).size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(1, shadowOf(notifications()).size());
		notifications().cancelAll();
		// Further off: after that wait it asks the shop again and waits for the step it hears of.
		watcher.onPriceUpdate(price(3));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(160));
		// hasCallbacks(watcher) shows the watcher has posted itself again to wait for the step it
		// heard of.
		Host.waitFor(() -> watcher.hasCallbacks(watcher));
		assertEquals(0, shadowOf(notifications()).size());
	}

	/** A price record of sale 101 at the given step, 100 s before that step ends. */
	static FastbuyRecord price(int step) {
		// The price id is 10100 plus the step, 10105 for step 5; time 1000 and ttl 1100 leave 100
		// s of the step.
		return new FastbuyRecord("{\"fastbuyid\":101,\"lastnum\":5,\"time\":1000,\"status\":\"active\",\"currprice\":"
				+ "{\"id\":" + (10100 + step) + ",\"order_by\":" + step + ",\"price\":98,\"ttl\":1100}}");
	}

	/** The first of the sales that has not ended: the stub's "min" sales run for two hours or less from its start. */
	static ProductActivity openRunning(String... ids) {
		// Each attempt replaces `page`; the first sale whose status is not history is returned.
		for (String id : ids) {
			ProductActivity p = open(id);
			if (p.flashSale.getStatus() != FastbuyStatus.history) {
				return p;
			}
		}
		throw new AssertionError("no running sale");
	}

	/**
	 * Turns an interruption into an AssertionError so that callers need no throws clause.
	 */
	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
