/*
 * Pairs a bitmap with a rotation angle in degrees; only the bitmap is readable.
 */
package com.pelvabex.createbyai.image;

import android.graphics.Bitmap;

public class RotatedBitmap {

    private Bitmap bitmap;
    private int rotation;

    public RotatedBitmap(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        // Java's % keeps the sign, so 450 becomes 90 but -90 stays -90.
        this.rotation = rotation % 360;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }
}
