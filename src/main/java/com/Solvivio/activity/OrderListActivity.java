/*
 * Shows the member's orders page by page. loadPage raises pageNumber and requests that page, and
 * onResponse unwraps the orders object into its data list and pager, appends the parsed Order
 * items to the adapter's list and records the pager's current and total counts. Footer pulls load
 * the next page once the first reply reports more than one page.
 */
package com.Solvivio.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.Solvivio.adapter.OrderAdapter;
import com.Solvivio.app.ApiUrls;
import com.Solvivio.app.R;
import com.Solvivio.model.Goods;
import com.Solvivio.model.JsonEntity;
import com.Solvivio.model.Order;
import com.Solvivio.task.ResponseListener;
import com.Solvivio.task.TaskManager;
import com.Solvivio.task.TaskRequest;
import com.Solvivio.data.UserSession;
import com.Solvivio.view.PullFooterListener;
import com.Solvivio.view.PullToRefreshView;

import java.util.LinkedList;
import java.util.List;

/**
 *订单列表
 */
public class OrderListActivity extends BaseTopBarActivity implements ResponseListener, PullFooterListener{
	
    ListView orderListView;
	List orders;
	OrderAdapter orderAdapter;
	LinearLayout errorLayout;
	PullToRefreshView refreshView;
	
	/**
	 * Last page requested; starts at 0, so the first loadPage asks for page 1.
	 */
	int pageNumber = 0;
	int currentPage = 0;
	int totalPages = 0;
	
	private void loadPage() {
		// The counter is raised before the request, so the page number is already advanced when
		// the reply arrives.
		pageNumber++;
		TaskRequest request = new TaskRequest(this, 2, this,"myOrdersList");
		request.setUrl(ApiUrls.memberOrdersUrl+pageNumber+".html");
		request.putParam("page", pageNumber);
		UserSession userSession = new UserSession(this);
		request.putParam("member_id", userSession.getMemberId());
		TaskManager.getInstance().execute(request);
	}
	
	@Override
	public void onResponse(int statusCode, Object object, String tag) {
		if (statusCode == 1) {
			Goods result = new Goods(object.toString());
			String ordersStr = result.getString("orders");       //返回JSON格式的orders
			String listData = new Goods(ordersStr).getString("data");
			String pagerData = new Goods(ordersStr).getString("pager");
			
			//分页
			currentPage = new Goods(pagerData).getInt("current");
			totalPages = new Goods(pagerData).getInt("total");
			// The footer listener is registered only once, after page 1, and only when there are
			// at least two pages; with a single page the footer never loads more.
			if (totalPages > 1 && pageNumber == 1) {
				refreshView.setOnFooterRefreshListener(this);
			}
			// Pages are appended; a pull up on the footer loads the next page.
			orders.addAll(JsonEntity.parseList(String.valueOf(listData), Order.factory()));
			// The empty view depends on all orders gathered so far, not just this page.
			errorLayout.setVisibility(orders.size()==0 ? View.VISIBLE : View.GONE);
			orderAdapter.notifyDataSetChanged();
			UserSession userSession = new UserSession(this);
			// Viewing the list clears the new-order flag that the pay result screen sets.
			userSession.setNewOrder(false);			
		}else {
			errorLayout.setVisibility(View.VISIBLE);
			showErrorMessage(statusCode);
		}
		// Both refresh indicators are stopped after any reply, success or failure.
		refreshView.finishFooterRefresh();
		refreshView.finishHeaderRefresh();
		dismissProgress();
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		loadPage();
	}
	
	@Override
	protected boolean handleBackKey() {
		return false;
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_my_order);
	}

	@Override
	protected void initViews() {
		showLoading();
		loadPage();		
	}

	@Override
	protected void initListeners() {
		setTitle("我的订单");
		orderListView =(ListView)findViewById(R.id.myOrderList);
		errorLayout = (LinearLayout)findViewById(R.id.ta_net_error_cry);
		refreshView = (PullToRefreshView)findViewById(R.id.freshView);
		orders = new LinkedList();
		orderAdapter = new OrderAdapter(this, orders);
		orderListView.setAdapter(orderAdapter);
	}

}
