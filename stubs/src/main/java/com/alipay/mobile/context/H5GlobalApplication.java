/*
 * Stand-in for the Nebula H5 container's global application holder: the container reads the
 * application from here.
 */
package com.alipay.mobile.context;

import android.app.Application;

public class H5GlobalApplication {

    private static Application sApplication;

    public static void setApplication(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }
}
