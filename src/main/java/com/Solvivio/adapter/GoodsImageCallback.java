/*
 * Receives a loaded goods image, scales its height to the row width and applies it only if the
 * view's tag still names that image.
 */
package com.Solvivio.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.Solvivio.data.LoadCallback;
import com.Solvivio.util.CommonUtils;

class GoodsImageCallback implements LoadCallback {

	final GoodsAdapter adapter;
	private final ImageView imageView;
	private final View container;

	GoodsImageCallback(GoodsAdapter adapter, ImageView imageView, View container) {
		this.adapter = adapter;
		this.imageView = imageView;
		this.container = container;
	}

	@Override
	public void onProgress(int loaded) {

	}

	@Override
	public void onLoaded(Drawable result, String src) {
		// Zero-width drawables are skipped; the division below needs a non-zero width.
		if (result.getIntrinsicWidth() == 0) {
			return;
		}

		if (!imageView.getTag().toString().equals(src)) {
			return;
		}

		int width = (adapter.context.getResources().getDisplayMetrics().widthPixels - CommonUtils.dipToPx(62)) * 100;
		int height = result.getIntrinsicHeight();

		// Width is scaled by 100 so the ratio keeps two digits before integer division: with 894
		// px free and a 600x400 image, 89400 / 600 = 149, times 400 is 59600, over 100 gives 596.
		int neededHeight = width / result.getIntrinsicWidth() * height / 100;
				
		imageView.getLayoutParams().height = neededHeight;
		container.getLayoutParams().height = neededHeight + 30;

		imageView.setImageDrawable(result);
	}
}
