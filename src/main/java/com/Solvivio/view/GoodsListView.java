/*
 * ListView that loads promotions for a category through TaskManager, acting as its own
 * ResponseListener. It parses the "fastbuyList" JSON from each response into Promotion items.
 * Those items go into a list it shares with its GoodsAdapter. loadCategory sets the category and
 * mode and starts a request, and onResponse fills items, recomputes per-item flags and refreshes
 * the adapter. onGoodsUpdated patches one item's price and remaining count in place.
 */
package com.Solvivio.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ListView;

import com.Solvivio.adapter.GoodsAdapter;
import com.Solvivio.app.ApiUrls;
import com.Solvivio.data.UserSession;
import com.Solvivio.model.FastbuyRecord;
import com.Solvivio.model.Goods;
import com.Solvivio.model.JsonEntity;
import com.Solvivio.model.Promotion;
import com.Solvivio.task.ResponseListener;
import com.Solvivio.task.TaskManager;
import com.Solvivio.task.TaskRequest;

import java.util.LinkedList;
import java.util.List;

public class GoodsListView extends ListView implements ResponseListener {

	public GoodsAdapter adapter;
	private Context context;
	boolean loading = false;
	boolean historyMode = false;
	private ResponseListener callback;
	private OnFutureListener onFutureListener;
	String category = "";
	/**
	 * This same list instance is handed to the adapter, so it is changed in place and followed by
	 * notifyDataSetChanged rather than replaced.
	 */
	List items;

	public GoodsListView(Context context, AttributeSet attrs){

		super(context, attrs);

		this.context = context;

		items = new LinkedList();

		adapter = new GoodsAdapter(context, items);

		setAdapter(adapter);
	}

	/**
	 * Walks the items in order. It sets reminded true only on the first item of each run with the
	 * same countdown-plus-status text. It sets hidden true only on the first item of each run with
	 * the same status. For example, statuses A, A, B give hidden true, false, true. Every item's
	 * paused flag mirrors historyMode.
	 */
	private void updateFlags() {

		String lastCountdownStatus = "";
		String lastStatus = "";

		for (Object obj : items) {
			// Every item is assumed to be a Promotion. Any other type would throw here.
			Promotion promotion = (Promotion)obj;

			promotion.setPaused(historyMode);

			String countdownStatus = promotion.getCountdownText() + promotion.getStatusText();

			if (countdownStatus.equals(lastCountdownStatus)) {

				promotion.setReminded(false);
			} else {
				promotion.setReminded(true);
				lastCountdownStatus = countdownStatus;
			}

			String newStatus = promotion.getStatusText();

			if (newStatus.equals(lastStatus)) {
				promotion.setHidden(false);
			} else {
				promotion.setHidden(true);
				lastStatus = newStatus;
			}
		}
	}

	private void loadGoods(String category, Boolean historyMode) {

		final UserSession session = new UserSession(context);

		// An empty stored area is sent as "all".
		String area = TextUtils.isEmpty(session.getArea()) ? "all" : session.getArea();

		if (!historyMode) {

			TaskRequest request = new TaskRequest(context, 1, this, "GetGoodsList");
			// The URL is productListUrl, then "-", area, "-", category and ".html". For example:
			// productListUrl + "-all-" + category + ".html".
			request.setUrl(ApiUrls.productListUrl + "-" + area + "-" + category + ".html");
			request.setMethod(5);
			TaskManager.getInstance().execute(request);

		} else {

			// The history request uses the same URL with "-history" before ".html". Its distinct
			// method tag is what onResponse dispatches on.
			TaskRequest request = new TaskRequest(context, 1, this, "GetGoodsHistoryList");
			request.setUrl(ApiUrls.productListUrl + "-" + area + "-" + category + "-history.html");
			request.setMethod(5);
			TaskManager.getInstance().execute(request);
		}
	}

	@Override
	public void onResponse(int code, Object data, String method) {

		if (method.equals("GetGoodsList")) {

			if (code == 1) {

				Goods response = new Goods(data.toString());
				Goods fastbuyList = new Goods(response.getString("fastbuyList"));

				String onlineStr = fastbuyList.getString("online");
				String futureStr = fastbuyList.getString("future");

				List onlineList = JsonEntity.parseList(onlineStr, Promotion.factory());
				List futureList = JsonEntity.parseList(futureStr, Promotion.factory());

				// Online items are added first, so the count passed to onFuture is the index where
				// future items begin in the list.
				if (onFutureListener != null && futureList.size() > 0) {
					
					onFutureListener.onFuture(category , onlineList.size());
				}
				
				// The list is cleared and refilled rather than reassigned, keeping the adapter
				// bound to the same instance.
				items.clear();
				
				items.addAll(onlineList);
				items.addAll(futureList);

				updateFlags();

				adapter.notifyDataSetChanged();

				// Only the current-list response is forwarded to the callback. History responses
				// are not.
				if (callback != null) {

					callback.onResponse(code, data, method);
				}
			}
		} else if (method.equals("GetGoodsHistoryList")) {

			if (code == 1) {

				Goods response = new Goods(data.toString());
				Goods fastbuyList = new Goods(response.getString("fastbuyList"));
				String historyStr = fastbuyList.getString("history");

				List historyList = JsonEntity.parseList(historyStr, Promotion.factory());

				items.clear();
				items.addAll(historyList);

				updateFlags();

				adapter.notifyDataSetChanged();
			}
		}

		// Loading is reset for every response, including failed codes and unmatched method tags.
		loading = false;
	}

	@SuppressLint("NewApi")
	public void loadCategory(String categoryValue, Boolean historyMode) {

		category = categoryValue;
		this.historyMode = historyMode;
		// An empty category still updates the stored category and mode, but no request is sent and
		// loading is left unchanged.
		if (!TextUtils.isEmpty(category)) {

			loading = true;

			this.loadGoods(category, historyMode);
		}
	}

	public boolean isLoading() {

		return loading;
	}

	/**
	 * Returns the live list shared with the adapter, not a copy.
	 */
	public List getList() {

		return items;
	}

	public void onGoodsUpdated(FastbuyRecord fb) {

		for (Object obj : items) {

			Promotion promotion = (Promotion)obj;

			// Only the first promotion with a matching id is patched. Flags are still recomputed
			// over the whole list afterwards.
			if (promotion.getId() == fb.getFastbuyId()) {

				promotion.setPrice(fb.getPriceInfo().getPrice());
				promotion.setLastNum(fb.getLastNum());

				break;
			}
		}

		updateFlags();

		adapter.notifyDataSetChanged();
	}

	public void setCallback(ResponseListener callback) {

		this.callback = callback;
	}
	
	public void setOnFutureListener(OnFutureListener listener) {
		onFutureListener = listener;
	}
}
