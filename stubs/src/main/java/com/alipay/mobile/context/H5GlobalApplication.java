/* Stand-in for the Nebula H5 container's application holder (a vendor library no public registry
 * serves): the Application the container works in. */
package com.alipay.mobile.context;

import android.app.Application;

public class H5GlobalApplication {

    private static volatile Application sApplication;

    public static void setApplication(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }
}
