package com.milavan.upgradesdk;

class UpgradeHelper {
    private static IProgressCallback mIProgressCallback;

    public static void setProgressCallback(IProgressCallback callback) {
        mIProgressCallback = callback;
    }

    public static IProgressCallback getProgressCallback() {
        return mIProgressCallback;
    }
}
