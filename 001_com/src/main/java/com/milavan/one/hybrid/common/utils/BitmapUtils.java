package com.milavan.one.hybrid.common.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Capture targets for photos and screenshots: file URIs under the app's files folder.
 */
public class BitmapUtils {
    private static File lastFile;

    /**
     * A new capture target when newOne is true, else the last one handed out (null if none).
     */
    public static synchronized Uri getUri(Context context, boolean newOne) {
        if (newOne || lastFile == null) {
            if (!newOne) {
                return null;
            }
            File dir = new File(context.getFilesDir(), "photo");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            lastFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        }
        return Uri.fromFile(lastFile);
    }
}
