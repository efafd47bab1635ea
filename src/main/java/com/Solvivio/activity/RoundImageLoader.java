/*
 * Load callback for MyActivity that shows the loaded image after passing it through
 * BitmapHelper.toRoundDrawable, with 55 as the second argument, and ignores progress.
 */
package com.Solvivio.activity;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.Solvivio.data.LoadCallback;
import com.Solvivio.util.BitmapHelper;

class RoundImageLoader implements LoadCallback {
	private final ImageView imageView;

	final MyActivity activity;

	RoundImageLoader(MyActivity activity, final ImageView imageView) {
		this.activity = activity;
		this.imageView = imageView;
	}

	@Override
	public void onProgress(int progress) {

	}

	@Override
	public void onLoaded(Drawable drawable, String url) {
		// The cast requires the loader to deliver a BitmapDrawable; any other Drawable type throws
		// ClassCastException here.
		imageView.setImageDrawable(BitmapHelper.toRoundDrawable((BitmapDrawable)drawable, 55));
	}
}
