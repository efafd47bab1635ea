/*
 * Shows remaining stock as a grey status label beside a filled bar that holds an animated drawable
 * and a white hint label. setValue sizes the filled bar as a share of this view's current width.
 * It also decides which text goes inside the bar and which beside it. A useful bar therefore
 * appears only after layout, once getWidth is non-zero.
 */
package com.Solvivio.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Solvivio.app.R;
import com.Solvivio.util.CommonUtils;

public class SeekbarView extends LinearLayout {
	TextView statusText;
	LinearLayout fillLayout;
	TextView hintText;
	int maxValue = 100;
	Context context;
	TextView animText;
	public SeekbarView(Context context) {
		super(context);
		this.context = context;
		setupContentView(context);
	}
	
	public SeekbarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setupContentView(context);
	}
	
	private void setupContentView(Context context){
		this.setGravity(Gravity.CENTER);
		statusText = new TextView(context);
		hintText = new TextView(context);
		statusText.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		statusText.setGravity(Gravity.CENTER);
		statusText.setTextColor(Color.GRAY);
		statusText.setTextSize(12); 
		statusText.setPadding(0, 0 , 0, 0);
		statusText.setIncludeFontPadding(false);
		statusText.setText(" "); 
		fillLayout = new LinearLayout(context);
		// getWidth() is still 0 in the constructor, so the bar starts at zero width until setValue
		// sizes it.
		fillLayout.setLayoutParams(new LayoutParams(this.getWidth(), LayoutParams.WRAP_CONTENT));
		fillLayout.setBackgroundResource(R.drawable.bg_value_text);
		fillLayout.setPadding(10, 0, 0, 0);
		fillLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		animText = new TextView(context);
		animText.setTextSize(10);
		animText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		animText.setBackgroundResource(R.anim.progress);
		animText.setPadding(0, 0, 0, 0);
		((AnimationDrawable)animText.getBackground()).start();
		fillLayout.addView(animText); 
		
		hintText = new TextView(context);
		hintText.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		hintText.setGravity(Gravity.CENTER); 
		hintText.setTextColor(Color.WHITE);
		hintText.setTextSize(12);
		hintText.setPadding(0, 0, 0, 0);
		hintText.setIncludeFontPadding(false);
		fillLayout.addView(hintText);
		this.addView(statusText);
		this.addView(fillLayout);

	}
	
	public void setAnima(Boolean show){
		this.animText.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	/**
	 * Used as the divisor in setValue; the default is 100.
	 */
	public void setMax(int max){
		this.maxValue = max;
	}
	
	public void setValue(int value){ 
		String hintString = "";
		String statusString = "";
		
		// Values above the maximum are clamped. A full bar hides the status label, and a value of
		// zero or less hides the bar and shows the sold-out text.
		value = value > maxValue ? maxValue : value;
		if(maxValue == value){
			this.statusText.setVisibility(View.GONE);
		}else{
			this.statusText.setVisibility(View.VISIBLE);
		}
		if(value <= 0){
			this.fillLayout.setVisibility(View.GONE);  
			this.statusText.setText("已抢光，表着急，下期咱们继续");
		}else{
			this.fillLayout.setVisibility(View.VISIBLE);
			// The percentage is truncated first: width 400, value 30 and max 120 give 25 percent
			// and a 100 px bar.
			int fillWidth = this.getWidth() * ((value * 100 / this.maxValue)) / 100;

			if(fillWidth < this.animText.getWidth()){
				// Once hidden here, the animation stays hidden until setAnima shows it.
				this.animText.setVisibility(View.GONE); 
			}
			this.fillLayout.getLayoutParams().width = fillWidth;
			// Room for the hint inside the bar, after the animation (50 if not yet measured) and
			// the 10 px left padding; continuing the example with a 30 px animation, this leaves
			// 60.
			int hintSpace = fillWidth - (this.animText.getWidth() == 0 ? 50 : this.animText.getWidth()) - 10;
			statusString = "还剩" + value + "份";
			Paint paint = new TextPaint();
			paint.setTextSize(12); 
			// the forecast only shows when it fits beside the filled bar
			String expectString = "";
			if(CommonUtils.dipToPx((int)paint.measureText("预计今天抢光")) + 20 < (this.getWidth() - fillWidth)){
				expectString = "预计今天抢光";
			}
			
			// If the count fits inside the bar it goes there, and the forecast takes the side
			// label. Otherwise both go beside the bar when they fit, else the count alone.
			if(CommonUtils.dipToPx((int)paint.measureText(statusString)) < hintSpace){
				hintString = statusString;
				statusString = expectString;
			}else if(CommonUtils.dipToPx((int)paint.measureText(statusString + " " + "预计今天抢光")) < (this.getWidth() - fillWidth)){
				statusString = expectString + " " + statusString;
				hintString = "";
			}else{
				hintString = "";
			} 
			this.hintText.setText(hintString);
			this.statusText.setText(statusString);
			
			this.postInvalidate();
		} 
	}
	
}
