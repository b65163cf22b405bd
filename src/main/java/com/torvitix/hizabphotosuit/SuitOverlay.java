/*
 * An ImageView that draws the shared OperationalClass.mainBitmap at the top-left at its own pixel
 * size rather than through its drawable. For that reason, mainBitmap must be set before the view
 * draws.
 */
package com.torvitix.hizabphotosuit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

public class SuitOverlay extends ImageView
{
	Paint paint;
	public SuitOverlay(Context context)
	{
		super(context);
		paint = new Paint();
		paint.setDither(false);
	}
	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawBitmap(OperationalClass.mainBitmap, 0, 0, paint);
	}

	@Override
	protected void onAttachedToWindow() 
	{
		super.onAttachedToWindow();
		setImageBitmap(OperationalClass.mainBitmap);
	}
}
