/*
 * Turns raw touch events into left or right swipe callbacks. A caller forwards each MotionEvent to
 * onTouchEvent, and the wrapped GestureDetector calls back into onFling. onFling calls the
 * listener only for flings that are long enough and mostly horizontal.
 */
package com.torvitix.hizabphotosuit;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeDetector extends GestureDetector.SimpleOnGestureListener
{
	static final int SWIPE_LEFT = 3;
	static final int SWIPE_RIGHT = 4;
	static final float SWIPE_MIN_DISTANCE_DP = 50;

	public interface SwipeListener
	{
		void onSwipe(int swipeType);
	}

	private final GestureDetector gestureDetector;
	private final SwipeListener listener;
	private final float minDistance;

	public SwipeDetector(Context context, SwipeListener listener)
	{
		this.listener = listener;
		gestureDetector = new GestureDetector(context, this);
		// Converts the 50 dp threshold to pixels once; at a density of 2.0 a fling needs at least
		// 100 px of horizontal travel.
		minDistance = SWIPE_MIN_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY)
	{
		// A null start event is ignored rather than dereferenced.
		if (start == null)
		{
			return false;
		}
		float dx = end.getX() - start.getX();
		float dy = end.getY() - start.getY();
		// Drops short flings and steep ones; for example dx = -120 with dy = 150 is rejected
		// because it moves further vertically.
		if (Math.abs(dx) < minDistance || Math.abs(dx) < Math.abs(dy))
		{
			return false;
		}
		// A negative dx means the finger ended left of where it began.
		listener.onSwipe(dx < 0 ? SWIPE_LEFT : SWIPE_RIGHT);
		return true;
	}
}
