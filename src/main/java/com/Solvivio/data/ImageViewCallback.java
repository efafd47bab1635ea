/*
 * Puts a loaded drawable into its ImageView and saves it to the disk cache.
 */
package com.Solvivio.data;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

class ImageViewCallback implements LoadCallback {
	final ImageLoader loader;
	private final ImageView imageView;
	private final String url;

	ImageViewCallback(ImageLoader loader, ImageView imageView, String url) {
		this.loader = loader;
		this.imageView = imageView;
		this.url = url;
	}

	public void onProgress(int percent) {
	}

	public void onLoaded(Drawable drawable, String url) {
		// Finds the view only while its tag still equals the loaded URL, so a view that display
		// has retagged for another URL is skipped.
		ImageView imageView = (ImageView) this.imageView.findViewWithTag(url);
		if (imageView != null && drawable != null) {
			imageView.setImageDrawable(drawable);
			loader.saveToDisk(drawable, this.url);
		}
	}
}
