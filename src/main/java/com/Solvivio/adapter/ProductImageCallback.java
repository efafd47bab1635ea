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
		// The image is applied only if the view still carries this URL. The adapter then notifies
		// the list so it redraws.
		if (imageView.getTag().toString().equals(src)) {
			imageView.setImageDrawable(result);
			adapter.notifyDataSetChanged();
		}
	}
}
