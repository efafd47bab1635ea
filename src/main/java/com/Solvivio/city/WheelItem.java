/*
 * Draws one text row of a ScrollerNumberPicker wheel at the vertical position baseOffset +
 * dragOffset, using the picker's sizes, fonts and colors. setDragOffset applies a temporary shift,
 * and scrollBy folds a move into baseOffset. draw sizes and colors the text by the row's distance
 * from the centered slot, and uses isInView to skip rows that lie outside the control.
 */
package com.Solvivio.city;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

class WheelItem {
	public int index;
	public String text;
	public int left;
	public int baseOffset;
	/**
	 * scrollBy zeroes this and adds only its own argument to baseOffset, so the caller passes the
	 * whole move.
	 */
	public int dragOffset;
	final ScrollerNumberPicker picker;
	
	public WheelItem(ScrollerNumberPicker picker) {
		this.picker = picker;
		this.index = 0;
		this.text = "";
		this.left = 0;
		this.baseOffset = 0;
		this.dragOffset = 0;
	}
	
	public void setDragOffset(int offset) {
		dragOffset = offset;
	}
	
	private Paint paint;
	private Rect textBounds;
	
	/**
	 * Paint and Rect are created on first draw and reused after that. isInView reads textBounds, so it must
	 * not run before draw.
	 */
	public void draw(Canvas canvas) {
		if (paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
		}
		if (textBounds == null) { 
			textBounds = new Rect();
		}
		if (isNearCenter()) {
			paint.setColor(picker.selectedColor);
			float dd = getDistanceFromCenter();
			float d = dd > 0 ? dd : -1 * dd; 
			float ds = (picker.selectedFont - picker.normalFont); 
			// text grows towards the selected size the closer the item is to the center
			float size = ds * (1 - (d) / picker.unitHeight) + picker.normalFont;
			// With normalFont 20, selectedFont 30 and unitHeight 60, a row 15 px off center gets
			// 10 * (1 - 15/60) + 20 = 27.5.
			paint.setTextSize(size);
		}
		else {
			paint.setColor(picker.normalColor);
			paint.setTextSize(picker.normalFont);
		}
		paint.getTextBounds(text, 0, text.length(), textBounds);
		if (isInView()) {
			// x centers the text across the control's width; the baseline sits half the text
			// height below the row's middle, so the text is centered vertically in its row.
			canvas.drawText(text, left + picker.controlWidth / 2.0f - textBounds.width() / 2, picker.unitHeight / 2 + baseOffset + dragOffset + textBounds.height() / 2, paint);
		}
	}
	
	public boolean isInView() {
		if (baseOffset + dragOffset > picker.controlHeight) {
			return false;
		}
		if (baseOffset + dragOffset + picker.unitHeight / 2 + textBounds.height() / 2 < 0) {
			return false;
		}
		return true;
	}

	public void scrollBy(int offset) {
		dragOffset = 0;
		baseOffset += offset;
	}

	public boolean isNearCenter() {
		// True when the row's top edge or bottom edge lies inside the central band, or when the
		// row covers the whole band; with controlHeight 300 and unitHeight 60 the band runs from
		// 122 to 178.
		return (baseOffset + dragOffset >= (picker.controlHeight / 2.0f - picker.unitHeight / 2 + 2) && baseOffset + dragOffset <= (picker.controlHeight / 2.0f + picker.unitHeight / 2 - 2))
				|| (baseOffset + dragOffset + picker.unitHeight >= (picker.controlHeight / 2.0f - picker.unitHeight / 2 + 2) && baseOffset + dragOffset + picker.unitHeight <= (picker.controlHeight / 2.0f + picker.unitHeight / 2 - 2))
				||
				(baseOffset + dragOffset <= (picker.controlHeight / 2.0f - picker.unitHeight / 2 + 2) && baseOffset + dragOffset + picker.unitHeight >= (picker.controlHeight / 2.0f + picker.unitHeight / 2 - 2));
	}
	
	public float getDistanceFromCenter() {
		return picker.controlHeight / 2.0f - picker.unitHeight / 2 - ( baseOffset + dragOffset);
	}

}
