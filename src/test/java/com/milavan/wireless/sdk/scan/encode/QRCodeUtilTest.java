package com.milavan.wireless.sdk.scan.encode;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * QR images of Chinese text read back by zxing.
 */
@RunWith(RobolectricTestRunner.class)
public class QRCodeUtilTest {

    @Test
    public void chineseTextSurvivesTheQrCode() throws Exception {
        Bitmap bitmap = QRCodeUtil.createQRCode("派件 880000000001 张三", 300);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // The background is transparent; shown on white, as a screen shows it.
        assertEquals(0, pixels[0]);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = pixels[i] == 0 ? 0xffffffff : pixels[i];
        }
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        assertEquals("派件 880000000001 张三", text);
    }
}
