/*
 * Binds Order items to rows built from item_order_list showing date, goods name, quantity, total,
 * a thumbnail and a delivery state. Orders of type "ziti" get their own state labels and a QR code
 * link in place of the tracking link, while others get the state from setStatusText. Views are
 * cached in an OrderViewHolder set as the row tag, tapping the state area opens the order details,
 * and thumbnails load through ImageLoader with OrderImageCallback.
 */
package com.Solvivio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Solvivio.app.R;
import com.Solvivio.data.ImageLoader;
import com.Solvivio.model.Order;
import com.Solvivio.util.CommonUtils;

import java.util.List;

public class OrderAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	List items;
	Context context;

	public OrderAdapter(Context context, List data) {
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = data;
		this.context = context;
	}

	/**
	 * The URL tag lets the callback ignore images that finish after this view is reused for
	 * another order.
	 */
	private void loadImage(ImageView view, String url) {
		view.setTag(url);
		ImageLoader.getInstance(context).loadDrawable(url,
				new OrderImageCallback(this, view));
	}

	/**
	 * Ship status 0 is preparing, 1 in delivery, 2 received, 3 returned. Any other value clears
	 * the text, so a reused row keeps no other order's state.
	 */
	public void setStatusText(TextView view, int status) {
		switch (status) {
		case 0: {
			view.setText("备货中");
			break;
		}
		case 1: {
			view.setText("快递中");
			break;
		}
		case 2: {
			view.setText("已收货");
			break;
		}
		case 3: {
			view.setText("已退货");
			break;
		}
		default:
			view.setText("");
			break;
		}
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderViewHolder holder;

		Order order = (Order) this.items.get(position);

		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.item_order_list, null);

			holder = new OrderViewHolder();
			holder.stateLayout = convertView.findViewById(R.id.layout_to);
			holder.stateText = (TextView) convertView
					.findViewById(R.id.tv_package_state);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.numberText = (TextView) convertView
					.findViewById(R.id.tv_number);
			holder.moneyText = (TextView) convertView
					.findViewById(R.id.tv_package_money);
			holder.trackingText = (TextView) convertView
					.findViewById(R.id.tv_package_tracking);
			holder.qrCodeText = (TextView) convertView
					.findViewById(R.id.tv_look_QR_code);
			holder.thumbImage = (ImageView) convertView
					.findViewById(R.id.iv_goodsThumb);

			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder) convertView.getTag();
		}

		// A new listener is bound on every call so a reused row opens its current order.
		holder.stateLayout.setOnClickListener(new OrderClickListener(this, order));

		// The creation time is multiplied by 1000 as a long: 1,500,000,000 becomes
		// 1,500,000,000,000, beyond int range, and is then formatted as year.month.day.
		holder.timeText.setText(CommonUtils.formatDate(
				order.getCreateTime() * 1000L, "yyyy.MM.dd"));
		holder.nameText.setText(order.getGoodsName());
		holder.numberText.setText("X" + order.getNum());
		holder.moneyText.setText("￥" + order.getTotalAmount());

		// The order type must be non-null here. Ship status 0 and 4 get labels; any other status
		// clears the text so no earlier order's label remains.
		if (order.getOrderType().equals("ziti")) {
			if (order.getShipStatus() == 0) {
				holder.stateText.setText("未自提");
			} else if (order.getShipStatus() == 4) {
				holder.stateText.setText("已自提");
			} else {
				holder.stateText.setText("");
			}
			// Each branch sets both link views, so a reused row never shows both.
			holder.trackingText.setVisibility(View.GONE);
			holder.qrCodeText.setVisibility(View.VISIBLE);
		} else {
			this.setStatusText(holder.stateText, order.getShipStatus());
			holder.trackingText.setVisibility(View.VISIBLE);
			holder.qrCodeText.setVisibility(View.GONE);
		}

		// Called on every bind, so each reused row restarts the load for its current order's
		// image.
		this.loadImage(holder.thumbImage, order.getGoodsImage());

		return convertView;
	}
}
