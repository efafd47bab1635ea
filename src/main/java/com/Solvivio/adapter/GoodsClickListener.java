/*
 * Click handler for a goods row: opens ProductActivity for the bound promotion, passing its id
 * converted to a string under the "id" extra.
 */
package com.Solvivio.adapter;

import android.content.Intent;
import android.view.View;

import com.Solvivio.activity.ProductActivity;
import com.Solvivio.model.Promotion;

class GoodsClickListener implements View.OnClickListener {

	final GoodsAdapter adapter;
	private final Promotion goods;

	GoodsClickListener(GoodsAdapter adapter, Promotion goods) {
		this.adapter = adapter;
		this.goods = goods;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, ProductActivity.class);
		intent.putExtra("id", goods.getId() + "");
		adapter.context.startActivity(intent);
	}
}
