/*
 * One column in a price-time row: a date label above a time label, styled by the owning view's
 * mode. setLabels fills both texts and saves the date in the tag. setSelectedState switches
 * between highlighted and plain styling. setProgressPercent adds a third label and splits the
 * remaining height between the time label and it, and deselecting a Day item removes that label
 * again.
 */
package com.Solvivio.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Solvivio.app.R;
import com.Solvivio.util.CommonUtils;

public class PriceTimeItem extends LinearLayout {
    final PriceTimeView priceTimeView;
    /**
     * 1 dp converted to pixels; it is multiplied by 5 and 10 below for spacing.
     */
    int padding = CommonUtils.dipToPx(1);
    TextView dateText ;
    TextView timeText ;

	public PriceTimeItem(PriceTimeView priceTimeView,Context context,PriceTimeMode mode) {
		super(context);
		this.priceTimeView=priceTimeView;
		setOrientation(VERTICAL);
		// Zero width with weight 1 makes the items share the parent's free width equally.
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT,1f);
		if(mode==PriceTimeMode.Day){
			setBackgroundResource(R.drawable.bg_day_price);
			lp.setMargins(10, 5, 10,5);
		}
		setLayoutParams(lp );
		dateText =new TextView(context);
		dateText.setBackgroundColor(Color.
				parseColor("#cccccc"));
		dateText.setTextColor(Color.WHITE);
		dateText.setTextSize(10);
		dateText.setGravity(Gravity.CENTER);
		dateText.setPadding(0, padding, 0, padding);
		dateText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		if(mode==PriceTimeMode.Min){
			((LayoutParams)dateText.getLayoutParams()).setMargins(10, 5, 10, 5);
		}
		addView(dateText);
		timeText =new TextView(context);
		timeText.setTextColor(Color.
				parseColor("#cccccc"));
		if(mode==PriceTimeMode.Min){
			timeText.setBackgroundResource(R.drawable.min_time_n);
			timeText.setPadding(0, 30, 0, 5);
		}else{
			timeText.setPadding(0, padding*5, 0, padding*5);
		}
		timeText.setTextSize(12);
		timeText.setGravity(Gravity.CENTER);
		timeText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(timeText);
	}

 
	public void setSelectedState(Boolean selected) {
		super.setSelected(selected);
		if(selected){
			this.dateText.setBackgroundResource(R.color.main_color);
			timeText.setTextColor(Color.
					parseColor("#f0983f"));
			if(this.priceTimeView.mode==PriceTimeMode.Min){
				timeText.setBackgroundResource(R.drawable.min_time);
				timeText.setPadding(0, 30, 0, 5);
			}else{
				// In Day mode a selected item shows the today label instead of its date.
				dateText.setText("今天");
			}
		}else{
			dateText.setBackgroundColor(Color.
					parseColor("#cccccc"));
			timeText.setTextColor(Color.
					parseColor("#cccccc"));
			if(this.priceTimeView.mode==PriceTimeMode.Min){
				timeText.setBackgroundResource(R.drawable.min_time_n);
			}else{
				((LayoutParams)timeText.getLayoutParams()).setMargins(0, 0, 0, 0);
				timeText.setPadding(0, padding*5, 0, padding*5);
				// Restores the date saved by setLabels, so setLabels must run before a Day item is
				// deselected.
				dateText.setText(dateText.getTag().toString());
				// Drops the progress label added by setProgressPercent, if present.
				if(getChildCount()>2)
					removeViewAt(2);	
			}
		}
	}

	/**
	 * percent is a percentage from 0 to 100. The item must already be laid out, because
	 * getHeight() is used.
	 */
	public void setProgressPercent(String priceLabel, int percent) {
		TextView progressText=null;
		if(getChildCount()<3){
			// Pins the item's height to its current height so the child heights set below do not
			// resize the item.
			getLayoutParams().height=getHeight();
			progressText =new TextView(priceTimeView.context);
			progressText.setTextSize(12);
			timeText.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
			timeText.setPadding(0, 0, 0, 0);
			progressText.setBackgroundColor(Color.TRANSPARENT);
			progressText.setTextColor(Color.
					parseColor("#f0983f"));
			progressText.setGravity(Gravity.CENTER);
			progressText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			// The price label is set only when the progress label is created; later calls reuse it
			// with its old text.
			progressText.setText(priceLabel);
			addView(progressText);
		}else{
			progressText=(TextView) getChildAt(2);
		}
		int availableHeight=getHeight()-dateText.getHeight();
		// Example: height 200 and date 40 give availableHeight = 160. With padding 3 px and 50 %,
		// timeHeight = (160-30)*50/100 = 65 and the progress label gets 95.
		int timeHeight=	(availableHeight-padding*10)*percent/100;
		// The time label gets percent of the height left after the date and padding*10; the
		// progress label takes the rest.
		timeText.setHeight(timeHeight);
		progressText.setHeight(availableHeight-timeHeight);
	}


	public void setLabels(String dateLabel,String priceLabel){
		dateText.setText(dateLabel);
		// The tag keeps the date so deselection can restore it after selection replaced the text.
		dateText.setTag(dateLabel);
		timeText.setText(priceLabel);
	}

}
