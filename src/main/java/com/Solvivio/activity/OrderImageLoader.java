/*
 * Load callback for OrderDetailsActivity images. It shows the loaded drawable in one of two
 * targets and ignores progress.
 */
package com.Solvivio.activity;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.Solvivio.data.LoadCallback;

class OrderImageLoader implements LoadCallback {
	private final TextView textView;
	private final ImageView imageView;

	final OrderDetailsActivity activity;

	OrderImageLoader(OrderDetailsActivity activity, TextView textView, ImageView imageView) {
		this.activity = activity;
		this.textView = textView;
		this.imageView = imageView;
	}

	@Override
	public void onProgress(int progress) {

	}

	@Override
	public void onLoaded(Drawable drawable, String url) {
		// The text view wins: its text is cleared and the drawable becomes its background. The
		// image view is used only when no text view was given, and with neither, nothing happens.
		if (textView != null) {
			textView.setText("");
			textView.setBackgroundDrawable(drawable);
		} else if (imageView != null) {
			imageView.setImageDrawable(drawable);
		}
	}
}
