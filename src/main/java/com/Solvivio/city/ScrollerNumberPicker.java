/*
 * Custom View that draws WheelItem rows, each unitHeight tall, with a marked slot in the middle.
 * Style attributes set colors, text sizes, row height and how many rows tall the view is. setData
 * lays out row i at i * unitHeight and centers the first row. A drag gives every row a temporary
 * offset and reports each new nearest row through onItemChanged. The release commits the drag,
 * snaps the nearest row into the slot and reports it through onItemSelected.
 */
package com.Solvivio.city;

import java.util.ArrayList;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.Solvivio.app.StyleableIds;

/**
 * A wheel of text rows, itemNumber rows high. The selected row sits in the center slot between two
 * lines; a drag moves the rows, the release snaps the nearest row into the slot and reports it.
 */
public class ScrollerNumberPicker extends View {
	ArrayList<WheelItem> itemList = new ArrayList<WheelItem>();
	/**
	 * Height of one row in pixels; row layout, the snap in nearest() and the slot lines all use
	 * it.
	 */
	int unitHeight;
	int controlWidth;
	/**
	 * Always itemNumber rows; onMeasure uses it and ignores the height spec.
	 */
	int controlHeight;
	float normalFont;
	float selectedFont;
	int normalColor;
	int selectedColor;
	int lineColor;
	/**
	 * Height of the translucent bands over the top and bottom edges; 0 draws none.
	 */
	float maskHight;
	/**
	 * When false, every touch is refused.
	 */
	boolean isEnable;
	/**
	 * selected is the committed row. changed is the row last reported during a drag, so
	 * onItemChanged fires only when the nearest row differs.
	 */
	private int selected;
	private int changed;
	/**
	 * Y of ACTION_DOWN; move and release both use y - downY, the total drag distance.
	 */
	private int downY;
	private ValueListener listener;
	private Paint linePaint = new Paint();

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Defaults are in dp scaled by density. For example, at density 2 a row is 80 px, and the
		// default five rows make the view 400 px tall.
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.NumberPicker);
		normalColor = a.getColor(StyleableIds.NumberPicker_normalTextColor, 0xff999999);
		normalFont = a.getDimension(StyleableIds.NumberPicker_normalTextSize, 14 * density);
		selectedColor = a.getColor(StyleableIds.NumberPicker_selecredTextColor, 0xff333333);
		selectedFont = a.getDimension(StyleableIds.NumberPicker_selecredTextSize, 18 * density);
		unitHeight = (int) a.getDimension(StyleableIds.NumberPicker_unitHight, 40 * density);
		controlHeight = a.getInt(StyleableIds.NumberPicker_itemNumber, 5) * unitHeight;
		lineColor = a.getColor(StyleableIds.NumberPicker_lineColor, 0xffcccccc);
		maskHight = a.getDimension(StyleableIds.NumberPicker_maskHight, 0);
		isEnable = a.getBoolean(StyleableIds.NumberPicker_isEnable, true);
		// Every attribute is read before recycle, since the TypedArray must not be used
		// afterwards.
		a.recycle();
	}

	public void setOnSelectListener(ValueListener listener) {
		this.listener = listener;
	}

	/**
	 * Replaces the rows and selects the first one.
	 */
	public void setData(ArrayList<String> data) {
		itemList.clear();
		for (int i = 0; i < data.size(); i++) {
			WheelItem item = new WheelItem(this);
			item.index = i;
			item.text = data.get(i);
			item.baseOffset = i * unitHeight;
			itemList.add(item);
		}
		// Refilling always drops the previous selection and centers the first row.
		setDefault(0);
	}

	/**
	 * Moves row index into the center slot. Call it with no drag pending.
	 */
	public void setDefault(int index) {
		// selected is stored even when index is out of range; getSelectedText then returns an
		// empty string.
		selected = index;
		if (index < itemList.size()) {
			// Shifting every row by the same distance moves the chosen row into the slot and keeps
			// the spacing between rows.
			int d = Math.round(itemList.get(index).getDistanceFromCenter());
			for (WheelItem item : itemList) {
				item.scrollBy(d);
			}
		}
		invalidate();
	}

	public int getSelected() {
		return selected;
	}

	public String getSelectedText() {
		return selected < itemList.size() ? itemList.get(selected).text : "";
	}

	/**
	 * The row nearest the center slot, counted from the first row's distance above it.
	 */
	private int nearest() {
		// Example: with 80 px rows and a first-row distance of 170, 2.125 rounds to row 2.
		// Clamping turns an over-drag into the first or last row. The list must not be empty;
		// onTouchEvent guards that.
		int index = Math.round(itemList.get(0).getDistanceFromCenter() / unitHeight);
		return Math.max(0, Math.min(itemList.size() - 1, index));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width follows the parent's spec.
		controlWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		setMeasuredDimension(controlWidth, controlHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (WheelItem item : itemList) {
			item.draw(canvas);
		}
		// Top edge of the slot. For example, a 400 px view with 80 px rows draws its lines at 160
		// and 240; unitHeight / 2 is integer division.
		float top = controlHeight / 2.0f - unitHeight / 2;
		linePaint.setColor(lineColor);
		canvas.drawLine(0, top, controlWidth, top, linePaint);
		canvas.drawLine(0, top + unitHeight, controlWidth, top + unitHeight, linePaint);
		if (maskHight > 0) {
			// half-white bands fade the top and bottom rows
			linePaint.setColor(0x88ffffff);
			canvas.drawRect(0, 0, controlWidth, maskHight, linePaint);
			canvas.drawRect(0, controlHeight - maskHight, controlWidth, controlHeight, linePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets the touch go to other views.
		if (!isEnable || itemList.isEmpty()) {
			return false;
		}
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = y;
			changed = selected;
			// Keeps a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			for (WheelItem item : itemList) {
				// Each move passes the total distance since down, not a delta since the last move.
				item.setDragOffset(y - downY);
			}
			int index = nearest();
			if (index != changed && listener != null) {
				listener.onItemChanged(index, itemList.get(index).text);
			}
			changed = index;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		// A cancel is handled like a release, so an interrupted drag still commits and selects a
		// row.
		case MotionEvent.ACTION_CANCEL:
			for (WheelItem item : itemList) {
				// Commits the whole drag distance; setDefault then moves the nearest row exactly
				// into the slot.
				item.scrollBy(y - downY);
			}
			setDefault(nearest());
			if (listener != null) {
				// Fires on every release even if the row is unchanged, so CityPicker refills its
				// lower wheels each time.
				listener.onItemSelected(selected, getSelectedText());
			}
			break;
		}
		return true;
	}
}
