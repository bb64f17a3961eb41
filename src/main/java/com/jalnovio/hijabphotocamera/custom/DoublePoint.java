/*
 * A mutable pair of double coordinates, filled by set and read through the getters; both are 0
 * until set is called.
 */
package com.jalnovio.hijabphotocamera.custom;

/**
 * A point with double coordinates, as ScreenUtils.midpoint returns it.
 */
public class DoublePoint
{
	private double x;
	private double y;

	public void set(double x, double y)
	{
		this.x = x;
		this.y = y;
	}

	public double getX()
	{
		return x;
	}

	public double getY()
	{
		return y;
	}
}
