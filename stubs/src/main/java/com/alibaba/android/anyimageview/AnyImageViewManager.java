/*
 * Stand-in for the AnyImageView image SDK (a vendor's image library, not to be had here). It loads for real:
 * http(s) URLs over the network, "res://<package>/<id>" from the app's drawables, file paths and file:// from
 * disk; decoding is Android's BitmapFactory; loads run on a worker thread and answer on the main thread.
 */
package com.alibaba.android.anyimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.anyimageview.core.ILoadListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AnyImageViewManager {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Context sContext;

    public static void init(Context context, HashMap<String, Object> params) {
        sContext = context.getApplicationContext();
    }

    public static void load(final Context context, final String url, final ILoadListener listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bitmap = decode(context, url);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCompleted(bitmap, url);
                        }
                    });
                } catch (final Exception e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailed(e);
                        }
                    });
                }
            }
        });
    }

    static Bitmap decode(Context context, String url) throws IOException {
        Context app = context != null ? context : sContext;
        Uri uri = Uri.parse(url);
        Bitmap bitmap;
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                bitmap = BitmapFactory.decodeStream(response.body().byteStream());
            }
        } else if ("res".equals(uri.getScheme())) {
            Drawable drawable = app.getResources().getDrawable(Integer.parseInt(uri.getLastPathSegment()));
            int w = Math.max(1, drawable.getIntrinsicWidth());
            int h = Math.max(1, drawable.getIntrinsicHeight());
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(new Canvas(bitmap));
        } else {
            try (InputStream in = app.getContentResolver().openInputStream(uri.getScheme() == null ? Uri.fromFile(new java.io.File(url)) : uri)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        }
        if (bitmap == null) {
            throw new IOException("not an image: " + url);
        }
        return bitmap;
    }

    static ExecutorService executor() {
        return EXECUTOR;
    }

    static Handler main() {
        return MAIN;
    }
}
