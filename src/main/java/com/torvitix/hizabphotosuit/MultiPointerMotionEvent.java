/*
 * Multi-pointer form of the wrapper: it reads coordinates for the given pointer index straight
 * from the wrapped event, with no index check of its own.
 */
package com.torvitix.hizabphotosuit;

import android.view.MotionEvent;

public final class MultiPointerMotionEvent extends MotionEventWrapper {
	
	protected MultiPointerMotionEvent (MotionEvent e) {
		super(e);
	}

	@Override
	public final float getXAt(int index) {
		return super.event.getX(index);
	}

	@Override
	public final float getYAt(int index) {
		return super.event.getY(index);
	}

}
