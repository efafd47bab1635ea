/*
 * Places one order on sale 101 as another member and waits for the resulting push to reach both
 * screens: the product page's value bar must show one unit fewer left, and the main list's first
 * row must show the same count in its progress subtitle and the same price as the page without its
 * ￥ sign. Both screens subscribe as they resume, so the test waits for the service's socket before
 * building them.
 */
package com.Solvivio.app;

import static org.junit.Assert.assertEquals;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Solvivio.activity.MainActivity;
import com.Solvivio.activity.OrdersTest;
import com.Solvivio.activity.ProductActivity;
import com.Solvivio.model.Promotion;
import com.Solvivio.view.CircleProgress;
import com.Solvivio.view.GoodsListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 6: a price push reaches the sale list and the open product page. */
@RunWith(RobolectricTestRunner.class)
public class MsServiceTest {
	@Test
	public void pushUpdatesListAndProductPage() throws Exception {
		// The screens subscribe to pushes as they resume, once the socket is open.
		Host.waitFor(() -> MsService.getInstance().socketClient.isOpen());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ProductActivity product = Robolectric.buildActivity(ProductActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class).putExtra("id", "101")).setup().get();
		// The day list sits inside the main activity's container.
		GoodsListView day = main.findViewById(R.id.container).findViewById(R.id.goodsListView);
		ListView records = (ListView) product.findViewById(R.id.buyDoneListView);
		Host.waitFor(() -> day.getCount() > 0 && records.getAdapter() != null);
		Promotion sale = (Promotion) day.getList().get(0);
		assertEquals(101, sale.getId());
		// One order takes one unit: 50 left becomes 49.
		int left = sale.getRemaining() - 1;

		// Another member's order takes stock, and the push server sends the sale's new record.
		OrdersTest.order(OrdersTest.member(), 101);
		// The push arrives on the socket's thread, so the check polls the page's texts.
		Host.waitFor(() -> texts(product.findViewById(R.id.valueBar)).contains("还剩" + left + "份"));

		// A fresh row from the adapter shows the list's updated data.
		View row = day.adapter.getView(0, null, day);
		assertEquals(left + "", ((CircleProgress) row.findViewById(R.id.progress)).getSubTitle());
		assertEquals(((TextView) row.findViewById(R.id.tv_nowprice)).getText(),
				((TextView) product.findViewById(R.id.tv_nowprice)).getText().toString().substring(1));
	}

	/**
	 * Joins the text of every TextView under a view, depth first, each followed by a space; a view
	 * that is neither a TextView nor a ViewGroup gives "".
	 */
	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + " ";
		}
		String all = "";
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			all += texts(((android.view.ViewGroup) view).getChildAt(i));
		}
		return all;
	}
}
