package com.milavan.upgradesdk;

import android.content.Context;

public class UpgradeHelper {
    private static IProgressCallback mIProgressCallback;

    /**
     * Prompts for the upgrade: a forced prompt offers only the upgrade, an optional one also "ignore".
     */
    public static void showUpgradeDialog(Context context, boolean force, String content, String downloadUrl) {
        DownloadDialog dialog = new DownloadDialog(context).setForce(force).setContent(content);
        dialog.setDownloadUrl(downloadUrl);
        dialog.show();
    }

    public static void setProgressCallback(IProgressCallback callback) {
        mIProgressCallback = callback;
    }

    public static IProgressCallback getProgressCallback() {
        return mIProgressCallback;
    }
}
