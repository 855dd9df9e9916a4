/*
 * Reads a bitmap's raw pixel bytes, or encodes the bitmap as JPEG and returns it as one Base64
 * string.
 */
package com.solvibex.foundation;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class KJImage {
    public static byte[] getPixels(Bitmap bitmap)
    {
        if (bitmap != null) {
            // The buffer holds four bytes per pixel, so a 10x20 bitmap gets 800 bytes; null input
            // returns null.
            byte[] pixels = new byte[bitmap.getWidth() * bitmap.getHeight() * 4];
            ByteBuffer buf = ByteBuffer.wrap(pixels);
            buf.order(ByteOrder.nativeOrder());
            bitmap.copyPixelsToBuffer(buf);
            return pixels;
        }
        else {
            return null;
        }
    }

    public static String bitmapToBase64(Bitmap bitmap, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG keeps no alpha channel; NO_WRAP below keeps the Base64 text on one line with no
        // newlines.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        byte[] bytes = baos.toByteArray();
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
