/*
 * Caches one goods row's views together with its promotion, and animates the stick text and line
 * in and out, tracking in shown whether they are currently displayed.
 */
package com.Solvivio.adapter;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Solvivio.model.Promotion;
import com.Solvivio.view.CircleProgress;

public class GoodsViewHolder {
	public RelativeLayout goodsLayout;
	public ImageView goodsImage;
	public TextView titleText;
	public TextView timeText;
	public TextView bannerText;
	public TextView maxPriceText;
	public TextView nowPriceText;
	public TextView lookText;
	public CircleProgress progressView;
	boolean shown = false;
	public Promotion goods;
	public View timeView;
	public View priceBar;
	public View stickLine;
	public TextView stickText;
	public RelativeLayout circleLayout;

	public void reset() {
		this.stickText.clearAnimation();
		this.stickLine.clearAnimation();
		this.stickText.setVisibility(View.GONE);
		this.stickLine.setVisibility(View.GONE);
		shown = false;
	}

	public void show(Animation textAnimation, Animation lineAnimation) {
		// Runs only for a hidden promotion that is not already shown; goods must be set before
		// this call.
		if(!this.goods.isHidden() || shown) {
			return;
		}
		
		this.stickText.setVisibility(View.VISIBLE);
		this.stickLine.setVisibility(View.VISIBLE);
		this.stickText.startAnimation(textAnimation);
		this.stickLine.startAnimation(lineAnimation);
		
		shown = true;
	}
	
	/**
	 * Reminded promotions report the window y of their time area; others report the fixed value
	 * 9999.
	 */
	public int getWindowY() {
		if (this.goods.isReminded()) {
			int[] location = new int[2];
			this.timeView.getLocationInWindow(location);
			return location[1];
		} else {
			return 9999;
		}
	}

	/**
	 * Plays the hide animations but leaves the views' visibility unchanged.
	 */
	public void hide(Animation textAnimation, Animation lineAnimation) {
		if (!shown) {
			return;
		}

		this.stickText.startAnimation(textAnimation);
		this.stickLine.startAnimation(lineAnimation);
		
		shown = false;
	}
}
