package com.Solvivio.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.Solvivio.data.LoadCallback;

class ProductImageCallback implements LoadCallback {

	final ProductAdapter adapter;
	private final ImageView imageView;

	ProductImageCallback(ProductAdapter adapter, ImageView imageView) {
		this.adapter = adapter;
		this.imageView = imageView;
	}

	@Override
	public void onProgress(int loaded) {

	}

	@Override
	public void onLoaded(Drawable result, String src) {
		// The image is applied only if the view still carries this URL and does not show it yet.
		// The adapter then notifies the list so it redraws; getView's reload then finds it shown.
		if (imageView.getTag().toString().equals(src) && imageView.getDrawable() != result) {
			imageView.setImageDrawable(result);
			adapter.notifyDataSetChanged();
		}
	}
}
