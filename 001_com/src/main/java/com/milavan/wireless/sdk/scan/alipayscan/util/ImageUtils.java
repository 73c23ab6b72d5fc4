package com.milavan.wireless.sdk.scan.alipayscan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

public class ImageUtils {

    /**
     * @return the picture at uri, or null when it cannot be read
     */
    public static Bitmap uri2Bitmap(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            ScanLog.e("uri2Bitmap failed: " + e);
            return null;
        }
    }
}
