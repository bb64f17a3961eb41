/*
 * Decodes an image from a stream at reduced size. One stream is read only for the image's
 * dimensions and a second for its pixels, with a sample size chosen from the requested width and
 * height.
 */
package com.jalnovio.hijabphotocamera.custom;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class BitmapDecoder
{
    /**
     * Returns 1 when the image already fits, otherwise the larger of the rounded height and width
     * ratios. Example: a 4000x3000 image requested at 960x960 gives a width ratio of 4.17, rounded
     * to 4, and a height ratio of 3.125, rounded to 3, so the result is 4.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize;
        if (height <= reqHeight && width <= reqWidth)
        {
            inSampleSize = 1;
        }
        else
        {
            float widthRatio = (float) width / reqWidth;
            inSampleSize = Math.round((float) height / reqHeight);
            int widthSampleSize = Math.round(widthRatio);
            // use the larger of the two ratios
            if (inSampleSize <= widthSampleSize)
            {
                return widthSampleSize;
            }
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledStream(InputStream boundsStream, InputStream dataStream, int reqWidth, int reqHeight)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds-only decode reads this first stream, so the pixels are decoded from the
        // separate second stream.
        BitmapFactory.decodeStream(boundsStream, null, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        return BitmapFactory.decodeStream(dataStream, null, options);
    }
}
