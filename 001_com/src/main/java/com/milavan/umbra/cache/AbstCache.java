package com.milavan.umbra.cache;

import android.content.Context;
import android.util.LruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A two-level cache: values are kept in memory up to the capacity that {@link #getSize} counts, and on disk in
 * {@code cacheDir/<dir>}, where a file older than the expiry (in minutes) is no longer read.
 */
public abstract class AbstCache<K, V> {

    private final LruCache<K, V> mMemory;
    private final File mDir;
    private final long mExpiryMillis;

    protected AbstCache(Context context, int capacity, String dir, long expiryMinutes) {
        mMemory = new LruCache<K, V>(capacity) {
            @Override
            protected int sizeOf(K key, V value) {
                return getSize(value);
            }
        };
        mDir = new File(context.getCacheDir(), dir);
        mDir.mkdirs();
        mExpiryMillis = expiryMinutes * 60 * 1000;
    }

    protected abstract int getSize(V value);

    protected abstract String getFileNameForKey(K key);

    protected abstract V readValueFromDisk(File file) throws IOException;

    protected abstract void writeValueToDisk(File file, V value) throws IOException;

    /**
     * The value from memory, else from an unexpired disk file (then kept in memory again), else null.
     */
    public synchronized V get(K key) {
        V value = mMemory.get(key);
        if (value != null) {
            return value;
        }
        File file = new File(mDir, getFileNameForKey(key));
        if (!file.exists() || System.currentTimeMillis() - file.lastModified() > mExpiryMillis) {
            return null;
        }
        try {
            value = readValueFromDisk(file);
        } catch (IOException e) {
            return null;
        }
        if (value != null) {
            mMemory.put(key, value);
        }
        return value;
    }

    public synchronized void put(K key, V value) {
        mMemory.put(key, value);
        try {
            writeValueToDisk(new File(mDir, getFileNameForKey(key)), value);
        } catch (IOException ignored) {
            // The memory copy still serves.
        }
    }

    public synchronized void remove(K key) {
        mMemory.remove(key);
        new File(mDir, getFileNameForKey(key)).delete();
    }

    protected static byte[] readByteFromDisk(File file) throws IOException {
        byte[] buffer = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < buffer.length) {
                int n = in.read(buffer, read, buffer.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        }
        return buffer;
    }

    protected static void writeByteToDisk(File file, byte[] buffer, int offset, int length) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(buffer, offset, length);
        }
    }
}
