/*
 * Geometry helpers for touch handling: Euclidean distance, the midpoint of two points, and a
 * cached screen size.
 */
package com.jalnovio.hijabphotocamera.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class ScreenUtils
{
	public static double distance(double firstX, double firstY, double secondX, double secondY)
	{
		double dx = firstX - secondX;
		double dy = firstY - secondY;
		return Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Filled on the first getScreenSize call and reused for the rest of the process, so later size
	 * changes are not seen.
	 */
	private static Point m_SizeCache;

	public static Point getScreenSize(Context context)
	{
		if (m_SizeCache != null) {
			return m_SizeCache;
		}

		// Casts to Activity, so the first caller must pass an Activity context.
		WindowManager windowManager = ((Activity) context).getWindowManager();
		m_SizeCache = new Point();
		windowManager.getDefaultDisplay().getSize(m_SizeCache);
		return m_SizeCache;
	}

	public static DoublePoint midpoint(double startX, double startY, double endX, double endY)
	{
		DoublePoint point = new DoublePoint();
		point.set((startX + endX) / 2.0D, (startY + endY) / 2.0D);
		return point;
	}
}
