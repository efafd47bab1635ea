/*
 * ListView that measures its height against a very large AT_MOST limit, so it asks for enough
 * height to lay out all rows instead of scrolling.
 */
package com.Solvivio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class MvListView extends ListView
{
	public MvListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting right by 2 keeps the size within the 30 bits a MeasureSpec reserves for size,
		// leaving the mode bits intact.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
