package com.milavan.pickview.city;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The cached division list (province / city / district JSON) in the app's files folder.
 */
public class JsonSaveUtil {
    private static final String CACHE_FILE = "city_data.json";
    private static JsonSaveUtil instance;
    private final File file;

    private JsonSaveUtil(Context context) {
        file = new File(context.getApplicationContext().getFilesDir(), CACHE_FILE);
    }

    public static synchronized JsonSaveUtil getInstance(Context context) {
        if (instance == null) {
            instance = new JsonSaveUtil(context);
        }
        return instance;
    }

    /**
     * The cached JSON text, or null when nothing is cached.
     */
    public String getJsonFromCacheFile() {
        if (!file.isFile()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
