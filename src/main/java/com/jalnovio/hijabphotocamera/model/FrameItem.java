/*
 * Holds one decoded frame bitmap for the menu grid; it is set only in the constructor and returned
 * unchanged.
 */
package com.jalnovio.hijabphotocamera.model;

import android.graphics.Bitmap;

/**
 * One frame of the menu: its bitmap, shown as the thumbnail and handed on when tapped.
 */
public class FrameItem {

    private Bitmap bitmap;

    public FrameItem(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
