/*
 * Keeps the Application handed in by the app and by each of the library's services, so code
 * without a Context can still reach one. Each setter ignores null and keeps the last non-null
 * value. The fields are volatile, so getApplication reads them without locking.
 */
package com.milavan.wireless.locus.util;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ApplicationUtil {
    private static final String TAG = ApplicationUtil.class.getSimpleName();
    private volatile static Application app;
    private volatile static Application trackingServiceApp;
    private volatile static Application reportServiceApp;
    private volatile static Application storageServiceApp;

    public static synchronized void initApplication(Application application) {
        if (application == null) {
            return;
        }
        app = application;
    }

    public static synchronized void initTrackingApplication(Application application) {
        if (application == null) {
            return;
        }
        trackingServiceApp = application;
    }

    public static synchronized void initReportApplication(Application application) {
        if (application == null) {
            return;
        }
        reportServiceApp = application;
    }

    public static synchronized void initStorageApplication(Application application) {
        if (application == null) {
            return;
        }
        storageServiceApp = application;
    }


    /**
     * Returns the first one set, in this order: tracking service, app, report service, storage
     * service; null only if none was set. Example: with only the storage application set, that one
     * is returned.
     */
    public static Application getApplication() {

        if (trackingServiceApp != null) {
            return trackingServiceApp;
        }

        if (app != null) {
            return app;
        }

        if (reportServiceApp != null) {
            return reportServiceApp;
        }

        if (storageServiceApp != null) {
            return storageServiceApp;
        }
        return null;
    }

    /**
     * Only the application from initApplication is used; without it, or when the package lookup
     * fails, this returns 0.
     */
    public static int getAppVersionCode() {
        int curVersionCode = 0;
        if (app == null) {
            return curVersionCode;
        }

        try {
            PackageManager manager = app.getPackageManager();
            PackageInfo info = manager.getPackageInfo(app.getPackageName(), 0);
            curVersionCode = info.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
        }

        return curVersionCode;
    }

    /**
     * Same source as the version code; falls back to "unknown_version".
     */
    public static String getAppVersionName() {
        String versionName = "unknown_version";
        if (app == null) {
            return versionName;
        }
        try {
            PackageManager manager = app.getPackageManager();
            PackageInfo info = manager.getPackageInfo(app.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }
}
