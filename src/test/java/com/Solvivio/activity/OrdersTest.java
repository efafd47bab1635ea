/*
 * Exercises the order screens and the buying path against the shop's HTTP calls, which post()
 * sends as form bodies. member() registers a fresh random phone, logs in with its SMS code and
 * stores the member id and phone in UserSession, so every later screen acts as that member. sale()
 * picks a sale that is active with stock, and order() places one unit of it. The tests then drive
 * the order list, order details, product, address, confirmation and pay-result screens by taps,
 * and they feed hand-built pages to onResponse where paging is checked.
 */
package com.Solvivio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Solvivio.adapter.LogisticsAdapter;
import com.Solvivio.app.Host;
import com.Solvivio.app.R;
import com.Solvivio.app.wxapi.WXPayEntryActivity;
import com.Solvivio.data.AddressStore;
import com.Solvivio.data.ImageLoader;
import com.Solvivio.data.LoadCallback;
import com.Solvivio.data.UserSession;
import com.Solvivio.model.Address;
import com.Solvivio.model.Goods;
import com.Solvivio.model.Order;
import com.Solvivio.view.NumberBuyDialog;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Random;

/** Orders (list, pages, details), and buying through confirmation to the pay result. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
	@Test
	public void listAndDetails() throws Exception {
		String me = member();
		// Two orders from two sale groups; the list shows one as an unpicked pickup order with a
		// QR link and the other as a normal order being prepared.
		order(me, sale(101, 201, 203));
		order(me, sale(102, 204));
		OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		Host.waitFor(() -> list.orderAdapter.getCount() == 2);
		View pickup = list.orderAdapter.getView(0, null, list.orderListView);
		View normal = list.orderAdapter.getView(1, null, list.orderListView);
		assertEquals("未自提", text(pickup, R.id.tv_package_state));
		assertEquals(View.VISIBLE, pickup.findViewById(R.id.tv_look_QR_code).getVisibility());
		assertEquals("备货中", text(normal, R.id.tv_package_state));
		assertEquals("X1", text(normal, R.id.tv_number));

		normal.findViewById(R.id.layout_to).performClick();
		OrderDetailsActivity details = Host.follow(list, OrderDetailsActivity.class);
		Host.waitFor(() -> details.itemAdapter.getCount() > 0);
		assertEquals(View.VISIBLE, details.logisticsLayout.getVisibility());
		assertEquals(View.GONE, details.qrCodeLayout.getVisibility());
		assertEquals("备货中", details.orderStateView.getText().toString());
		assertEquals(text(normal, R.id.tv_name), details.goodsNameView.getText().toString());
		assertEquals("已下单", text(details.itemAdapter.getView(0, null, details.trackingList), R.id.tv_logistecsAddressInfo));
		// Only the newest step is orange, also in a row reused from it.
		LogisticsAdapter steps = new LogisticsAdapter(details, Arrays.asList(new Goods("{\"time\":\"2\",\"context\":\"已发货\"}"),
				new Goods("{\"time\":\"1\",\"context\":\"已下单\"}")));
		View step = steps.getView(0, null, details.trackingList);
		int orange = ((TextView) step.findViewById(R.id.tv_logistecsTime)).getCurrentTextColor();
		// Row 1 reuses row 0's view, so getView must reset the time colour to text_light rather
		// than keep the orange of the newest step.
		steps.getView(1, step, details.trackingList);
		assertEquals(details.getResources().getColor(R.color.text_light),
				((TextView) step.findViewById(R.id.tv_logistecsTime)).getCurrentTextColor());
		assertTrue(orange != details.getResources().getColor(R.color.text_light));

		pickup.findViewById(R.id.layout_to).performClick();
		OrderDetailsActivity qr = Host.follow(list, OrderDetailsActivity.class);
		// The QR code image replaces the loading text once it arrives.
		Host.waitFor(() -> qr.qrCodeView.getText().length() == 0);
		assertEquals(View.VISIBLE, qr.qrCodeLayout.getVisibility());
		assertEquals(View.GONE, qr.logisticsLayout.getVisibility());
		assertEquals("未自提", qr.orderStateView.getText().toString());
		assertEquals(text(pickup, R.id.tv_name), qr.zitiGoodsNameView.getText().toString());
		assertEquals("1份", qr.zitiGoodsNumberView.getText().toString());
	}

	@Test
	public void ordersComePageByPage() throws Exception {
		member();
		// One page: pulling up asks for nothing more.
		OrderListActivity single = firstPage(page(1, 1, 3));
		// firstPage gave a pager of current 1 and total 1 with three orders, so the pull-up asks
		// for nothing more.
		pullUp(single);
		assertEquals(1, single.pageNumber);
		assertEquals(3, single.orderListView.getCount());

		// Two pages: pulling up asks the shop for page 2 (this member has no orders there), and a
		// page's orders are added below the first page's.
		OrderListActivity list = firstPage(page(1, 2, 3));
		assertEquals(1, list.currentPage);
		assertEquals(2, list.totalPages);
		pullUp(list);
		// currentPage becomes 2 once the shop's own page-2 reply, which has no orders for this
		// member, has been handled.
		Host.waitFor(() -> list.currentPage == 2);
		assertEquals(2, list.pageNumber);
		// The built page 2 holds one order, P20, which is added after page 1's P10, P11 and P12 as
		// row index 3.
		list.onResponse(1, page(2, 2, 1), "myOrdersList");
		assertEquals(4, list.orderListView.getCount());
		assertEquals("P20", ((Order) list.orders.get(3)).getOrderId());

		// A row reused for another order shows that order's image, even when the image the row
		// asked for first comes later.
		ImageLoader images = ImageLoader.getInstance(list);
		String shown = ((Order) list.orders.get(0)).getGoodsImage();
		// loadDrawable returns a drawable here once the first order's image has loaded.
		Host.waitFor(() -> images.loadDrawable(shown, NO_CALLBACK) != null);
		// 0x100000 + nextInt(0xe00000) lies between 0x100000 and 0xefffff, so the name always has
		// six hex digits. Being random, it is not already loaded, so its load ends only after the
		// row is reused.
		String late = "http://shop.example/img/" + Integer.toHexString(0x100000 + new Random().nextInt(0xe00000)) + "_32x32.png";
		list.orders.add(new Order(new JSONObject().put("order_id", "L").put("good", new JSONObject().put("image", late))));
		View row = list.orderAdapter.getView(4, null, list.orderListView);
		// The row was made for the late order and asked for the late image; reusing it for order 0
		// must keep order 0's image even when the late image arrives afterwards.
		list.orderAdapter.getView(0, row, list.orderListView);
		Host.waitFor(() -> images.loadDrawable(late, NO_CALLBACK) != null);
		// Runs what the finished load posted to the main looper before the row is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(images.loadDrawable(shown, NO_CALLBACK), ((ImageView) row.findViewById(R.id.iv_goodsThumb)).getDrawable());
	}

	/**
	 * Ignores every call; the tests use it only to start or look up a load through loadDrawable.
	 */
	static final LoadCallback NO_CALLBACK = new LoadCallback() {
		@Override
		public void onProgress(int loaded) {
		}

		@Override
		public void onLoaded(Drawable result, String src) {
		}
	};

	@Test
	public void buyConfirmAndPay() throws Exception {
		member();
		// With no saved address, buying leads to the add-address screen.
		ProductActivity product = buy(sale(101, 201, 203));
		AddAddressActivity add = Host.follow(product, AddAddressActivity.class);
		add.nameEdit.setText("张三");
		// Opening the area picker and pressing done keeps its first choice, which the confirmation
		// shows ahead of the street.
		add.areaView.performClick();
		add.doneButton.performClick();
		add.addressEdit.setText("人民路1号");
		add.phoneEdit.setText("13912345678");
		add.saveButton.performClick();
		OrderConfirmationActivity confirm = Host.follow(add, OrderConfirmationActivity.class);
		assertEquals("张三", confirm.receiverNameView.getText().toString());
		assertEquals("北京市北京市东城区人民路1号", confirm.addressView.getText().toString());
		String money = confirm.moneyTipsView.getText().toString();

		// The pay result is set to ERR_OK only around the submit and put back to ERR_USER_CANCEL
		// even if the submit throws, so later tests start from a cancelled result.
		IWXAPI.setPayErrCode(BaseResp.ErrCode.ERR_OK);
		try {
			confirm.submitButton.performClick();
			Host.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		} finally {
			IWXAPI.setPayErrCode(BaseResp.ErrCode.ERR_USER_CANCEL);
		}
		// Payment comes back through WXPayEntryActivity, which then opens the pay result screen.
		PaySuccssActivity paid = Host.follow(Host.follow(confirm, WXPayEntryActivity.class), PaySuccssActivity.class);
		assertEquals("付款成功", text(paid, R.id.tv_pay_result_title));
		assertEquals("微信支付", text(paid, R.id.tv_pay_mode));
		assertEquals(product.product.getTitle(), text(paid, R.id.tv_goods_name));
		assertEquals("1份", text(paid, R.id.tv_goods_number));
		assertEquals(money, text(paid, R.id.tv_order_money));
		assertEquals(12, text(paid, R.id.tv_order_number).length());

		paid.findViewById(R.id.tv_do).performClick();
		Intent home = shadowOf(paid).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(paid.isFinishing());
		assertTrue(new UserSession(paid).isNewOrder());
	}

	@Test
	public void savedAddressGoesStraightToConfirmationAndAlipayUnpaid() throws Exception {
		member();
		// An address that is saved and set as last used makes buying skip the add-address screen.
		Address address = new Address();
		address.setName("李四");
		address.setArea("上海市/上海市/黄浦区");
		// The area's slash-separated parts are joined without the slashes before the street:
		// "上海市/上海市/黄浦区" plus "南京路2号" shows as "上海市上海市黄浦区南京路2号".
		address.setAreaCode("310101");
		address.setAddress("南京路2号");
		address.setNumber("13912345678");
		AddressStore store = new AddressStore(RuntimeEnvironment.getApplication());
		store.updateAddress(address);
		store.setLastAddress(address);
		ProductActivity product = buy(sale(101, 201, 203));
		OrderConfirmationActivity confirm = Host.follow(product, OrderConfirmationActivity.class);
		assertEquals("上海市上海市黄浦区南京路2号", confirm.addressView.getText().toString());

		// The pay result is left at its cancelled setting, so paying with aliRadio ends on the
		// failure title.
		confirm.aliRadio.performClick();
		confirm.submitButton.performClick();
		Host.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		PaySuccssActivity result = Host.follow(confirm, PaySuccssActivity.class);
		assertEquals("付款失败", text(result, R.id.tv_pay_result_title));
		assertEquals("支付宝", text(result, R.id.tv_pay_mode));
	}

	/** Opens the sale's page, taps buy, and takes one in the quantity dialog; the page then starts the next screen. */
	private static ProductActivity buy(int sale) {
		ProductActivity product = Robolectric.buildActivity(ProductActivity.class,
				new Intent().putExtra("id", "" + sale)).setup().get();
		// Buy is pressed only after priceParams has been filled from the sale's reply.
		Host.waitFor(() -> product.priceParams != null);
		product.buyButton.performClick();
		Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NumberBuyDialog);
		// btn_next accepts the dialog's quantity of one, which the later "1份" checks expect.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_next).performClick();
		Host.waitFor(() -> shadowOf(product).peekNextStartedActivity() != null);
		return product;
	}

	/** Opens the order list and, once the shop answered for page 1, gives it this page 1 instead. */
	private static OrderListActivity firstPage(String reply) {
		OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		// totalPages becoming 1 marks the shop's own page-1 reply as handled, and the built reply
		// is given after it so that reply cannot overwrite it.
		Host.waitFor(() -> list.totalPages == 1);
		list.onResponse(1, reply, "myOrdersList");
		// Runs what onResponse posted, so the rows are in place before the caller reads them.
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	private static String page(int current, int total, int count) throws Exception {
		JSONArray data = new JSONArray();
		for (int i = 0; i < count; i++) {
			// Order ids are "P" + page + index; for example page 2, index 0 gives P20. Every order
			// is one unit of the same goods, with ship_status 0 and type normal.
			data.put(new JSONObject().put("order_id", "P" + current + i).put("num", 1).put("total_amount", 98)
					.put("createtime", 1700000000).put("ship_status", 0).put("order_type", "normal")
					.put("good", new JSONObject().put("name", "礼盒").put("image", "http://shop.example/img/8b5a2b_320x320.png")));
		}
		// Rows sit under orders.data and paging under orders.pager, as current and total.
		return new JSONObject().put("orders", new JSONObject().put("data", data)
				.put("pager", new JSONObject().put("current", current).put("total", total))).toString();
	}

	/** Scrolls the order list to its end and drags it up past its footer, as a finger would. */
	private static void pullUp(OrderListActivity list) {
		// Scrolls to the last row first, because the drag below must start at the list's end to
		// pull the footer.
		list.orderListView.setSelection(list.orderListView.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		// From y=400 a 20 px move starts the drag and the next move goes 330 px further up; the
		// events are 20 ms apart.
		int[] ys = {400, 380, 50, 50};
		long time = SystemClock.uptimeMillis();
		for (int i = 0; i < actions.length; i++) {
			MotionEvent event = MotionEvent.obtain(time, time + i * 20, actions[i], 100, ys[i], 0);
			list.refreshView.dispatchTouchEvent(event);
			// Each obtained event is recycled after dispatch, as MotionEvent.obtain expects.
			event.recycle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A new member with a fresh random phone, logged in at the shop and set as the phone login sets it. */
	public static String member() throws Exception {
		// nextInt(100000000) gives 0 to 99999999, padded to 8 digits, so the phone always has 11
		// digits starting 139; for example, 42 gives 13900000042.
		String phone = "139" + String.format("%08d", new Random().nextInt(100000000));
		post("member-get_auth_code", "loginname=" + phone);
		String code = Host.smsCode(phone);
		// The SMS code serves as the password for member-login, and the reply's data.member_id is
		// the id returned.
		String id = new JSONObject(post("member-login", "loginname=" + phone + "&pass=" + code))
				.getJSONObject("data").getString("member_id");
		UserSession session = new UserSession(RuntimeEnvironment.getApplication());
		session.setMemberId(id);
		session.setPhoneNum(phone);
		return id;
	}

	/** The first of these sales that is on and has stock left (the stub server is shared). */
	static int sale(int... ids) throws Exception {
		// Sales are tried in the order given, and each is read fresh because earlier orders may
		// have used up its stock.
		for (int id : ids) {
			JSONObject act = new JSONObject(post("fastbuy-act-" + id, ""));
			if (act.getString("status").equals("active") && act.getInt("lastnum") > 0) {
				return id;
			}
		}
		throw new AssertionError("no sale on with stock among the seed's sales");
	}

	/** Orders one of the sale at its current price for the member. */
	public static void order(String member, int sale) throws Exception {
		int price = new JSONObject(post("fastbuy-act-" + sale, "")).getJSONObject("currprice").getInt("id");
		String reply = post("order-add", "fastbuy_id=" + sale + "&price_id=" + price + "&num=1&member_id=" + member);
		// The whole reply is the assertion message, so a refused order shows its reason.
		assertEquals(reply, "succ", new JSONObject(reply).getString("status"));
	}

	static String post(String name, String form) throws IOException {
		// Every call is a .html page named after it, always sent as a POST with the form as its
		// body, even when empty, and the reply is read whole as UTF-8.
		HttpURLConnection c = (HttpURLConnection) new URL("http://shop.example/client/" + name + ".html").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	static String text(Object parent, int id) {
		View view = parent instanceof View ? ((View) parent).findViewById(id) : ((Activity) parent).findViewById(id);
		// A missing or non-text view fails here with an exception, unlike Launcher's text, which
		// gives an empty string.
		return ((TextView) view).getText().toString();
	}
}
