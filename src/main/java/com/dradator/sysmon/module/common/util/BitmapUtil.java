package com.dradator.sysmon.module.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class BitmapUtil
{
	/**
	 * Draws the drawable into a new bitmap of its intrinsic size; a drawable with no intrinsic size
	 * (a colour, say) gets a 1x1 bitmap.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable)
	{
		// The intrinsic size is -1 when there is none, and createBitmap rejects a width or height
		// of 0 or less.
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// A drawable with empty bounds draws nothing, so the bounds must cover the whole bitmap.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
}
