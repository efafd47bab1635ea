/*
 * Shows a list of product images, one per row built from item_product_list. Each item is an image
 * URL string; the row's image view is cached in a ProductViewHolder and tagged with its URL before
 * loading through ImageLoader, and ProductImageCallback applies the image only while that tag
 * still matches.
 */
package com.Solvivio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.Solvivio.app.R;
import com.Solvivio.data.ImageLoader;

import java.util.List;

public class ProductAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	List items;
	Context context;
	String placeholder = "";

	public ProductAdapter(Context context, List imageUrls) {
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = imageUrls;
		this.context = context;
	}

	private void loadImage(ImageView view, String url) {
		ImageLoader.getInstance(context).loadDrawable(url,
				new ProductImageCallback(this, view));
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
		ProductViewHolder holder;

		// Items must be Strings holding the URL.
		String item = (String) this.items.get(position);

		if (convertView == null) {
			holder = new ProductViewHolder();
			convertView = this.inflater.inflate(R.layout.item_product_list,
					null);
			holder.productImage = (ImageView) convertView
					.findViewById(R.id.iv_product);

			convertView.setTag(holder);
		} else {
			holder = (ProductViewHolder) convertView.getTag();
		}

		// The tag is set first because the callback compares it with the loaded URL.
		holder.productImage.setTag(item);
		this.loadImage(holder.productImage, item);

		return convertView;
	}
}
