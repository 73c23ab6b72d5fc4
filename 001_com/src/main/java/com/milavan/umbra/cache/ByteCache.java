/*
 * Keeps byte arrays in a string-keyed cache, using each key as its file name as it stands and each
 * array's length as its size.
 */
package com.milavan.umbra.cache;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * byte 转缓存
 *
 */
public class ByteCache extends AbstCache<String, byte[]> {

    public ByteCache(Context context, String cache_dir, int capacity) {
        // Passes 60 * 7 * 24 = 10080 as the last argument; AbstCache decides what it means.
        super(context, capacity, cache_dir, 60 * 7 * 24L);
    }

    @Override
    protected int getSize(byte[] buffer) {
        return buffer.length;
    }

    @Override
    protected String getFileNameForKey(String key) {
        return key;
    }

    @Override
    protected byte[] readValueFromDisk(File file) throws IOException {
        return readByteFromDisk(file);
    }

    @Override
    protected void writeValueToDisk(File file, byte[] value) throws IOException {
        // Null or empty arrays are skipped, so no file is written for them.
        if (value == null || value.length == 0) return;
        writeByteToDisk(file, value, 0, value.length);
    }

}
