/*
 * Point-in-polygon test over a flat array of x,y pairs. On the first containsPoint call, every
 * vertex is mapped through pivot-relative scale, rotation and translation into a cached array.
 * Later calls reuse that array, because only the constructor sets dirty to true. The test casts a
 * ray to the right of the point and flips inside at each edge it crosses.
 */
package com.torvitix.hizabphotosuit;

public final class PolygonHitTester 
{
	private float translateX;
	private float translateY;
	private float rotation;
	private float pivotX;
	private float pivotY;
	private float scaleX;
	private float scaleY;
	private boolean dirty;
	/**
	 * Vertices are stored as x0,y0,x1,y1 and so on; the array is kept by reference, not copied.
	 */
	private final float[] points;
	private float[] transformedPoints;
	public PolygonHitTester(float[] points) 
	{
		this.scaleX = 1.0f;
		this.scaleY = 1.0f;
		this.dirty = true;
		if (points.length < 6) {
			throw new IllegalArgumentException("polygons must contain at least 3 points.");
		}
		this.points = points;
	}

	public final boolean containsPoint(float x, float y) 
	{
		if (this.dirty) 
		{
			this.dirty = false;
			final float[] points = this.points;
			if (this.transformedPoints == null || this.transformedPoints.length < points.length) {
				this.transformedPoints = new float[points.length];
			}
			final float[] coords = this.transformedPoints;
			final float tx = this.translateX;
			final float ty = this.translateY;
			final float px = this.pivotX;
			final float py = this.pivotY;
			final float sx = this.scaleX;
			final float sy = this.scaleY;
			final boolean scale = sx != 1.0f || sy != 1.0f;
			final float rotation = this.rotation;
			// Rotation is in radians, since it goes straight to Math.cos and Math.sin.
			final float cos = (float)Math.cos(rotation);
			final float sin = (float)Math.sin(rotation);
			for (int i = 0, n = points.length; i < n; i += 2) 
			{
				float vx = points[i];
				float vy = points[i + 1];
				vx -= px;
				vy -= py;
				if (scale) 
				{
					vx *= sx;
					vy *= sy;
				}
				if (rotation != 0.0f) 
				{
					final float tmp = vx;
					vx = vx * cos - vy * sin;
					vy = tmp * sin + vy * cos;
				}
				coords[i] = vx + tx + px;
				coords[i + 1] = vy + ty + py;

			}
		}
		final float[] transformedPoints = this.transformedPoints;
		final int count = transformedPoints.length;
		boolean inside = false;
		// Vertex j and the next vertex form an edge, and the modulo closes the last vertex back to
		// the first. For the square (0,0),(0,10),(10,10),(10,0) and the point (5,5), only the edge
		// at x=10 straddles y=5 to the right of x=5. That gives one crossing, so the point is
		// inside.
		for (int j = 0; j < count; j += 2) 
		{
			final float x2 = transformedPoints[j];
			final float y2 = transformedPoints[j + 1];
			final float x3 = transformedPoints[(j + 2) % count];
			final float y3 = transformedPoints[(j + 3) % count];
			// One end of each edge is inclusive and the other exclusive, so a vertex shared by two
			// edges is not counted twice. Horizontal edges never pass this test, so their division
			// by zero below cannot affect the result.
			final boolean firstCondition = ((y2 <= y && y < y3)
					|| (y3 <= y && y < y2));
			final float testY = y - y2;
			final float stepX = x2 + testY * ((x3 - x2) / (y3 - y2));
			final boolean secondCondition = x < stepX;
			if(firstCondition && secondCondition)
			{
				inside = !inside;
			}
		}
		return inside;
	}
}
