/*
 * Binds Promotion items to rows built from item_goods_list: image, title, banner, struck-through
 * original price, current price, a circular remaining counter, and a countdown and status area
 * that depends on whether the promotion is reminded and on its status at the current time. Row
 * views are cached in a GoodsViewHolder set as the row tag, and each bind hands that holder to the
 * promotion. Images load through ImageLoader, where GoodsImageCallback sizes the image and its
 * circle container, and a tap opens ProductActivity through GoodsClickListener.
 */
package com.Solvivio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Solvivio.app.R;
import com.Solvivio.data.ImageLoader;
import com.Solvivio.data.UserSession;
import com.Solvivio.model.Promotion;
import com.Solvivio.view.CircleProgress;

import java.util.List;

public class GoodsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	List items;
	Context context;
	UserSession session;

	public GoodsAdapter(Context context, List goods) {
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = goods;
		this.context = context;
		this.session = new UserSession(context);
	}

	/**
	 * The old drawable is cleared first so a reused row shows no earlier item's picture while the
	 * new one loads; the callback checks the view's tag, which getView sets to the URL before
	 * calling here.
	 */
	private void loadImage(ImageView view, String url, View container) {
		view.setImageDrawable(null);

		ImageLoader.getInstance(context).loadDrawable(url,
				new GoodsImageCallback(this, view, container));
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
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		GoodsViewHolder holder;

		Promotion goods = (Promotion) items.get(arg0);

		if (arg1 == null) {
			holder = new GoodsViewHolder();
			arg1 = inflater.inflate(R.layout.item_goods_list, null);
			holder.goodsLayout = (RelativeLayout) arg1
					.findViewById(R.id.layout_goods_item);
			holder.goodsImage = (ImageView) arg1.findViewById(R.id.iv_goods);
			holder.titleText = (TextView) arg1.findViewById(R.id.tv_title);
			holder.timeText = (TextView) arg1.findViewById(R.id.tv_time);
			holder.bannerText = (TextView) arg1.findViewById(R.id.tv_banner);
			holder.maxPriceText = (TextView) arg1
					.findViewById(R.id.tv_max_price);
			holder.nowPriceText = (TextView) arg1.findViewById(R.id.tv_nowprice);
			holder.lookText = (TextView) arg1.findViewById(R.id.tv_look);
			holder.progressView = (CircleProgress) arg1
					.findViewById(R.id.progress);
			// Styling is applied only when the row is inflated; reused rows keep it.
			holder.progressView.setFill(false);
			holder.progressView.setPaintWidth(4);
			holder.progressView.setSidePaintInterval(8);
			holder.progressView.setBackgroundColor(Color.parseColor("#ffffff"));
			holder.progressView
					.setPaintColor(Color.parseColor("#ff9400"));
			holder.circleLayout = (RelativeLayout) arg1.findViewById(R.id.circle);
			holder.timeView = arg1.findViewById(R.id.timeV);
			holder.priceBar = arg1.findViewById(R.id.bar_price);
			holder.stickLine = arg1.findViewById(R.id.stick_line);
			holder.stickText = (TextView) arg1.findViewById(R.id.stick);

			arg1.setTag(holder);
		} else {
			holder = (GoodsViewHolder) arg1.getTag();
		}

		// Promotions that are not reminded hide both countdown views; reminded ones always show
		// the time area and show the countdown text, parsed as HTML, only when it is non-empty.
		if(!goods.isReminded()) {
			holder.timeText.setVisibility(View.GONE);
			holder.timeView.setVisibility(View.GONE);			
		} else {
			holder.timeView.setVisibility(View.VISIBLE);
			if(TextUtils.isEmpty(goods.getCountdownText())) {
				holder.timeText.setVisibility(View.GONE);
			} else {
				holder.timeText.setVisibility(View.VISIBLE);
				holder.timeText.setText(Html.fromHtml(goods.getCountdownText()));
			}
			
			holder.stickText.setText(goods.getStatusText());
		}
		
		// Computed against the current clock, so the same promotion can render differently on a
		// later bind.
		int statusCode = goods.getStatusCode(System.currentTimeMillis());
		
		// Any positive code replaces the price bar with the look label, grays the timeline and
		// selects the stick text; codes 1, 2 and 3 give a red "go take a look", a gray "ended" and
		// a gray "sold out" label. Zero or below restores the orange, price-showing state.
		if (statusCode > 0) {
			holder.priceBar.setVisibility(View.GONE);
			holder.lookText.setVisibility(View.VISIBLE);
			holder.timeView.setBackgroundResource(R.drawable.main_timeline_gray);
			holder.stickText.setSelected(true);
			if (statusCode == 1) {
				holder.lookText.setTextColor(Color.parseColor("#ff0000"));
				holder.lookText.setText("去看看");
			} else if (statusCode == 2) {
				holder.lookText.setTextColor(Color.parseColor("#cccccc"));
				holder.lookText.setText("已结束");
			} else if (statusCode == 3) {
				holder.lookText.setTextColor(Color.parseColor("#cccccc"));
				holder.lookText.setText("已抢光");
			}
		} else {
			holder.timeView
					.setBackgroundResource(R.drawable.main_timeline_orange);
			holder.priceBar.setVisibility(View.VISIBLE);
			holder.lookText.setVisibility(View.GONE);
			holder.stickText.setSelected(false);
		}

		holder.titleText.setText(goods.getTitle());

		if (!TextUtils.isEmpty(goods.getBanner())) {
			holder.bannerText.setVisibility(View.VISIBLE);
			holder.bannerText.setText(goods.getBanner());
		} else {
			holder.bannerText.setText("");
			holder.bannerText.setVisibility(View.GONE);
		}

		holder.maxPriceText.setText("￥" + goods.getMaxPrice());
		holder.maxPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.nowPriceText.setText(goods.getPrice());
		holder.progressView.setTitle("还剩");
		holder.progressView.setSubTitle(goods.getRemaining() + "");
		// Integer percent of remaining against max, so 7 left of 20 gives 35.
		holder.progressView.setMainProgress(goods.getRemaining() * 100
				/ goods.getMax());
		// The counter is hidden once nothing remains.
		if (goods.getRemaining() <= 0) {
			holder.progressView.setVisibility(View.GONE);
		} else {
			holder.progressView.setVisibility(View.VISIBLE);
		}

		holder.goodsImage.setTag(goods.getImage());
		this.loadImage(holder.goodsImage, goods.getImage(),
				holder.circleLayout);

		holder.goodsLayout.setOnClickListener(new GoodsClickListener(this, goods));

		goods.setDetail(holder);
		
		return arg1;
	}
}
