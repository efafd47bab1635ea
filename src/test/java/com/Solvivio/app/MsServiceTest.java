package com.Solvivio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Solvivio.activity.MainActivity;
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
	public void pushUpdatesListAndProductPage() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ProductActivity product = Robolectric.buildActivity(ProductActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class).putExtra("id", "101")).setup().get();
		GoodsListView day = main.findViewById(R.id.container).findViewById(R.id.goodsListView);
		ListView records = (ListView) product.findViewById(R.id.buyDoneListView);
		Host.waitFor(() -> day.getCount() > 0 && records.getAdapter() != null);
		assertEquals(101, ((Promotion) day.getList().get(0)).getId());

		long now = System.currentTimeMillis() / 1000;
		// A record as the push server sends it, handed on as the socket client does.
		new MsSocketListener(MsService.getInstance()).a("{\"fastbuyid\":101,\"lastnum\":7,\"hasbuy\":\"\",\"time\":" + now
				+ ",\"status\":\"active\",\"currprice\":{\"id\":10103,\"order_by\":3,\"price\":77,\"ttl\":" + (now + 600) + "}}");
		shadowOf(Looper.getMainLooper()).idle();

		View row = day.adapter.getView(0, null, day);
		assertEquals("77", ((TextView) row.findViewById(R.id.tv_nowprice)).getText().toString());
		assertEquals("7", ((CircleProgress) row.findViewById(R.id.progress)).getSubTitle());
		assertEquals("￥77", ((TextView) product.findViewById(R.id.tv_nowprice)).getText().toString());
		assertTrue(texts(product.findViewById(R.id.valueBar)).contains("还剩7份"));
	}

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
