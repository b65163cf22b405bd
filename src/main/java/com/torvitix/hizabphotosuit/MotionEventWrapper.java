/*
 * Wraps a MotionEvent so touch code can ask for per-pointer coordinates. wrap prefers the
 * multi-pointer subclass and falls back to this base class when that subclass throws VerifyError.
 * In the fallback, index 0 maps to the primary pointer and any index above 0 throws
 * IllegalArgumentException.
 */
package com.torvitix.hizabphotosuit;

import android.view.MotionEvent;

public class MotionEventWrapper {
	
	protected MotionEvent event;
	
	public static MotionEventWrapper wrap(MotionEvent e) {
		MotionEventWrapper wrapper;
		try {
			wrapper = new MultiPointerMotionEvent(e);
		} catch (VerifyError er) {
			//Multi-touch not available.
			wrapper = new MotionEventWrapper (e);
		}
		
		return wrapper;
	}
	
	protected MotionEventWrapper (MotionEvent e) {
		this.event = e;
	}
	
	public final int getAction() {
		return this.event.getAction();
	}
		
	public final float getX() {
		return this.event.getX();
	}
	
	public float getXAt (int index) {
		checkPointerIndex(index);
		return this.event.getX();
	}
	
	public final float getY() {
		return this.event.getY();
	}
	
	public float getYAt (int index) {
		checkPointerIndex(index);
		return this.event.getY();
	}
	
	private static void checkPointerIndex (int index) {
		if (index > 0) {
			throw new IllegalArgumentException("Invalid pointer index for Donut/Cupcake");
		}
	}
}
