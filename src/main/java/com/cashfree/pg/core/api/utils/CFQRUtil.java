package com.cashfree.pg.core.api.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public final class CFQRUtil {

    private CFQRUtil() {
    }

    /**
     * Decodes a Base64 image; null when the bytes are not an image.
     */
    public static Bitmap getBitmapFromBase64Icon(String base64Icon) {
        byte[] bytes = Base64.decode(base64Icon, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
