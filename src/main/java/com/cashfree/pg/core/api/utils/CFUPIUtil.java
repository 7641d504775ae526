package com.cashfree.pg.core.api.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public final class CFUPIUtil {

    private CFUPIUtil() {
    }

    /**
     * Draws the drawable at its intrinsic size (1 px where it has none) and returns the PNG as
     * Base64 bytes without line breaks, the form CFUPIApp holds its icon in.
     */
    public static byte[] encodeIcon(Drawable drawable) {
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return Base64.encode(png.toByteArray(), Base64.NO_WRAP);
    }
}
