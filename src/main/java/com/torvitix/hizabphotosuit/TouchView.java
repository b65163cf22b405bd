/*
 * An ImageView whose picture is moved, scaled and rotated by touch through its image matrix.
 * setFittedBitmap must run before the first touch, because it fits the bitmap into a width by
 * height area and creates the corner arrays and the hitArea the listener reads. Each event
 * rebuilds matrix from savedMatrix, the state captured when the gesture began, and applyTransform
 * then maps the four bitmap corners through matrix into a new hit polygon. Gestures change the
 * image only when they start inside that polygon. That result lives in the static inBounds, which
 * every instance shares along with lastTouchPoint.
 */
package com.torvitix.hizabphotosuit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class TouchView extends ImageView
{
	public static boolean inBounds = true;
	public static PointF lastTouchPoint = new PointF();
	
	/**
	 * Current angle between the two pinch fingers, in degrees within 0 to 360.
	 */
	float rotation;
	float startRotation = 0.0f;
	Bitmap bitmap;
	Context context;
	Matrix matrix  = new Matrix();
	/**
	 * Matrix at the start of the gesture; each move applies its change to a copy of it, so changes
	 * do not pile up from event to event.
	 */
	Matrix savedMatrix = new Matrix();
	final int modeNone = 0;
	final int modeDrag = 1;
	final int modePinch = 2;
	int touchMode = modeNone;
	PointF startPoint = new PointF();
	PointF midPoint = new PointF();
	/**
	 * Finger spacing at the start of the pinch, used as the divisor for the scale factor.
	 */
	float startDistance = 1f;
	int bitmapWidth;
	int bitmapHeight;
	int[] xPoints;
	int[] yPoints;
	float offsetX;
	float offsetY;
	float scaledWidth;
	float scaledHeight;
	boolean initialized = false;
	
	float[] srcTopLeft = new float[2];
	float[] srcBottomLeft = new float[2];
	float[] srcBottomRight = new float[2];
	float[] srcTopRight = new float[2];
	
	float[] dstTopLeft = new float[2];
	float[] dstBottomLeft = new float[2];
	float[] dstBottomRight = new float[2];
	float[] dstTopRight = new float[2];

	/**
	 * The four corners as x,y pairs in the order top-left, bottom-left, bottom-right, top-right,
	 * in view coordinates once applyTransform has run.
	 */
	float[] polygonPoints = new float[8];

	PolygonHitTester hitArea;
	/**
	 * Wraps degrees into 0 up to but not including 360: -30 becomes 330 and 725 becomes 5.
	 */
	static float normalizeAngle(float angle) 
	{
		while (angle < 0.0) 
		{
			angle += 360.0;
		}
		while (angle >= 360.0) 
		{
			angle -= 360.0;
		}
		return angle;
	}

	public TouchView(Context context)
	{
		super(context);
		super.setClickable(true);
		this.context = context;
		matrix.setTranslate(1f, 1f);
		setImageMatrix(matrix);
		setFocusable(true);
		setScaleType(ScaleType.MATRIX);
		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				final MotionEventWrapper event = MotionEventWrapper.wrap(motionEvent);

				// ACTION_MASK strips the pointer-index bits, so a second finger's down or up
				// matches its case.
				switch (event.getAction() & MotionEvent.ACTION_MASK) 
				{
				case MotionEvent.ACTION_DOWN:
					// On the very first touch the corners are mapped once, so the hit test below
					// sees the current matrix.
					if(!initialized){
						applyTransform();
					}

					lastTouchPoint.set(event.getX(), event.getY());
					savedMatrix.set(matrix);
					startPoint.set(event.getX(), event.getY());
					touchMode = modeDrag;
					// The in-bounds result decided here applies for the whole drag.
					if (hitArea.containsPoint(event.getX(), event.getY())) {
						inBounds = true;
					}
					else {
						inBounds = false;
					}
					initialized = true;
					break;
				case MotionEvent.ACTION_UP:
					// A release within 8 pixels of the press on both axes counts as a click.
					int xDiff = (int)  Math.abs(event.getX() - startPoint.x);
					int yDiff = (int)  Math.abs(event.getY() - startPoint.y);
					if (xDiff < 8 && yDiff < 8)
					{
						performClick();
					}
					// fall through: lifting the finger also ends the gesture

				case MotionEvent.ACTION_POINTER_UP:
					touchMode = modeNone;
					break;

				case MotionEvent.ACTION_MOVE:
					if (touchMode == modeDrag && inBounds) 
					{
						setFocusableInTouchMode(true);
						requestFocusFromTouch();
						matrix.set(savedMatrix);
						// The offset from the press point is applied to savedMatrix. For example,
						// a press at (100,100) moved to (130,90) shifts the image by (30,-10).
						matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);

					}
					else if (touchMode == modePinch && inBounds) 
					{
						// Angle of the line from finger 1 to finger 0, wrapped into 0 to 360.
						rotation = (float) Math.toDegrees(Math.atan2(event.getYAt(0) - event.getYAt(1), event.getXAt(0) - event.getXAt(1)));
						rotation = normalizeAngle(rotation);
						float newDistance = FloatMath.sqrt(
								(event.getXAt(0) - event.getXAt(1)) *
								(event.getXAt(0) - event.getXAt(1)) + 
								(event.getYAt(0) - event.getYAt(1)) *
								(event.getYAt(0) - event.getYAt(1)));
						// Fingers 20 pixels apart or less leave the matrix unchanged for this
						// event.
						if (newDistance > 20f) 
						{
							startPoint.set(event.getX(), event.getY());
							matrix.set(savedMatrix);
							// The scale is relative to the start: a spacing of 100 growing to 150
							// gives 1.5. The rotation is the change in angle since the pinch
							// began; both pivot on the midpoint fixed at pinch start.
							float scale = (newDistance / startDistance);
							matrix.postScale(scale,scale, midPoint.x, midPoint.y);
							matrix.postRotate(rotation - startRotation, midPoint.x, midPoint.y);
						}
					}
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					lastTouchPoint.set(event.getX(), event.getY());
					if (hitArea.containsPoint(event.getX(), event.getY())) {
						inBounds = true;
					}
					else {
						inBounds = false;
					}
					startDistance = FloatMath.sqrt(
							(event.getXAt(0) - event.getXAt(1)) *
							(event.getXAt(0) - event.getXAt(1)) + 
							(event.getYAt(0) - event.getYAt(1)) *
							(event.getYAt(0) - event.getYAt(1)));
					// A pinch starts only when the fingers are more than 10 pixels apart;
					// otherwise touchMode keeps its previous value.
					if (startDistance > 10f) {
						savedMatrix.set(matrix);
						startRotation = (float) Math.toDegrees(Math.atan2(event.getYAt(0) - event.getYAt(1), event.getXAt(0) - event.getXAt(1)));
						midPoint.set((event.getXAt(0)+event.getXAt(1))/2, (event.getYAt(0)+event.getYAt(1))/2);
						touchMode = modePinch;
					}
					break;
				}
				// Every event, even one that changed nothing, reapplies the matrix and rebuilds
				// the hit polygon.
				setImageMatrix(matrix);
				applyTransform();
				return true;
			}

		});

	}
	/**
	 * Scales by the smaller of width/bitmapWidth and height/bitmapHeight, then shifts by half the
	 * leftover space. A 1000x500 bitmap in an 800x800 area gives 0.8, an 800x400 image, and a
	 * shift of (0,200).
	 */
	public final void setFittedBitmap(Bitmap bmp, int width, int height) {
		super.setImageBitmap(bmp);
		bitmap = bmp;
		bitmapWidth = bitmap.getWidth();
		bitmapHeight = bitmap.getHeight();
		float scaleRatio = 1.0f;
		if(((float)height/(float)this.bitmap.getHeight())>=((float)width/(float)this.bitmap.getWidth())) {
			scaleRatio = (float)width/(float)this.bitmap.getWidth();
		}else{
			scaleRatio = (float)height/(float)this.bitmap.getHeight();
		}
		savedMatrix.set(matrix);
		matrix.set(savedMatrix);
		// The scale pivots on midPoint, which stays (0,0) until a pinch has set it.
		matrix.postScale(scaleRatio, scaleRatio, midPoint.x, midPoint.y);
		setImageMatrix(matrix);
		savedMatrix.set(matrix);

		float newImageHeight = this.bitmap.getHeight() * scaleRatio;
		float newImageWidth = this.bitmap.getWidth() * scaleRatio;

		float offsetYValue = height - newImageHeight;
		float offsetXValue = width - newImageWidth;
		matrix.set(savedMatrix);
		matrix.postTranslate(offsetXValue/2f, offsetYValue/2f);
		setImageMatrix(matrix);
		float[] values = new float[9];
		matrix.getValues(values);
		// offsetX and offsetY are read back from the matrix translation; scaledWidth and
		// scaledHeight are the bitmap size times the matrix scale.
		offsetX = values[Matrix.MTRANS_X];
		offsetY = values[Matrix.MTRANS_Y];

		scaledWidth = this.bitmap.getWidth();
		scaledHeight = this.bitmap.getHeight();
		scaledWidth *= values[Matrix.MSCALE_X];
		scaledHeight *= values[Matrix.MSCALE_Y];

		xPoints = new int[4];
		yPoints = new int[4];

		// Corners are in bitmap pixels; the src arrays below keep them as the fixed input to
		// applyTransform.
		xPoints[0] = 0;
		xPoints[1] = 0;
		xPoints[2] = bitmapWidth;
		xPoints[3] = bitmapWidth;
		yPoints[0] = 0;
		yPoints[1] = bitmapHeight;
		yPoints[2] = bitmapHeight;
		yPoints[3] = 0;

		polygonPoints[0] = xPoints[0];
		polygonPoints[1] = yPoints[0];
		polygonPoints[2] = xPoints[1];
		polygonPoints[3] = yPoints[1];
		polygonPoints[4] = xPoints[2];
		polygonPoints[5] = yPoints[2];
		polygonPoints[6] = xPoints[3];
		polygonPoints[7] = yPoints[3];

		hitArea = new PolygonHitTester(polygonPoints);

		srcTopLeft[0] = xPoints[0];
		srcTopLeft[1] = yPoints[0];

		srcBottomLeft[0] = xPoints[1];
		srcBottomLeft[1] = yPoints[1];

		srcBottomRight[0] = xPoints[2];
		srcBottomRight[1] = yPoints[2];

		srcTopRight[0] = xPoints[3];
		srcTopRight[1] = yPoints[3];
	}
	/**
	 * Maps the corners through the current matrix, truncates them to ints, and builds a new
	 * PolygonHitTester. A new tester is needed because a tester caches its transformed vertices on
	 * the first query and would not see later edits to polygonPoints.
	 */
	public final void applyTransform()
	{
		matrix.mapPoints(dstTopLeft, srcTopLeft);
		matrix.mapPoints(dstBottomLeft, srcBottomLeft);
		matrix.mapPoints(dstBottomRight, srcBottomRight);
		matrix.mapPoints(dstTopRight, srcTopRight);

		xPoints[0] = (int) dstTopLeft[0];
		xPoints[1] = (int) dstBottomLeft[0];
		xPoints[2] = (int) dstBottomRight[0];
		xPoints[3] = (int) dstTopRight[0];

		yPoints[0] = (int) dstTopLeft[1];
		yPoints[1] = (int) dstBottomLeft[1];
		yPoints[2] = (int) dstBottomRight[1];
		yPoints[3] = (int) dstTopRight[1];

		polygonPoints[0] = xPoints[0];
		polygonPoints[1] = yPoints[0];
		polygonPoints[2] = xPoints[1];
		polygonPoints[3] = yPoints[1];
		polygonPoints[4] = xPoints[2];
		polygonPoints[5] = yPoints[2];
		polygonPoints[6] = xPoints[3];
		polygonPoints[7] = yPoints[3];

		hitArea = new PolygonHitTester(polygonPoints);
	}
}
