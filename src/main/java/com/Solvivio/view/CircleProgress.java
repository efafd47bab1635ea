/*
 * Circular progress view drawn from the bounds and paints held by CircleProgressPainter. It draws
 * an optional full track, a sub-progress arc, a main-progress arc, an inner cover disc and centred
 * title and subtitle text. The painter's bounds are set on each size change. Both progress values
 * are clamped to 0..max, and each progress setter triggers a redraw.
 */
package com.Solvivio.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.Solvivio.app.StyleableIds;

@SuppressLint("DrawAllocation")
public class CircleProgress extends View{

	/**
	 * Holds the paints, bounds, start angle and fill flag, which onDraw reads directly.
	 */
	private CircleProgressPainter painter;

	private CircleProgressAnimator animator;

	private int mainProgress;
	private int subProgress;
	private String title;
	private String subTitle;
	private float titleSize = 10;
	private float subTitleSize = 18;
	/**
	 * This is the denominator for both arc angles. It comes from the XML max attribute, or is 100
	 * from init.
	 */
	int max;
	private Drawable backgroundDrawable;
	static final int defaultColor = Color.parseColor("#ffffff");

	public CircleProgress(Context context) {

		super(context);

		init();
	}

	public CircleProgress(Context context, AttributeSet attrs) {

		super(context, attrs);

		init();

		// This must follow init(), because the painter it configures is created there. XML values
		// override the defaults set in init.
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.CircleProgressBar);
		max = a.getInteger(StyleableIds.CircleProgressBar_max, 100);

		boolean isFilled = a.getBoolean(StyleableIds.CircleProgressBar_fill, true);
		int strokeWidth = a.getInt(StyleableIds.CircleProgressBar_Paint_Width, 10);

		painter.setFilled(isFilled);

		// The stroke width only matters for outlined arcs, so it is applied only when the fill
		// flag is false.
		if (!isFilled) {

			painter.setStrokeWidth(strokeWidth);
		}

		int color = a.getColor(StyleableIds.CircleProgressBar_Paint_Color, defaultColor);

		painter.setColor(color);

		// The inner interval is written straight to the painter's field rather than through
		// setOffset.
		painter.offset = a.getInt(StyleableIds.CircleProgressBar_Inside_Interval, 0);

		a.recycle();
	}

	private void init() {

		painter = new CircleProgressPainter(this);
		animator = new CircleProgressAnimator(this);

		max = 100;
		mainProgress = 0;
		subProgress = 0;
	}

	public synchronized int getMainProgress() {

		return mainProgress;
	}

	public synchronized int getSubProgress() {

		return subProgress;
	}

	public String getSubTitle() {

		return subTitle;
	}

	public float getSubTitleSize() {

		return subTitleSize;
	}

	public String getTitle() {

		return title;
	}

	public float getTitleSize() {

		return titleSize;
	}

	@Override
	public void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		// backgroundDrawable is captured in onMeasure, so the track appears only when the view has
		// no background.
		if (backgroundDrawable == null) {

			canvas.drawArc(painter.innerBounds, 0, 360, painter.filled, painter.trackPaint);
		}

		// For example, subProgress 25 with max 100 gives a 90-degree sweep from startAngle.
		float subTotalAngle = 360 * ((float)subProgress / max);
		canvas.drawArc(painter.bounds, painter.startAngle, subTotalAngle, painter.filled, painter.translucentPaint);

		float mainTotalAngle = 360 * ((float)mainProgress / max);
		// The arc starts at startAngle minus its sweep and ends at startAngle. For example, a
		// progress of 50 starts 180 degrees before startAngle.
		canvas.drawArc(painter.bounds, painter.startAngle - mainTotalAngle, mainTotalAngle, painter.filled, painter.progressPaint);

		// The cover disc is inset by 1.5 stroke widths on each side. For example, a stroke of 10
		// gives an inset of 15 px, leaving a ring of progress visible.
		float offset = painter.progressPaint.getStrokeWidth() / 2 * 3;
		RectF rf = new RectF(painter.bounds.left + offset, painter.bounds.top + offset, painter.bounds.right - offset, painter.bounds.bottom - offset);
		canvas.drawArc(rf, 0, 360, true, painter.coverPaint);

		DisplayMetrics outMetrics = getResources().getDisplayMetrics();

		float xPaint = rf.width() / 2;
		// The title baseline splits the width in proportion to the two text sizes. With sizes 10
		// and 18 and a width of 280, it sits 100 px below rf.top.
		float yPaint = (rf.width() * titleSize) / (titleSize + subTitleSize);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);

		paint.setTextSize(titleSize * outMetrics.density);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(painter.trackPaint.getColor());

		if (!TextUtils.isEmpty(title)) {

			canvas.drawText(title, rf.left + xPaint, rf.top + yPaint, paint);
		}

		if (!TextUtils.isEmpty(subTitle)) {

			paint.setTextSize(subTitleSize * outMetrics.density);
			// When rf is square this equals the title baseline plus the subtitle size in pixels,
			// so the subtitle sits below the title.
			canvas.drawText(subTitle, rf.left + xPaint, rf.bottom - (rf.width() - yPaint) + subTitleSize * outMetrics.density, paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Only the width spec feeds the size, and both dimensions resolve from it, so the view
		// aims to be square.
		int size = MeasureSpec.getSize(widthMeasureSpec);

		backgroundDrawable = getBackground();

		if (backgroundDrawable != null){

			// A background overrides the size with the drawable's minimum width.
			size = backgroundDrawable.getMinimumWidth();
		}

		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);

		painter.updateBounds(w, h);
	}

	@Override
	public void setBackgroundColor(int color) {

		// This recolours the track rather than the view's background.
		painter.setTrackColor(color);
	}

	public void setFill(Boolean fill) {

		this.painter.setFilled(fill);
	}

	/**
	 * The value is clamped before the redraw. For example, with max 100, -5 becomes 0 and 150
	 * becomes 100.
	 */
	public synchronized void setMainProgress(int progress) {

		this.mainProgress = progress;
		if (this.mainProgress < 0) {

			this.mainProgress = 0;
		}

		if (this.mainProgress > max) {

			this.mainProgress = max;
		}

		invalidate();
	}

	public void setPaintColor(int color) {

		painter.setColor(color);
	}

	public void setPaintWidth(int strokeWidth) {

		painter.setStrokeWidth(strokeWidth);
	}

	public void setSidePaintInterval(int offset) {

		painter.setOffset(offset);
	}

	public synchronized void setSubProgress(int progress) {

		this.subProgress = progress;
		if (this.subProgress < 0) {

			this.subProgress = 0;
		}

		if (this.subProgress > max) {

			this.subProgress = max;
		}

		invalidate();
	}

	public void setSubTitle(String subTitle) {

		// There is no invalidate here, so the new text appears on the next draw.
		this.subTitle = subTitle;
	}

	public void setSubTitleSize(float subTitleSize) {

		this.subTitleSize = subTitleSize;
	}

	public void setTitle(String title) {

		this.title = title;
	}

	public void setTitleSize(float titleSize) {

		this.titleSize = titleSize;
	}
}
