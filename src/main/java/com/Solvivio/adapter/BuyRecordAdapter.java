/*
 * Shows purchase records in rows built from item_buy_done, each with a buyer name, a time and an
 * amount line. The list holds raw strings, and each row wraps its string in a new Goods on every
 * bind and reads fields from it by key. Views are cached in a BuyRecordViewHolder kept as the row
 * tag.
 */
package com.Solvivio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Solvivio.app.R;
import com.Solvivio.model.Goods;

import java.util.List;

public class BuyRecordAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	List items;
	Context context;
	String placeholder = "";

	public BuyRecordAdapter(Context context, List buyRecords) {
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = buyRecords;
		this.context = context;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return this.items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BuyRecordViewHolder holder;

		// Items must be Strings; any other element type fails this cast.
		Goods goods = new Goods((String) this.items.get(position));

		if (convertView == null) {
			holder = new BuyRecordViewHolder();
			convertView = this.inflater.inflate(R.layout.item_buy_done, null);
			holder.usernameView = (TextView) convertView
					.findViewById(R.id.tv_username);
			holder.buyTimeView = (TextView) convertView
					.findViewById(R.id.tv_buyTime);
			holder.buyNumView = (TextView) convertView
					.findViewById(R.id.tv_buynum);

			convertView.setTag(holder);
		} else {
			holder = (BuyRecordViewHolder) convertView.getTag();
		}

		holder.usernameView.setText(goods.getString("name"));
		holder.buyTimeView.setText(goods.getString("time"));
		// With money "12" and num "3" the line reads "￥12X3".
		holder.buyNumView.setText("￥" + goods.getString("money")+"X"+goods.getString("num"));

		return convertView;
	}
}
