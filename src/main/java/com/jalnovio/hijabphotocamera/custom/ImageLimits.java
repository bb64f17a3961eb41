/*
 * Maps the memory flags to a maximum image size: 800 when low, 1280 when high, else 960.
 */
package com.jalnovio.hijabphotocamera.custom;

import com.jalnovio.hijabphotocamera.app.PhotoEditorApplication;

public class ImageLimits
{
	public static int getMaxImageSize()
	{
		if (PhotoEditorApplication.isLowMemory())
		{
			return 800;
		}
		if (PhotoEditorApplication.isHighMemory())
		{
			return 1280;
		}
		return 960;
	}
}
