/*
 * Holds attribute id arrays and index constants for the styled attributes of three custom views,
 * in the form TypedArray lookups use.
 */
package com.Solvivio.app;

public final class StyleableIds {
	/**
	 * The order of each array matters, because every index constant below names a position in it.
	 */
	public static final int[] CircleProgressBar = new int[] {
		0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
		0x7f010004
	};
	public static final int[] CircleScaleProgress = new int[] {
		0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008
	};
	public static final int[] NumberPicker = new int[] {
		0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c,
		0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010,
		0x7f010011, 0x7f010012
	};
	/**
	 * For example, CircleProgressBar_Paint_Color is 3, so it selects the fourth id in
	 * CircleProgressBar. Reordering an array would silently change which attribute each constant
	 * reads.
	 */
	public static final int CircleProgressBar_Inside_Interval = 4;
	public static final int CircleProgressBar_Paint_Color = 3;
	public static final int CircleProgressBar_Paint_Width = 2;
	public static final int CircleProgressBar_fill = 1;
	public static final int CircleProgressBar_max = 0;
	public static final int CircleScaleProgress_circleColor = 2;
	public static final int CircleScaleProgress_radius = 0;
	public static final int CircleScaleProgress_ringColor = 3;
	public static final int CircleScaleProgress_strokeWidth = 1;
	/**
	 * The NumberPicker indices run from 0 to 9, matching the ten entries in NumberPicker.
	 */
	public static final int NumberPicker_isEnable = 9;
	public static final int NumberPicker_itemNumber = 5;
	public static final int NumberPicker_lineColor = 6;
	public static final int NumberPicker_maskHight = 7;
	public static final int NumberPicker_noEmpty = 8;
	public static final int NumberPicker_normalTextColor = 0;
	public static final int NumberPicker_normalTextSize = 1;
	public static final int NumberPicker_selecredTextColor = 2;
	public static final int NumberPicker_selecredTextSize = 3;
	public static final int NumberPicker_unitHight = 4;
}
