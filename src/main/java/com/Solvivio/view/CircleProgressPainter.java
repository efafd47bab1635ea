/*
 * Holds the rectangles and paints that a CircleProgress view uses to draw a circular progress ring
 * or disc. The constructor builds four anti-aliased paints. The setters keep stroke width, fill
 * style and colour in step across those paints. updateBounds turns the view's size and padding
 * into the outer and inner rectangles. Bounds change only when updateBounds runs, so new stroke
 * widths or offsets reach the rectangles only on the next call.
 */
package com.Solvivio.view;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;

class CircleProgressPainter {
	final CircleProgress progressView;
	public RectF innerBounds;
	public RectF bounds;
	public int offset, strokeWidth, color, startAngle;
	public Paint progressPaint, coverPaint, trackPaint;
	public Paint translucentPaint;
	public boolean filled;

	public CircleProgressPainter(CircleProgress progress) {
		progressView = progress;
		bounds = new RectF();
		innerBounds = new RectF();
		filled = true;
		offset = 0;
		strokeWidth = 0;
		color = CircleProgress.defaultColor;
		// Canvas arcs measure 0 degrees from the 3 o'clock position, so -90 starts the sweep at 12
		// o'clock.
		startAngle = -90;

		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setStyle(Style.FILL);
		progressPaint.setStrokeWidth(strokeWidth);
		progressPaint.setColor(color);

		coverPaint = new Paint();
		coverPaint.setAntiAlias(true);
		coverPaint.setStyle(Style.FILL);
		coverPaint.setStrokeWidth(strokeWidth);
		coverPaint.setColor(color);

		translucentPaint = new Paint();
		translucentPaint.setAntiAlias(true);
		translucentPaint.setStyle(Style.FILL);
		translucentPaint.setStrokeWidth(strokeWidth);
		translucentPaint.setColor(color);

		trackPaint = new Paint();
		trackPaint.setAntiAlias(true);
		trackPaint.setStyle(Style.FILL);
		trackPaint.setStrokeWidth(strokeWidth);
		trackPaint.setColor(Color.GRAY);
	}

	/**
	 * Sets the width on the progress, translucent and track paints; coverPaint keeps its width,
	 * and the bounds wait for the next updateBounds call.
	 */
	public void setStrokeWidth(int width) {
		strokeWidth = width;
		progressPaint.setStrokeWidth(width);
		translucentPaint.setStrokeWidth(width);
		trackPaint.setStrokeWidth(width);
	}

	public void updateBounds(int width, int height) {
		int left = progressView.getPaddingLeft();
		int right = progressView.getPaddingRight();
		int top = progressView.getPaddingTop();
		int bottom = progressView.getPaddingBottom();
		// A nonzero offset ignores padding and insets every side by half the stroke plus the
		// offset: width 200, stroke 10, offset 4 gives left 9 and right 191.
		if (offset != 0) {
			bounds.set(strokeWidth / 2 + offset, strokeWidth / 2 + offset, width
					- strokeWidth / 2 - offset, height - strokeWidth / 2
					- offset);
		} else {
			// Half the stroke is inset because a stroke is centred on its path, which keeps the
			// ring inside the padding; an odd stroke of 5 insets only 2 after integer division.
			bounds.set(strokeWidth / 2 + left, strokeWidth / 2 + top, width
					- right - strokeWidth / 2,
					height - bottom - strokeWidth / 2);
		}

		// innerBounds always follows padding, even when an offset moved the outer bounds.
		innerBounds.set(left + strokeWidth / 2, top + strokeWidth / 2, width
				- right - strokeWidth / 2, height - bottom - strokeWidth / 2);
	}

	public void setFilled(boolean filled) {
		this.filled = filled;
		if (filled) {
			progressPaint.setStyle(Style.FILL);
			translucentPaint.setStyle(Style.FILL);
		} else {
			progressPaint.setStyle(Style.STROKE);
			translucentPaint.setStyle(Style.STROKE);
		}
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setColor(int color) {
		progressPaint.setColor(color);
		// Keeps the RGB bits and forces alpha to 0x66, so 0xFFFF0000 becomes 0x66FF0000, about 40
		// percent opaque.
		int translucentColor = (color & 0xffffff) | 0x66000000;
		translucentPaint.setColor(translucentColor);
		coverPaint.setColor(color);
	}

	public void setTrackColor(int color) {
		trackPaint.setColor(color);
	}
}
