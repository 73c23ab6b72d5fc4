/*
 * Renders text as Android bitmaps with ZXing: createQRCode draws a QR code, and createBarcode
 * draws a CODE_128 barcode, optionally with the text printed in a white band underneath and
 * optionally turned a quarter turn. Each path encodes into a BitMatrix, copies its cells into an
 * ARGB int array, and gives that array to a new ARGB_8888 bitmap.
 */
package com.milavan.wireless.sdk.scan.encode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

@SuppressWarnings("WeakerAccess")
public class QRCodeUtil {

    private static final int BLACK = 0xff000000;

    public static Bitmap createQRCode(String content, int widthAndHeight) throws WriterException {
        Hashtable<EncodeHintType, String> hints = new Hashtable<>();
        // The UTF-8 hint lets non-ASCII content be encoded; a WriterException from encode goes
        // back to the caller.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

        BitMatrix matrix = new MultiFormatWriter().encode(content,
                BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hints);

        // Size is read from the returned matrix rather than the argument, so the pixel array
        // matches what was encoded.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    // Unset cells stay 0, which in ARGB_8888 is fully transparent, so the QR
                    // background is clear, not white.
                    pixels[y * width + x] = BLACK;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public static Bitmap createBarcode(Context context, String text, int width, int height, boolean autoRotate, boolean showText) {
        Bitmap barcode = encodeAsBitmap(context, text, BarcodeFormat.CODE_128, width, height, showText);
        if (autoRotate) {
            // The rotation recycles the unrotated bitmap, so only the returned one is usable.
            barcode = adjustPhotoRotation(barcode);
        }
        return barcode;
    }

    private static Bitmap encodeAsBitmap(Context context, String contents, BarcodeFormat format, final int width, final int height, boolean isContainText) {
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result = null;
        try {
            // On WriterException an IllegalArgumentException carrying the cause is thrown.
            result = writer.encode(contents, format, width, height, null);
        } catch (WriterException e) {
            throw new IllegalArgumentException("Cannot encode content as " + format, e);
        }

        int w = result.getWidth();
        int text_h = DensityUtil.dip2px(context, 36);
        // Example: a 100-pixel-high matrix with a text_h of 36 gives h 136, and rows 100 to 135
        // hold only the text.
        int h = isContainText ? result.getHeight() + text_h : result.getHeight();
        final int BLACK = 0xFF000000;
        final int WHITE = 0xFFFFFFFF;

        int[] pixels = new int[w * h];
        int num_h = result.getHeight();

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The y < num_h test runs first, so rows in the text band are painted white
                // without reading past the matrix.
                pixels[y * w + x] = y < num_h && result.get(x, y) ? BLACK : WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);

        if (isContainText) {
            Canvas canvas = new Canvas(bitmap);

            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setFakeBoldText(true);
            paint.setTextSize(DensityUtil.dip2px(context, 16));

            canvas.save();
            // With CENTER alignment, x is the text's middle; the baseline sits halfway down the
            // band, e.g. 100 + 36/2 = 118.
            canvas.drawText(contents, (float) w / 2, (float) num_h + (h - num_h) / 2f, paint);
            canvas.restore();
        }

        return bitmap;
    }

    private static Bitmap adjustPhotoRotation(Bitmap bm) {
        Matrix matrix = new Matrix();

        // Rotating 90 degrees about the centre and then translating by (height - values[2],
        // -values[5]) maps each source point (x, y) to (height - y, x). Example: a 300x100 bitmap
        // gives values[2] 200 and values[5] -100, so the shift is (-100, 100) and the corners land
        // exactly on the 100x300 target.
        matrix.setRotate(90, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);
        float translateY = bm.getHeight();
        float[] values = new float[9];
        matrix.getValues(values);

        matrix.postTranslate(translateY -values[2], (float) 0-values[5]);
        Bitmap target = Bitmap.createBitmap(bm.getHeight(), bm.getWidth(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        Canvas canvas = new Canvas(target);
        canvas.drawBitmap(bm, matrix, paint);

        bm.recycle();
        return target;
    }
}
