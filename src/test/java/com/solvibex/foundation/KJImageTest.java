/*
 * Checks KJImage's two conversions of a Bitmap: its raw pixel bytes, and its JPEG encoding as
 * Base64 text.
 */
package com.solvibex.foundation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KJImageTest {
    @Test
    public void pixelsAreFourBytesEachAndNullForNoBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        byte[] pixels = KJImage.getPixels(bitmap);
        // A 10×10 bitmap has 100 pixels of 4 bytes each; white sets every channel to 255, so all
        // 400 bytes are 255 whatever the channel order.
        byte[] white = new byte[400];
        Arrays.fill(white, (byte) 255);
        assertArrayEquals(white, pixels);
        // 3 × 2 pixels × 4 bytes = 24.
        assertEquals(24, KJImage.getPixels(Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888)).length);
        assertNull(KJImage.getPixels(null));
    }

    @Test
    public void bitmapToBase64IsOneLineOfJpeg() {
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        String base64 = KJImage.bitmapToBase64(bitmap, 80);
        assertFalse(base64.contains("\n"));
        byte[] jpeg = Base64.decode(base64, Base64.DEFAULT);
        // 0xFF 0xD8 is the start-of-image marker that begins every JPEG stream.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        Bitmap decoded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(8, decoded.getWidth());
        assertEquals(6, decoded.getHeight());
    }
}
