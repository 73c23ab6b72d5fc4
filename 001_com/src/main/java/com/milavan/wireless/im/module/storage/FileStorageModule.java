package com.milavan.wireless.im.module.storage;

import android.os.Environment;

/**
 * The engine's view of the device storage.
 */
public class FileStorageModule {

    public boolean isSDStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
