/*
 * Stand-in for FileUtil of the litesuits android-common library, which no public registry serves:
 * only deleteFile, which deletes a file or a folder with its contents.
 */
package com.litesuits.common.utils;

import java.io.File;

public class FileUtil {
    /**
     * True when the file or folder existed and is gone now.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }
}
