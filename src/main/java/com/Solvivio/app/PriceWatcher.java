/*
 * Tracks one fastbuy product and notifies the user once the live price record's orderBy equals the
 * product's. start fetches the record from the act endpoint. onPriceUpdate, also fed by socket
 * pushes through SocketMessageTask, either notifies at once or schedules run on this Handler. run
 * then re-requests the price or notifies.
 */
package com.Solvivio.app;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.Solvivio.activity.ProductActivity;
import com.Solvivio.task.ResponseListener;
import com.Solvivio.task.TaskManager;
import com.Solvivio.task.TaskRequest;

public class PriceWatcher extends Handler implements ResponseListener,
		Runnable {
	com.Solvivio.model.FastbuyRecord priceInfo;
	com.Solvivio.model.FastbuyGoods product;
	/**
	 * Both fields read MsApplication.getInstance when the watcher is constructed, so watchers must
	 * be created after the application's onCreate.
	 */
	com.Solvivio.data.UserSession prefs = new com.Solvivio.data.UserSession(
			MsApplication.getInstance());

	MsApplication app = MsApplication.getInstance();

	public PriceWatcher(com.Solvivio.model.FastbuyGoods product) {
		this.product = product;
	}

	/**
	 * Notifies through the bound service and deletes the saved clock, so the product is not
	 * restored on the next service start. The watcher itself stays in the map.
	 */
	private void notifyPriceDrop() {

		String tip = product.getGoodsTitle() + "价格已降为" + product.getPrice() + "元，请速来抢购";
		Intent intent = new Intent(app.getService(), ProductActivity.class);
		intent.putExtra("id", product.getFastbuyId() + "");
		app.getService().showNotification(tip, intent);
		prefs.getClockStore().removeClock(product.getFastbuyId());
	}

	private void requestPrice() {
		String method = "getProductPrice";
		TaskRequest task;
		task = new TaskRequest(app, 2, this, method);
		task.setUrl(ApiUrls.actUrl + product.getFastbuyId() + ".html");
		// member_id is sent only when the session holds one.
		if (!TextUtils.isEmpty(prefs.getMemberId()))
			task.putParam("member_id", prefs.getMemberId());
		task.setMethod(5);
		TaskManager.getInstance().execute(task);
	}

	/**
	 * Clears any scheduled re-check before requesting, so at most one check is pending per
	 * watcher.
	 */
	public void start() {
		removeCallbacksAndMessages(null);
		requestPrice();
	}

	@Override
	public void onResponse(int responseCode, Object result, String method) {
		if (responseCode == 1) {
			priceInfo = new com.Solvivio.model.FastbuyRecord(
					result.toString());
			if (priceInfo != null) {
				onPriceUpdate(priceInfo);
			}
		}
	}

	public void updateProduct(com.Solvivio.model.FastbuyGoods product) {
		this.product = product;
		start();
	}

	public void onPriceUpdate(com.Solvivio.model.FastbuyRecord info) {
		priceInfo = info;
		removeCallbacksAndMessages(null);
		if (info.getPriceInfo().getOrderBy() == product.getOrderBy()) {
			notifyPriceDrop();
		} else {
			// The delay is getTtlMillis minus getTime plus one minute. For example, 300000 and
			// 120000 give a re-check after 240000 ms.
			postDelayed(this, info.getPriceInfo().getTtlMillis() - info.getTime() + 60 * 1000L);
		}
	}

	@Override
	public void run() {
		// Re-requests while the current orderBy plus one is still below the product's, as with 3
		// against 5. At 4 against 5 it notifies without asking again.
		if (priceInfo.getPriceInfo().getOrderBy() + 1 < product.getOrderBy()) {
			requestPrice();
		} else {
			notifyPriceDrop();
		}
	}
}
