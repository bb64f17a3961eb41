/*
 * Holds one sticker: its bitmap, a Matrix placing it in view coordinates, corner points before and
 * after that matrix, a border paint, a tracked scale and a focus flag. StickerBtn fills
 * mappedCorners by mapping originalCorners through the matrix when it draws.
 */
package com.jalnovio.hijabphotocamera.custom;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

public class StickerItem
{
    private Bitmap bitmap;
    private Paint borderPaint;
    private Matrix matrix;
    /**
     * Ten floats in the same layout as originalCorners, all zero until the first mapping.
     */
    private float[] mappedCorners;
    private float[] originalCorners;
    /**
     * Kept apart from the matrix, which also holds rotation, so StickerBtn can keep the scale
     * between 0.5 and 5.
     */
    private float scale;
    private boolean focused;

    /**
     * Translates the bitmap to the centre of an areaWidth by areaHeight area using integer
     * division. (1080-200)/2 = 440.
     */
    public StickerItem(Bitmap bitmap,int areaWidth, int areaHeight) {
        this.mappedCorners = new float[10];
        this.scale = 1.0F;
        this.bitmap = bitmap;
        this.borderPaint = new Paint();
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setFilterBitmap(true);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(2.0F);
        this.borderPaint.setColor(Color.WHITE);
        this.matrix = new Matrix();
        this.matrix.postTranslate(
                (areaWidth - bitmap.getWidth()) / 2, (areaHeight - bitmap.getHeight()) / 2);
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        // four corners followed by the center point, as x/y pairs
        this.originalCorners = new float[]{0.0F, 0.0F, width, 0.0F, width, height, 0.0F, height, width / 2.0F, height / 2.0F};
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Returns the live array, so callers that map into it change this item directly.
     */
    public float[] getMappedCorners() {
        return mappedCorners;
    }

    public float[] getOriginalCorners() {
        return originalCorners;
    }

    public float getScale() {
        return scale;
    }

    public Paint getBorderPaint() {
        return borderPaint;
    }

    /**
     * Also live: StickerBtn posts its rotate, scale and translate steps straight onto this matrix.
     */
    public Matrix getMatrix() {
        return matrix;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
