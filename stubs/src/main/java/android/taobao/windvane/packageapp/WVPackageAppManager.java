/*
 * Stand-in for the WindVane H5 container's package-app manager. It only records that it was
 * started; it refuses to start before WindVaneSDK.init, as the SDK needs the app params.
 */
package android.taobao.windvane.packageapp;

import android.content.Context;
import android.taobao.windvane.WindVaneSDK;

public class WVPackageAppManager {

    private static final WVPackageAppManager INSTANCE = new WVPackageAppManager();

    private boolean initialized;

    public static WVPackageAppManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean isMainProcess) {
        if (!WindVaneSDK.isInitialized()) {
            throw new IllegalStateException("WindVaneSDK.init must run first");
        }
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
