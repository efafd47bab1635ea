/*
 * Click handler for an order row's state area: opens OrderDetailsActivity, passing the order's id
 * under the "order_id" extra as getOrderId returns it.
 */
package com.Solvivio.adapter;

import android.content.Intent;
import android.view.View;

import com.Solvivio.activity.OrderDetailsActivity;
import com.Solvivio.model.Order;

class OrderClickListener implements View.OnClickListener {
	final OrderAdapter adapter;
	private final Order order;

	OrderClickListener(OrderAdapter adapter, Order order) {
		this.adapter = adapter;
		this.order = order;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, OrderDetailsActivity.class);
		intent.putExtra("order_id", order.getOrderId());
		adapter.context.startActivity(intent);
	}
}
