package com.milavan.one.hybrid.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads files for pages into the app's "download" folder, lists and removes them.
 */
public class DownloadFileUtil {
    private static final String DIR = "download";
    private static OkHttpClient client;

    public interface DownloadListener {
        void onSuccess(String path);

        void onFail();
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    private static File dir(Context context) {
        File dir = new File(context.getFilesDir(), DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Only a plain file name is taken, so a download stays inside the folder.
     */
    private static File target(Context context, String name) {
        if (name == null || name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")) {
            return null;
        }
        return new File(dir(context), name);
    }

    /**
     * Downloads url into the folder under name; the listener hears on the main thread.
     */
    public static void downloadFile(Context context, String url, String name, final DownloadListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        final File file = target(context, name);
        Request request;
        try {
            request = file == null ? null : new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            request = null;
        }
        if (request == null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFail();
                }
            });
            return;
        }
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFail();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean ok = false;
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        File part = new File(file.getPath() + ".part");
                        InputStream in = response.body().byteStream();
                        OutputStream out = new FileOutputStream(part);
                        try {
                            byte[] buffer = new byte[8192];
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                            }
                        } finally {
                            out.close();
                            in.close();
                        }
                        ok = part.renameTo(file);
                    }
                } catch (IOException e) {
                    ok = false;
                } finally {
                    response.close();
                }
                final boolean success = ok;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            listener.onSuccess(file.getAbsolutePath());
                        } else {
                            listener.onFail();
                        }
                    }
                });
            }
        });
    }

    /**
     * The names of the downloaded files.
     */
    public static List<String> getDownloadFiles(Context context) {
        List<String> names = new ArrayList<>();
        File[] files = dir(context).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && !f.getName().endsWith(".part")) {
                    names.add(f.getName());
                }
            }
        }
        return names;
    }

    public static boolean removeFile(Context context, String name) {
        File file = target(context, name);
        return file != null && file.isFile() && file.delete();
    }
}
