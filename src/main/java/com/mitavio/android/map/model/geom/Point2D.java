/*
 * Immutable pixel pair, used for both whole-map world pixels and view-relative pixels.
 */
package com.mitavio.android.map.model.geom;

/**
 * 平面上的点（像素）
 */
public class Point2D {

	private final double x;
	private final double y;

	public Point2D(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}
}
