/*
 * Makes a rounded-corner copy of a bitmap. A rounded rectangle is drawn as a mask on an empty
 * canvas of the same size. The source is then drawn with SRC_IN, which keeps only the pixels
 * inside the mask.
 */
package com.Solvivio.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

public class BitmapHelper {

	public static BitmapDrawable toRoundDrawable(BitmapDrawable drawable, int roundPx) {
		Bitmap bitmap = drawable.getBitmap();
		// ARGB_8888 keeps an alpha channel, so the cut corners stay transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		// The output has the source's size; for example, a 96x96 avatar stays 96 wide, as
		// AccountTest checks.
		return new BitmapDrawable(output);
	}
}
