// Stand-in for the ID-card reader library's photo helper, which only the device has: turns the
// decoded card photo (102 x 126 pixels, 3 bytes B, G, R each, rows top to bottom) into a Bitmap.
package com.zkteco.android.IDReader;

import android.graphics.Bitmap;

public class IDPhotoHelper {
    private static final int WIDTH = 102;
    private static final int HEIGHT = 126;

    public static Bitmap Bgr2Bitmap(byte[] bgr) {
        int[] colors = new int[WIDTH * HEIGHT];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = 0xff000000 | (bgr[3 * i + 2] & 0xff) << 16 | (bgr[3 * i + 1] & 0xff) << 8 | (bgr[3 * i] & 0xff);
        }
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(colors, 0, WIDTH, 0, 0, WIDTH, HEIGHT);
        return bitmap;
    }
}
