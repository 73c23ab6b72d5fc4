/*
 * Cuts a rectangle out of a camera frame laid out as a full-size luma plane followed by a
 * half-height interleaved chroma plane. It can also write a frame to external storage as a JPEG.
 * The crop first snaps the rect to even edges so that chroma rows and byte pairs line up.
 */
package com.milavan.wireless.sdk.scan.alipayscan.util;

import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class YUVFormatCropperUtils {
    private static final String TAG = "YUVFormatCropperUtils";

    /**
     *  并非原生NV21从左至右，所以这种剪切方式未必准确
     */
    public static byte[] cropImage(byte[] input, int width, int height, int format, Rect rect) {
        long startTime = System.currentTimeMillis();
        //make sure it's an even number
        if (rect.left % 2 != 0)
            rect.left--;
        if (rect.top % 2 != 0)
            rect.top--;

        if (rect.bottom % 2 != 0) {
            rect.bottom++;
            if (rect.bottom >= height)
                rect.bottom -= 2;
        }

        if (rect.right % 2 != 0) {
            rect.right++;
            if (rect.right >= width)
                rect.right -= 2;
        }

        int outWidth = rect.width();
        int outHeight = rect.height();
        // Luma takes outWidth*outHeight bytes and chroma takes half that, hence the factor of 1.5.
        int outputSize = (int) (outWidth * outHeight * 1.5);
        byte[] output = new byte[outputSize];

        try {
            for (int r = rect.top; r < rect.bottom; r++) {
                System.arraycopy(input, r * width + rect.left, output, (r - rect.top) * outWidth, outWidth);
            }

            int uBufferStart = width * height;
            int outUBufferStart = outWidth * outHeight;

            // Sets the end of the chroma walk. For example, top 100 and outHeight 200 start at
            // chroma row 50 and stop before row 150, copying 100 rows, which is half of outHeight.
            int uSize = (rect.top + outHeight) * width / 2;

            for (int u = rect.top / 2 * width + uBufferStart + rect.left; u < uBufferStart + uSize; u += width) {
                System.arraycopy(input, u, output, outUBufferStart, outWidth);
                outUBufferStart += outWidth;
            }

            return output;
        } catch (Throwable e) {
           e.printStackTrace();
            return null;
        }
    }

    /**
     *  并非原生NV21从左至右，所以这种剪切方式未必准确
     */
    public static byte[] cropImage(byte[] input, Camera.Parameters parameters, Rect rect) {
        long startTime = System.currentTimeMillis();
        Camera.Size size = parameters.getPreviewSize();
        return cropImage(input, size.width,size.height, parameters.getPreviewFormat(), rect);
    }

    public static void saveYuvImage(int width,int height,byte[] data,int format,String name) {
        File filePath = new File(Environment.getExternalStorageDirectory(), "/aa/" + name);

        File parentFile = filePath.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }

        Rect mRect = new Rect(0, 0, width, height);

        YuvImage image = new YuvImage(data, format, width, height, null);

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(filePath);
            // Compresses the whole frame at quality 100. Failures are printed rather than thrown,
            // and the stream is closed in finally.
            image.compressToJpeg(mRect, 100, fileOutputStream);
            fileOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
