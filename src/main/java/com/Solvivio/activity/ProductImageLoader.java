/*
 * Load callback for ProductActivity that puts the loaded drawable straight into its image view and
 * ignores progress. onLoaded does not check imageView, so it must be non-null.
 */
package com.Solvivio.activity;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.Solvivio.data.LoadCallback;

class ProductImageLoader implements LoadCallback {
	private final ImageView imageView;

	final ProductActivity activity;

	ProductImageLoader(ProductActivity activity, ImageView imageView) {
		this.activity = activity;
		this.imageView = imageView;
	}

	@Override
	public void onProgress(int progress) {

	}

	@Override
	public void onLoaded(Drawable drawable, String url) {
		imageView.setImageDrawable(drawable);
	}
}
