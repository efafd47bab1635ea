/*
 * Shows a row of price items for a product and a countdown bubble placed under the item whose
 * price is current. setProduct builds one PriceTimeItem per price and starts the run loop.
 * setPrice then supplies the live record, which sets pricePoint, the item index and the
 * currentTime that run advances. Each tick picks a label (a start notice, a day notice or a
 * countdown), updates the current item's progress, and re-centres bubbleLayout and the timeHand
 * pointer under the target item. The mode, Day or Min, comes from the product's snap type and
 * decides the labels and the countdown arithmetic.
 */
package com.Solvivio.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Solvivio.app.R;
import com.Solvivio.model.FastbuyRecord;
import com.Solvivio.model.FastbuyStatus;
import com.Solvivio.model.PriceItem;
import com.Solvivio.model.Product;
import com.Solvivio.util.CommonUtils;

import java.util.Date;

/**
 * Countdown bubble drawn under a row of PriceTimeItem children. run() reposts itself every 100 ms,
 * until the view leaves its window, and moves currentTime forward locally instead of reading the
 * clock.
 */
public class PriceTimeView extends RelativeLayout implements Runnable{
	Context context;
	TextView timeHand;
	TextView timeText;
	LinearLayout itemLayout;
	RelativeLayout bubbleLayout;
	Product product;
	FastbuyRecord currentPrice;
	PriceItem pricePoint;
	long currentTime;
	/**
	 * Indexed by the weekday number from CommonUtils.getWeekDay in setProduct, stepping one per
	 * price item and wrapping after index 6.
	 */
	String [] weekNames = new String[] {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
	/**
	 * Stays Day until setProduct reads the product's snap type; only the string "min" selects Min.
	 */
	PriceTimeMode mode = PriceTimeMode.Day;
	/**
	 * Created with no looper argument, so it binds to the constructing thread's looper, and run is
	 * reposted there.
	 */
	Handler handler = new Handler();
	/**
	 * Position of the current price in product.getPrices() and in itemLayout's children, set by
	 * setPrice; run treats the last position as finished.
	 */
	int index = 0;
	
	public PriceTimeView(Context context) {
		super(context);
		this.context = context; 
		setupContentView(context);
	}
	
	public PriceTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context; 
		setupContentView(context);
	}
	
	/**
	 * Clamps to 59 and zero-pads to two digits, so 7 gives "07" and 75 gives "59"; used for both
	 * minutes and seconds.
	 */
	private String formatTwoDigits(int value){
		if(value > 59) value = 59;
		return (value < 10) ? "0" + value : String.valueOf(value);
	}
	
	/**
	 * Clamps to 999 and zero-pads to three digits: 7 gives "007", 42 gives "042".
	 */
	private String formatMillis(int value){
		if(value > 999) value = 999;
		String result = value < 10 ? "00" : value < 100 ? "0" : "";  
		return result + String.valueOf(value);
	}

	/**
	 * Needs one PriceTimeItem child per price, as setProduct builds. Only the given index is
	 * selected, and only while currentPrice has getLastNum() > 0.
	 */
	private void setSelectedIndex(int index){
		for(int i = 0; i < this.product.getPrices().size(); i++){
			if(this.currentPrice != null && this.currentPrice.getLastNum() > 0 && i == index){
				((PriceTimeItem)this.itemLayout.getChildAt(i)).setSelectedState(true);
			}else{
				((PriceTimeItem)this.itemLayout.getChildAt(i)).setSelectedState(false);
			}
		}
	}

