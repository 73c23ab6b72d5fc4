/*
 * Chooses and creates cache directories and reports free space. External storage is used whenever
 * its state is mounted, and app-internal storage otherwise.
 */
package com.milavan.wireless.im.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;

public class FileUtil {

    private static String createDirectory(String filePath) {
        File file = new File(filePath);
        // mkdirs also creates any missing parent levels; its result is not checked, so the
        // absolute path is returned either way.
        if (!file.exists())
            file.mkdirs();
        return file.getAbsolutePath();
    }

    public static String getCachePath(Context context, String folder) {
        String newFolder;

        // With folder "img", the result is milavan/img under the external storage root when it is
        // mounted, and otherwise the package name then img under the app's files directory.
        if (isSDStorageWritable()) {
            newFolder = Environment.getExternalStorageDirectory() + File.separator + "milavan" + File.separator + folder;
        } else {
            newFolder = context.getFilesDir().getAbsolutePath() + File.separator + context.getPackageName() + File.separator + folder;
        }
        return createDirectory(newFolder);
    }

    public static long getSDFreeSize() {
        try {
            if (isSDStorageWritable()) {
                File path = Environment.getExternalStorageDirectory(); //取得sdcard文件路径
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                // Both factors are long, so the product does not overflow. For example, 262144
                // blocks of 4096 bytes give 1073741824 bytes, which is 1024 MB.
                return availableBlocks * blockSize / 1024 / 1024;//单位MB
            }
        } catch (Exception e) {
            Log.w("IMUtil", "getSDFreeSize: " + e);
        }
        // Returns 0 both when storage is not mounted and when reading the stats throws.
        return 0;
    }

    public static boolean isSDStorageWritable() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }
}
