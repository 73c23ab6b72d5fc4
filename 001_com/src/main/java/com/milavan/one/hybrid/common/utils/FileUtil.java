package com.milavan.one.hybrid.common.utils;

import android.content.Context;

import java.io.File;

/**
 * Paths under the app's files folder.
 */
public class FileUtil {
    /**
     * Makes the folders of filesDir + path: the parent folders when path names a file, else the
     * folder itself. Returns the File.
     */
    public static File checkAndCreatePath(Context context, String path, boolean isFile) {
        File file = new File(context.getFilesDir(), path);
        File dir = isFile ? file.getParentFile() : file;
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return file;
    }
}
