/*
 * Runs an APK download through the system DownloadManager, polls its status in a blocking loop and
 * reports progress to the callback stored in UpgradeHelper. On success it launches the package
 * installer. A single lazily created instance keeps the manager and the latest request id, so
 * stopDownload cancels whichever download was enqueued last. download blocks its calling thread
 * until polling ends; DownloadService calls it from its worker thread.
 */
package com.milavan.upgradesdk;

import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

class DownloadHelper {

    private static DownloadHelper instance;
    /**
     * Id of the most recent enqueue; overwritten by each download call and read by stopDownload.
     */
    private long mCurrentRequestId;
    private DownloadManager mDownloadManager;
    /**
     * Shared by the request destination and installApk, so both refer to the same file in the
     * app's external downloads folder.
     */
    private static final String APK_NAME = "my_app.apk";

    private DownloadHelper() {
    }

    public static DownloadHelper getInstance() {
        if (null == instance) instance = new DownloadHelper();
        return instance;
    }

    public void download(Context context, String downloadUrl) {
        // A null context or empty URL returns without enqueuing anything or calling the callback.
        if (null == context || TextUtils.isEmpty(downloadUrl)) return;

        mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Request request = new Request(Uri.parse(downloadUrl));
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, APK_NAME);
        request.setNotificationVisibility(Request.VISIBILITY_VISIBLE);
        request.setTitle("下载");
        request.setDescription("应用正在下载");
        request.setAllowedOverRoaming(false);

        mCurrentRequestId = mDownloadManager.enqueue(request);
        // Blocks here until the download succeeds, fails or disappears.
        checkState(context, mCurrentRequestId);
    }

    // Polls the download every 200 ms until it succeeds, fails, is no longer found or the query throws.
    private void checkState(Context context, long currentRequestId) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(currentRequestId);

        boolean downloading = true;
        while (downloading) {
            try {
                Cursor cursor = mDownloadManager.query(query);
                // No row means the download was removed, for example by stopDownload, so the loop
                // ends without onSuccess or onFail.
                if (cursor != null && cursor.moveToFirst()) {

                    int state = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    long byteSoFar = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    long totalSize = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                    IProgressCallback iProgressCallback = UpgradeHelper.getProgressCallback();
                    // DownloadManager reports -1 while the size is unknown, so progress is skipped
                    // rather than divided by it; multiplying in long first gives, for 3,000,000 of
                    // 12,000,000 bytes, 25.
                    if (iProgressCallback != null && totalSize > 0) {
                        iProgressCallback.onProgress((int) (byteSoFar * 100 / totalSize));
                    }
                    switch (state) {
                        case DownloadManager.STATUS_SUCCESSFUL:
                            downloading = false;
                            if (iProgressCallback != null) {
                                iProgressCallback.onSuccess();
                            }
                            // onSuccess is reported before the installer is launched.
                            installApk(context);
                            break;
                        case DownloadManager.STATUS_PAUSED:
                            break;
                        case DownloadManager.STATUS_PENDING:
                            break;
                        case DownloadManager.STATUS_RUNNING:
                            break;
                        case DownloadManager.STATUS_FAILED:
                            downloading = false;
                            if (iProgressCallback != null) {
                                iProgressCallback.onFail();
                            }
                            break;
                    }
                } else {
                    downloading = false;
                }
                if (cursor != null) {
                    cursor.close();
                }
                if (downloading) {
                    // Sleeps only while still downloading, so a finished download returns at once;
                    // an interrupt or query error breaks the loop without any callback.
                    Thread.sleep(200);
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

    private void installApk(final Context context) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the context comes from the service, not from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File apkFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), APK_NAME);

        // Makes the file readable by other apps so the installer can open it through the plain
        // file URI; failures are only printed.
        setPermission(apkFile.getAbsolutePath());

        // From Android N a file URI handed to another app throws, so a FileProvider content URI
        // with a read grant is used; the authority must match a provider declared for the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(context, "com.milavan.upgradesdk.fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");

        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    private void setPermission(String filePath) {
        String cmd = "chmod 644 " + filePath;
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(cmd);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stopDownload() {
        try {
            // Removing also deletes the file, and the polling loop then finds no row and exits; if
            // no download has run yet the manager is null and the exception is only printed.
            mDownloadManager.remove(mCurrentRequestId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
