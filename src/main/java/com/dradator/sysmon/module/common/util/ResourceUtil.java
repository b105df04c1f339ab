/*
 * Loads a drawable resource through the given context's Resources and converts it to a Bitmap with
 * BitmapUtil.
 */
package com.dradator.sysmon.module.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class ResourceUtil
{
	public static Bitmap getBitmapInResource(Context ctx,int resId)
	{
		Resources res = ctx.getResources();
		Drawable drawable = res.getDrawable(resId);
		return BitmapUtil.drawableToBitmap(drawable);
	}
}
