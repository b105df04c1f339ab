/*
 * Gives views pressed-state feedback by installing touch listeners. Each listener swaps a
 * background or image on press and restores it on release or cancel. Every listener returns true
 * for all events, so it consumes the whole touch stream; for that reason the last overload calls
 * the supplied click listener on release itself. The resource-ID overloads load their drawables
 * once and pass them to the overloads that take drawables or bitmaps.
 */
package com.dradator.sysmon.module.common.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class StatedViewUtil
{

	public static void SetViewColorStatedShow(final View view,
			final int normalResId, final int color)
	{
		// A press shows a blue background, and release or cancel restores the normalResId
		// resource.
		view.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View view, MotionEvent args)
			{
				switch (args.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					view.setBackgroundColor(Color.BLUE);
					break;

				case MotionEvent.ACTION_MOVE:

					break;

				case MotionEvent.ACTION_UP:
					view.setBackgroundResource(normalResId);
					break;

				case MotionEvent.ACTION_CANCEL:
					view.setBackgroundResource(normalResId);
					break;
				}
				return true;
			}

		});
	}

	public static void SetViewStatedShow(final ImageView iv,
			final Bitmap normal, final Bitmap pressed)
	{
		iv.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View view, MotionEvent args)
			{
				switch (args.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					iv.setImageBitmap(pressed);
					break;

				case MotionEvent.ACTION_MOVE:

					break;

				case MotionEvent.ACTION_UP:
					iv.setImageBitmap(normal);
					break;

				case MotionEvent.ACTION_CANCEL:
					iv.setImageBitmap(normal);
					break;
				}
				return true;
			}

		});
	}

	/**
	 * Both drawables are turned into bitmaps once here, so each touch only swaps prebuilt bitmaps.
	 */
	public static void SetViewStatedShow(final ImageView iv, int normalId,
			int pressedId)
	{
		final Resources res = iv.getContext().getResources();
		final Bitmap normal = BitmapUtil.drawableToBitmap(res
				.getDrawable(normalId));
		final Bitmap pressed = BitmapUtil.drawableToBitmap(res
				.getDrawable(pressedId));

		SetViewStatedShow(iv, normal, pressed);
	}

	public static void SetViewStatedShow(final View iv, int normalId,
			int pressedId, final View.OnClickListener onClick)
	{
		final Resources res = iv.getContext().getResources();
		final Drawable normal = res.getDrawable(normalId);
		final Drawable pressed = res.getDrawable(pressedId);
		SetViewStatedShow(iv, normal, pressed, onClick);
	}

	public static void SetViewStatedShow(final View iv,
			final Drawable normal, final Drawable pressed,
			final View.OnClickListener onClick)
	{
		iv.setFocusableInTouchMode(true);
		iv.setFocusable(true);

		iv.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View view, MotionEvent args)
			{
				switch (args.getAction())
				{
				// DOWN sets the pressed background, then falls through to MOVE's break.
				case MotionEvent.ACTION_DOWN:
					iv.setBackgroundDrawable(pressed);
				case MotionEvent.ACTION_MOVE:
					break;

				// UP falls through into CANCEL, so the click callback runs before the normal
				// background is restored; with a null onClick, UP only restores the background.
				case MotionEvent.ACTION_UP:
					if (onClick != null)
					{
						onClick.onClick(iv);
					}
				case MotionEvent.ACTION_CANCEL:
					iv.setBackgroundDrawable(normal);
					break;
				}
				// Returning true consumes the event, so the view's own touch and click handling
				// does not run.
				return true;
			}
		});
	}
}
