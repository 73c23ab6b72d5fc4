package com.milavan.sdk.common.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Photo files for the pages: capture targets (getUri, from the hybrid SDK's BitmapUtils) and the
 * saving of a picked or taken picture.
 */
public class BitmapUtils extends com.milavan.one.hybrid.common.utils.BitmapUtils {

    /** Saves a picked picture as a new JPEG file; returns its path, or null when there is none. */
    public static String saveImage(Context context, Bitmap bitmap, String srcPath, int requestCode) {
        if (bitmap == null) {
            return null;
        }
        Uri uri = getUri(context, true);
        return write(bitmap, new File(uri.getPath())) ? uri.getPath() : null;
    }

    /**
     * After the camera: true when the picture is at uri, written there by the camera or from the
     * thumbnail the camera returned in the result's "data" extra.
     */
    public static boolean saveBitmap(Context context, Uri uri, Intent data, int requestCode) {
        if (uri == null || uri.getPath() == null) {
            return false;
        }
        File file = new File(uri.getPath());
        if (file.exists() && file.length() > 0) {
            return true;
        }
        Bundle extras = data == null ? null : data.getExtras();
        Object thumbnail = extras == null ? null : extras.get("data");
        return thumbnail instanceof Bitmap && write((Bitmap) thumbnail, file);
    }

    private static boolean write(Bitmap bitmap, File file) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }
}
