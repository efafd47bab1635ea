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

	@Override
	public void onProgress(int loaded) {
	}

	@Override
	public void onLoaded(Drawable result, String src) {
		// Sets every result it receives. Unlike the other callbacks, it does not compare src with
		// a view tag.
		imageView.setImageDrawable(result);
	}
}
