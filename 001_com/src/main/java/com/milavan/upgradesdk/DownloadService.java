/*
 * Runs download requests on the IntentService worker thread: startService passes the URL as intent
 * data, and onHandleIntent hands it to DownloadHelper, which blocks there until the download ends.
 * stopService cancels the current download before stopping the service.
 */
package com.milavan.upgradesdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class DownloadService extends IntentService {
    public static final String BROADCAST_ACTION = "com.example.android.threadsample.BROADCAST";
    public static final String EXTENDED_DATA_STATUS = "com.example.android.threadsample.STATUS";

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String downloadUrl = intent.getDataString();
        // Blocks this worker thread while polling, so further requests queue until this one ends.
        DownloadHelper.getInstance().download(getApplicationContext(), downloadUrl);
    }

    public static Intent startService(Context context, String url) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setData(Uri.parse(url));
        context.startService(intent);
        return intent;
    }

    public static void stopService(Context context, Intent intent) {
        if (null == context || null == intent) return;

        try {
            DownloadHelper.getInstance().stopDownload();
            context.stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
