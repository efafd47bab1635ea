/*
 * Receives a loaded order thumbnail and applies it to the image view it was requested for.
 */
package com.Solvivio.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.Solvivio.data.LoadCallback;

class OrderImageCallback implements LoadCallback {

	final OrderAdapter adapter;
	private final ImageView imageView;

	OrderImageCallback(OrderAdapter adapter, ImageView imageView) {
		this.adapter = adapter;
		this.imageView = imageView;
	}

	/**
	 * Progress updates are ignored; only the finished image is used.
	 */
	@Override
	public void onProgress(int loaded) {
	}

	@Override
	public void onLoaded(Drawable result, String src) {
		// Applied only if the view still carries this URL.
		if (src.equals(imageView.getTag())) {
			imageView.setImageDrawable(result);
		}
	}
}
