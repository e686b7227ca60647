package com.hikvision.smarteyes.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** FaceSdk sends bitmapToNV21's result as an NV21 frame of the bean's width and height. */
@RunWith(RobolectricTestRunner.class)
public class YuvUtilTest {

    @Test
    public void solidRedGivesEvenSizedNv21WithBt601LumaAndChroma() {
        Bitmap bmp = Bitmap.createBitmap(5, 3, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        YuvUtil.YuvBean bean = YuvUtil.bitmapToNV21(bmp);
        assertEquals(4, bean.width);
        assertEquals(2, bean.height);
        assertEquals(4 * 2 * 3 / 2, bean.data.length);
        for (int i = 0; i < 8; i++) {
            assertEquals(81, bean.data[i] & 0xFF, 1);      // Y
        }
        for (int i = 8; i < 12; i += 2) {
            assertEquals(240, bean.data[i] & 0xFF, 1);     // V first in NV21
            assertEquals(90, bean.data[i + 1] & 0xFF, 1);  // then U
        }
    }
}
