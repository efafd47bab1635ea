/*
 * Lists the steps of a shipment in rows built from item_logistics_details: a timeline marker, a
 * time and a description. Each step is a Goods read by the keys "time" and "context". The first
 * row is highlighted, and the dotted connector is hidden on any row whose time matches the last
 * step's. Views are cached in a LogisticsViewHolder set as the row tag.
 */
package com.Solvivio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Solvivio.app.R;
import com.Solvivio.data.UserSession;
import com.Solvivio.model.Goods;

import java.util.List;

public class LogisticsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	List items;
	Context context;
	UserSession session;
	String placeholder = "";

	public LogisticsAdapter(Context context, List data) {
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = data;
		this.context = context;
		this.session = new UserSession(context);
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

	@SuppressLint({ "InflateParams", "ResourceAsColor" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogisticsViewHolder holder;

		Goods step = (Goods) this.items.get(position);

		if (convertView == null) {
			holder = new LogisticsViewHolder();
			convertView = this.inflater.inflate(R.layout.item_logistics_details,
					null);

			holder.dottedLine = convertView
					.findViewById(R.id.tv_logistecsdotted_line);
			holder.timeAxis = (ImageView) convertView
					.findViewById(R.id.tv_logistecsTimeAxis);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.tv_logistecsTime);
			holder.addressText = (TextView) convertView
					.findViewById(R.id.tv_logistecsAddressInfo);

			convertView.setTag(holder);
		} else {
			holder = (LogisticsViewHolder) convertView.getTag();
		}

		// Only the first row gets the orange marker and the orange text colour; a reused row gets
		// the layout's gray marker and colours back.
		if (position==0) {
			holder.timeAxis.setImageResource(R.drawable.main_timeline_orange);
			holder.timeText.setTextColor(Color.parseColor("#ff9400"));
			holder.addressText.setTextColor(Color.parseColor("#ff9400"));
		} else {
			holder.timeAxis.setImageResource(R.drawable.main_timeline_gray);
			// Colours come from resources, overriding the orange a reused first row may carry.
			holder.timeText.setTextColor(context.getResources().getColor(R.color.text_light));
			holder.addressText.setTextColor(context.getResources().getColor(R.color.text_dark));
		}
		
		// Read on every bind; the list is non-empty whenever getView is asked for a position.
		Goods lastStep = (Goods) this.items.get(this.items.size() - 1);

		String lastTime = lastStep.getString("time");

		// Rows are compared by time, not position: with times A, B, C only the C row hides its
		// line, and if the middle step were also C it would hide its line too.
		if (step.getString("time").equals(lastTime)) {
			holder.dottedLine.setVisibility(View.INVISIBLE);
		} else {
			holder.dottedLine.setVisibility(View.VISIBLE);
		}

		holder.timeText.setText(step.getString("time"));
		holder.addressText.setText(step.getString("context"));

		return convertView;
	}
}