	@SuppressLint("ResourceAsColor") private void setupContentView(Context context) { 
		// The price row comes first and fills the width; the bubble is placed relative to it.
		this.itemLayout = new LinearLayout(context); 
		this.itemLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)); 
		this.itemLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Fixed ids let the RelativeLayout BELOW rules refer to these views. Rules resolve at
		// layout time, so timeTextParams may name 1000000001 before timeHand receives it.
		this.itemLayout.setId(1000000000);
		this.addView(this.itemLayout);
		
		// Holds timeHand and timeText; run slides it sideways through its left margin so it sits
		// under the target item.
		this.bubbleLayout = new RelativeLayout(context);
		this.addView(this.bubbleLayout);
		LayoutParams bubbleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bubbleParams.addRule(RelativeLayout.BELOW, this.itemLayout.getId());
		this.bubbleLayout.setLayoutParams(bubbleParams);
		 
		this.timeText = new TextView(context); 
		this.timeText.setGravity(Gravity.CENTER);
		this.timeText.setTextColor(Color.parseColor("#f0983f"));
		this.timeText.setTextSize(10); 
		this.timeText.setBackgroundResource(R.drawable.time_rect);
		this.timeText.setPadding(CommonUtils.dipToPx(5), 0, CommonUtils.dipToPx(5), 0);
		this.bubbleLayout.addView(this.timeText); 
		this.timeText.setText("00:00:000");
		this.timeText.setSingleLine();
		
		LayoutParams timeTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
		timeTextParams.addRule(RelativeLayout.BELOW, 1000000001);
		// The negative one-dp top margin pulls the text up so it overlaps the pointer's bottom
		// edge.
		timeTextParams.setMargins(0, -CommonUtils.dipToPx(1), 0, 0);
		this.timeText.setLayoutParams(timeTextParams);
		
		this.timeHand = new TextView(context); 
		this.timeHand.setId(1000000001);
		this.timeHand.setBackgroundResource(R.drawable.time_hand);
		this.bubbleLayout.addView(this.timeHand); 
		LayoutParams timeHandParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
		timeHandParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		this.timeHand.setLayoutParams(timeHandParams); 
		// A tiny text size and a blank text keep the pointer short; run sets its width.
		this.timeHand.setTextSize(5);
		this.timeHand.setText(" ");
		
	    // currentPrice is still null here, so this applies the grey unselected styling; the bubble
	    // stays hidden until run shows it.
	    setTimeSelected(false);
		this.bubbleLayout.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Drops the pending reposts of this runnable so the loop stops; a later setProduct call
		// runs it again.
		handler.removeCallbacks(this);
		super.onDetachedFromWindow();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void run() {
		// No record yet, so keep polling until setPrice provides one.
		if(pricePoint == null){
			this.handler.postDelayed(this, 100);
		}else if(pricePoint.getMode() > 0 && pricePoint.getTtlMillis() <= this.product.getEndTime()){
			// At the last price there is nothing left to count down to, so the bubble hides and
			// the loop ends without reposting.
			if((this.index + 1) == product.getPrices().size()){
				this.bubbleLayout.setVisibility(View.GONE);
			}else{
				// Time advances locally and never past the TTL, so the countdown rests at zero
				// until setPrice supplies a new record.
				this.currentTime += 100;
				if(pricePoint.getTtlMillis() < this.currentTime){
					this.currentTime = pricePoint.getTtlMillis();
				}
				// Local copy of the target item; the branches below may move it one step right
				// without changing the stored index.
				int index = this.index;
				this.bubbleLayout.setVisibility(View.VISIBLE);
				
				// More than an hour before the start, only a relative "starts in" label is shown.
				if(this.product.getStartTime() > (this.currentTime + 60 * 60 * 1000)){
					this.timeText.setText(CommonUtils.formatTimeAgo(product.getStartTime()) + "后开始");
				}else{ 
					Date currentDate = new Date(this.currentTime); 
					if(this.mode == PriceTimeMode.Day){
						boolean isCurrent = this.product.getStartTime() < this.currentTime; 
						// Started and over an hour from the TTL: a fixed day notice replaces the
						// countdown. If the TTL falls on another weekday, the bubble moves to the
						// next item in unselected style.
						if(isCurrent && (pricePoint.getTtlMillis() - this.currentTime) / 1000 > (60 * 60)){
							Date priceDate = new Date(pricePoint.getTtlMillis());
							if(currentDate.getDay() != priceDate.getDay()){ 
								index++;
								if(index >= product.getPrices().size()){
									this.bubbleLayout.setVisibility(View.GONE);
									// Returning here skips the repost, so the loop ends when there
									// is no next item.
									return;
								}
								this.setTimeSelected(false);
								this.timeText.setText("明天22点降价");
							}else{
								this.timeText.setText("今天22点降价"); 
							} 
						}else{
							// These count to the top of the current clock hour, not to the TTL. At
							// 21:45:20 they give 14 and 40, and the progress is 14*100/60 = 23.
							// Only the millis come from the TTL remainder.
							int minutes = 60 - currentDate.getMinutes() - (currentDate.getSeconds() > 0 ? 1 : 0);
							int seconds = (60 - currentDate.getSeconds()) % 60;
							int millis = (int)((pricePoint.getTtlMillis() - currentDate.getTime()) % 1000);
							// Fills the current item's progress, labelled with the next price,
							// only while a next price exists.
							if(isCurrent && this.index < this.product.getPrices().size() - 1){
								((PriceTimeItem)this.itemLayout.getChildAt(this.index)).setProgressPercent(this.product.getPrices().get(this.index + 1).getPrice() + "元", minutes * 100 / 60);
							}
							this.timeText.setText("00" + ":" + formatTwoDigits(minutes) + ":" + formatTwoDigits(seconds) + ":" + formatMillis(millis));
						}
					}else{
						// Once the sale has started, Min mode points the bubble at the next item
						// while counting down to the TTL.
						index = this.product.getStartTime() < this.currentTime ? index + 1 : index;
						// Example: ms 754321 gives 12 minutes, 34 seconds and 321 millis, shown as
						// "00:12:34:321"; minutes above 59 are clamped by formatTwoDigits.
						long ms = pricePoint.getTtlMillis() - this.currentTime;
						int minutes = (int)(ms / (60 * 1000));
						int seconds = (int)((ms % (60 * 1000)) / 1000);
						int millis = (int)(ms % 1000);
						this.timeText.setText("00" + ":" + formatTwoDigits(minutes) + ":" + formatTwoDigits(seconds) + ":" + formatMillis(millis));
					} 
				} 
				Paint paint = new TextPaint();
				paint.setTextSize(10);
				// The bubble width is the label width measured at text size 10, plus 5, converted
				// by dipToPx.
				int textLen = CommonUtils.dipToPx((int)paint.measureText(timeText.getText().toString()) + 5);
				int priceLen = this.itemLayout.getChildAt(index).getWidth();
				int left = this.itemLayout.getChildAt(index).getLeft();
				int right = this.itemLayout.getChildAt(index).getRight(); 
				// Half the overflow on each side centres the bubble on the item, and the result is
				// then clamped to the row. Example: an item spanning 100..180 in a 190-wide row
				// with a 120-wide bubble gives space 20 and xpos 80, but only 10 fits on the
				// right, so xpos becomes 70.
				int space = (textLen - priceLen) / 2; 
				int xpos = left - space;
				// A bubble wider than the room to the item's left starts at the row's left edge.
				if(space > left){
					xpos = left;
				}else if(space > (itemLayout.getWidth() - right)){
					xpos = xpos - (space - (itemLayout.getWidth() - right)); 
				}
				
				// The pointer is 10 px narrower than the item and offset by left - xpos, so it
				// lines up with the item's left edge inside the moved bubble.
				this.timeHand.getLayoutParams().width = priceLen - 10;
				((LayoutParams)this.timeHand.getLayoutParams()).setMargins(left - xpos, 0 , 0, 0);  
				((LayoutParams)this.bubbleLayout.getLayoutParams()).setMargins(xpos, 0 , 0, 0);
				this.handler.postDelayed(this, 100);
			}  
		}else{
			this.bubbleLayout.setVisibility(View.GONE);
		}
	}
	 
	/**
	 * Requires setProduct first. If no item id matches, index keeps its old value. Selection
	 * happens only when the record time is strictly between start and end.
	 */
	public void setPrice(FastbuyRecord price){
		this.currentPrice = price;
		PriceItem point = price.getPriceInfo();
		long recordTime = price.getTime();
		this.pricePoint = point;
		for (int i = 0; i < product.getPrices().size(); i++) {
			// Matches by price id, and the loop stops at the first match.
			if(product.getPrices().get(i).getId().equals(point.getId())){
				if(recordTime > product.getStartTime() && recordTime < product.getEndTime()){
					this.setSelectedIndex(i);
					if(this.mode == PriceTimeMode.Day){
						Date recordDate = new Date(recordTime);
						// In Day mode, a record timed in hour 23 keeps the bubble on the previous
						// item.
						if(recordDate.getHours() > 22) i = i - 1;
					} 
				}
				this.index = i; 
				break;
			}
		}
		
		// Resynchronises the local clock that run advances from.
		this.currentTime = recordTime;
		// The selected styling needs a started sale and Day mode; setTimeSelected still forces it
		// off for history records.
		if(product.getStartTime() <= this.currentTime && this.mode != PriceTimeMode.Min){
			setTimeSelected(true);
		}else{
			setTimeSelected(false);
		} 
	}
	
	public void setProduct(Product product) {  
		this.product = product; 
		this.mode = this.product.getSnapType().equals("min") ? PriceTimeMode.Min : PriceTimeMode.Day;
		int week = CommonUtils.getWeekDay(product.getStartTime());
		int index = 0;
		// Day labels walk weekNames from the start weekday, one day per item, wrapping from 6 back
		// to 0. Min labels step 15 minutes from the start, so with a 10:00 start the third item
		// reads 10:30.
		for (PriceItem item : product.getPrices()) {
			PriceTimeItem timeItem = new PriceTimeItem(this,this.context, this.mode);  
			if(this.mode == PriceTimeMode.Day){
				timeItem.setLabels(weekNames[week], item.getPrice() + "元"); 
			}else{
				timeItem.setLabels(CommonUtils.formatDate(product.getStartTime() + (15 * 60 * 1000 * index++), "HH:mm"), item.getPrice() + "元"); 
			}
			this.itemLayout.addView(timeItem);
			week = week + 1;
			if(week > 6){
				week = 0;
			}
		}
		// Starts the loop only for a non-empty price list whose end is still in the future; run
		// keeps polling until setPrice arrives.
		if(product.getPrices().size() > 0 && product.getEndTime() > System.currentTimeMillis())
			this.run();
	}

	
	public void setTimeSelected(Boolean isSelected){
		// History records are always shown unselected, whatever the caller asks.
		isSelected = (currentPrice != null && currentPrice.getStatus() == FastbuyStatus.history) ? false : isSelected;  
		if(isSelected){
		    this.timeHand.setBackgroundResource(R.drawable.time_hand);
		    this.timeText.setTextColor(Color.parseColor("#f0983f"));
		    this.timeText.setBackgroundResource(R.drawable.time_rect);
		}else{
		    this.timeHand.setBackgroundResource(R.drawable.time_hand_n);
		    this.timeText.setTextColor(Color.parseColor("#cccccc"));
		    this.timeText.setBackgroundResource(R.drawable.time_rect_n);
		}
	}

	 
}
