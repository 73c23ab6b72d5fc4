/*
 * Prepares images for display and upload. It decodes local files into bitmaps downsampled toward a
 * requested size, recompresses bitmaps as JPEG until they fit a kilobyte budget, saves bitmaps as
 * JPEG files under a fixed external-storage folder, and rewrites storage-service image URLs with
 * resize and quality parameters. The single shared instance comes from getInstance. initialize
 * must run before processOssUrl for the quality to follow the network, because the network type is
 * read only there and kept in mNetworkType. Local decoding reads the image bounds first, derives a
 * sample size from them, then decodes the pixels.
 */
package com.milavan.wireless.im.support.strategy;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.milavan.wireless.im.data.NetworkType;
import com.milavan.wireless.im.util.NetworkUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageStrategy {

    public static final String TAG = "ImageStrategy";

    private final static int MAX_IMAGE_SIZE = 2048;

    /**
     * Sentinel for computeInitialSampleSize meaning no limit on the minimum side or on the pixel
     * count.
     */
    private final static int UNCONSTRAINED = -1;

    /**
     * Ends with a separator so saveBitmap can append a file name directly.
     */
    private static String DEFAULT_FILE_PATH = Environment.getExternalStorageDirectory()
            + File.separator + "milavan" + File.separator + "images" + File.separator;

    private static ImageStrategy instance;

    // OSS资源
    private static final String OSS_RESOURCE = "media.oss.example";

    // 图像处理标识
    private static final String OSS_PROCESS_IMAGE = "x-oss-process=image";

    // 缩放处理
    private static final String RESIZE = "/resize";

    /**
     * Path segment that opens the quality step; processOssUrl always follows it with a ",q_NN"
     * value chosen from the network type.
     */
    private static final String QUALITY = "/quality";

    private Context mContext;

    /**
     * Set only by initialize; while it is still null, processOssUrl falls back to quality 80.
     */
    private NetworkType mNetworkType;

    private ImageStrategy() {

    }

    /**
     * Null-tolerant close that only logs an IOException, so cleanup never replaces the caller's
     * return value.
     */
    private void closeStream(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as the input-stream variant, for output streams.
     */
    private void closeStream(OutputStream outputStream) {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * lowerBound is the smallest factor that brings the pixel count under maxNumOfPixels, and
     * upperBound is the largest factor that keeps both sides at least minSideLength; if they
     * conflict, the pixel limit wins. For 4000x3000 with minSide 300 and maxPixels 120000: lower =
     * ceil(sqrt(100)) = 10, upper = min(13, 10) = 10, and the result is 10.
     */
    private int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = (maxNumOfPixels == UNCONSTRAINED) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        // With no side limit, the factor may go as high as 128.
        int upperBound = (minSideLength == UNCONSTRAINED) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            return lowerBound;
        }
        if ((maxNumOfPixels == UNCONSTRAINED) && (minSideLength == UNCONSTRAINED)) {
            return 1;
        } else if (minSideLength == UNCONSTRAINED) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * Rounds the initial factor up to a power of two while it is at most 8, and above that up to a
     * multiple of 8: 3 becomes 4, 10 becomes 16.
     */
    private int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = ((initialSize + 7) / 8) * 8;
        }

        return roundedSize;
    }

    private void detectNetwork(Context context) {
        mNetworkType = NetworkUtil.getNetWorkStatus(context);
        Log.i(TAG, "Network type is " + mNetworkType);
    }

    /**
     * Lazily creates the shared instance on the first call.
     */
    public static ImageStrategy getInstance() {
        if (null == instance)
            instance = new ImageStrategy();
        return instance;
    }

    /**
     * Returns null for an empty path, a missing file, an unreadable header, or when every sample
     * size tried fails. The smaller of w and h becomes the minimum side, and their product becomes
     * the pixel limit.
     */
    public Bitmap compressBitmap(String path, int w, int h) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        File file = new File(path);
        if (!file.exists()) {
            return null;
        }

        FileInputStream in = null;
        FileDescriptor fd = null;
        Bitmap bitmap = null;

        // The stream stays open for both decode passes through its descriptor and is closed on
        // every return path.
        try {
            in = new FileInputStream(file);
            fd = in.getFD();
        } catch (Exception ex) {
            ex.printStackTrace();
            closeStream(in);
            return null;
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        // The first pass reads only width and height and allocates no pixels.
        opts.inJustDecodeBounds = true;

        try {
            BitmapFactory.decodeFileDescriptor(fd, null, opts);
        } catch (Exception e) {
            e.printStackTrace();
            closeStream(in);
            return null;
        } catch (Throwable e) {
            e.printStackTrace();
            closeStream(in);
            return null;
        }

        // An outWidth or outHeight of -1 means the decoder could not read the image header.
        if (opts.mCancel || opts.outWidth == -1 || opts.outHeight == -1) {
            closeStream(in);
            return null;
        }

        int minLength = Math.min(w, h);
        int maxLength = w * h;

        int initalSize = computeSampleSize(opts, minLength, maxLength);
        // Retries double the sample size up to at least 40: starting from 16 it tries 16 and 32,
        // and starting from 1 it tries 1, 2, 4, 8, 16 and 32.
        int maxSize = Math.max(initalSize, 40);

        opts.inJustDecodeBounds = false;
        opts.inDither = false;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

        for (int i = initalSize; i <= maxSize; i *= 2) {
            opts.inSampleSize = i;
            // Catching Throwable lets an out-of-memory error on a large decode fall through to the
            // next, coarser sample size.
            try {
                bitmap = BitmapFactory.decodeFileDescriptor(fd, null, opts);
                if (bitmap != null) {
                    closeStream(in);
                    return bitmap;
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }

        closeStream(in);
        return null;
    }

    /**
     * Steps JPEG quality down by 10 from 100 until the size in whole kilobytes is at most maxKb,
     * then decodes the bytes back. The result carries the compression loss but keeps the same
     * pixel dimensions.
     */
    public Bitmap compressImage(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, outputStream);
        // quality 0 is the lowest JPEG quality accepted
        while (outputStream.toByteArray().length / 1024 > maxKb && options > 0) {
            outputStream.reset();
            options -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, outputStream);
        }
        ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
        return BitmapFactory.decodeStream(inputStream, null, null);
    }

    public Bitmap compressImage(String path, float maxWidth, float maxHeight, int maxKb) {
        float width = maxWidth;
        float height = maxHeight;
        // Any non-positive bound replaces both bounds with 480 by 800.
        if (width <= 0 || height <= 0) {
            width = 480;
            height = 800;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
            Log.e(TAG, "Failed to decodeFile " + path);
            e.printStackTrace();
            return null;
        }

        options.inJustDecodeBounds = false;

        // The factor is the longer side divided by its bound, truncated: 3000x2000 against width
        // 480 gives 6. A square image matches neither branch and stays at 1.
        int inSample = 1;
        if (options.outWidth > options.outHeight && options.outWidth > width) {
            inSample = (int) (options.outWidth / width);
        } else if (options.outWidth < options.outHeight && options.outHeight > height) {
            inSample = (int) (options.outHeight / height);
        }
        inSample = inSample <= 0 ? 1 : inSample;

        options.inSampleSize = inSample;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(path, options);

            // A non-positive maxKb skips the JPEG step and returns the downsampled decode.
            if (0 >= maxKb) {
                return bitmap;
            }

            bitmap = compressImage(bitmap, maxKb);
        } catch (Exception e) {
            Log.e(TAG, "Failed to decodeFile " + path);
            e.printStackTrace();
            return bitmap;
        }

        return bitmap;
    }

    public String getImageStoragePath() {
        return DEFAULT_FILE_PATH;
    }

    /**
     * Reads the file-path column for a content uri. When the query yields no cursor or no row, it
     * returns the uri's own path instead.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndex(proj[0]);
            String path = cursor.getString(column_index);
            // The cursor is closed on this branch; when moveToFirst fails it is closed below.
            cursor.close();
            return path;
        }
        if (cursor != null) {
            cursor.close();
        }
        return contentUri.getPath();
    }

    public void initialize(Context context) {
        mContext = context;

        detectNetwork(context);
    }

    /**
     * Only strings that start with "http", which also covers "https", and contain the storage host
     * marker count.
     */
    public boolean isOssResource(String publicUrl) {
        if (TextUtils.isEmpty(publicUrl)) {
            return false;
        }

        if (!(publicUrl.startsWith("http") || publicUrl.startsWith("https"))) {
            return false;
        }

        return publicUrl.contains(OSS_RESOURCE);
    }

    /**
     * Appends a width-only resize and a network-dependent quality; for example, width 200 on Wi-Fi
     * appends "?x-oss-process=image/resize,w_200/quality,q_90". Returns null for an empty url, and
     * returns the url unchanged if it already has any query string or if the width is
     * non-positive.
     */
    public String processOssUrl(String publicUrl, int width) {
        if (TextUtils.isEmpty(publicUrl)) {
            return null;
        }

        // URL 已经包含了缩放参数
        if (publicUrl.contains("?") || publicUrl.contains(OSS_PROCESS_IMAGE)) {
            return publicUrl;
        }

        if (width <= 0) {
            return publicUrl;
        }

        StringBuilder builder = new StringBuilder(publicUrl);
        builder.append("?");
        builder.append(OSS_PROCESS_IMAGE); // x-oss-process=image

        // 基于指定的宽度值 w，代表缩放图的宽度 width，按照原图长宽比例自动计算缩放高度
        builder.append(RESIZE); // resize
        builder.append(",");
        builder.append("w_");
        builder.append(width);

        // Quality by network: Wi-Fi 90, 4G 80, 3G 70, 2G 60, and anything else, including an unset
        // type, 80.
        if (mNetworkType == NetworkType.NETWORK_WIFI) {
            builder.append(QUALITY);
            builder.append(",q_90");
        } else if (mNetworkType == NetworkType.NETWORK_CLASS_4_G) {
            builder.append(QUALITY);
            builder.append(",q_80");
        } else if (mNetworkType == NetworkType.NETWORK_CLASS_3_G) {
            builder.append(QUALITY);
            builder.append(",q_70");
        } else if (mNetworkType == NetworkType.NETWORK_CLASS_2_G) {
            builder.append(QUALITY);
            builder.append(",q_60");
        } else {
            builder.append(QUALITY);
            builder.append(",q_80");
        }

        Log.i(TAG, builder.toString());

        return builder.toString();
    }

    /**
     * Follows the same rules as the width-only form, but both sizes must be positive; 200 by 300
     * on 3G appends "?x-oss-process=image/resize,m_lfit,h_300,w_200/quality,q_70".
     */
    public String processOssUrl(String publicUrl, int width, int height) {
        if (TextUtils.isEmpty(publicUrl)) {
            return null;
        }

        // URL 已经包含了缩放参数
        if (publicUrl.contains("?") || publicUrl.contains(OSS_PROCESS_IMAGE)) {
            return publicUrl;
        }

        if (width <= 0 || height <= 0) {
            return publicUrl;
        }

        StringBuilder builder = new StringBuilder(publicUrl);
        builder.append("?");
        builder.append(OSS_PROCESS_IMAGE); // x-oss-process=image

        // 基于指定的宽度值 w 和高度值 h，按固定宽高的方式缩放图片，会按照原图长宽比例自动缩小至宽高不超出指定值的范围
        builder.append(RESIZE); // resize
        builder.append(",m_lfit,"); // 固定宽高，保持原图宽高比长边优先
        builder.append("h_");
        builder.append(height);
        builder.append(",w_");
        builder.append(width);

        if (mNetworkType == NetworkType.NETWORK_WIFI) {
            builder.append(QUALITY);
            builder.append(",q_90");
        } else if (mNetworkType == NetworkType.NETWORK_CLASS_4_G) {
            builder.append(QUALITY);
            builder.append(",q_80");
        } else if (mNetworkType == NetworkType.NETWORK_CLASS_3_G) {
            builder.append(QUALITY);
            builder.append(",q_70");
        } else if (mNetworkType == NetworkType.NETWORK_CLASS_2_G) {
            builder.append(QUALITY);
            builder.append(",q_60");
        } else {
            builder.append(QUALITY);
            builder.append(",q_80");
        }

        Log.i(TAG, builder.toString());

        return builder.toString();
    }

    /**
     * Fills outWidth, outHeight and the mime type of the returned options without decoding any
     * pixels.
     */
    public BitmapFactory.Options readBounds(Context context, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            // The stream opened here is closed once the bounds are read.
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(inputStream, null, options);
            closeStream(inputStream);
        } catch (FileNotFoundException e) {
            // bounds stay unset when the uri cannot be opened
        }

        return options;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named by the current time in milliseconds and
     * returns its absolute path. If writing fails, it deletes the file and returns null.
     */
    public String saveBitmap(Bitmap bmp) {
        // A failure to create the folder is only logged; the write below then throws an
        // IOException, and the method returns null.
        try {
            File file = new File(DEFAULT_FILE_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        File file = new File(DEFAULT_FILE_PATH + System.currentTimeMillis() + ".jpg");
        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            Log.w(TAG, e.getMessage());
            file.delete();
            return null;
        }

        return file.getAbsolutePath();
    }

}
