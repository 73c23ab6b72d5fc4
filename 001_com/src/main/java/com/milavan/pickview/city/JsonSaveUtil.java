package com.milavan.pickview.city;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The cached division list (province / city / district JSON) in the app's files folder; the list the app
 * ships in its assets when nothing is cached.
 */
public class JsonSaveUtil {
    private static final String CACHE_FILE = "city_data.json";
    private static JsonSaveUtil instance;
    private final Context context;
    private final File file;

    private JsonSaveUtil(Context context) {
        this.context = context.getApplicationContext();
        file = new File(this.context.getFilesDir(), CACHE_FILE);
    }

    public static synchronized JsonSaveUtil getInstance(Context context) {
        if (instance == null) {
            instance = new JsonSaveUtil(context);
        }
        return instance;
    }

    /**
     * The cached JSON text, or the shipped one when nothing is cached (null when neither can be read).
     */
    public String getJsonFromCacheFile() {
        try {
            InputStream in = file.isFile() ? new FileInputStream(file) : context.getAssets().open(CACHE_FILE);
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
