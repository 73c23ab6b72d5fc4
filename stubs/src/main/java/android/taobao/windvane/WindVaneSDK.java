/*
 * Stand-in for the WindVane H5 container's SDK entry (the WindVane SDK cannot be had here): keeps
 * the environment and the app parameters it was started with.
 */
package android.taobao.windvane;

import android.content.Context;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.WVAppParams;

public class WindVaneSDK {

    private static EnvEnum sEnv = EnvEnum.ONLINE;
    private static WVAppParams sParams;
    private static Context sContext;

    public static void setEnvMode(EnvEnum env) {
        sEnv = env;
    }

    public static EnvEnum getEnvMode() {
        return sEnv;
    }

    public static void init(Context context, WVAppParams params) {
        if (context == null || params == null) {
            throw new IllegalArgumentException("WindVane init needs a context and app params");
        }
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sParams = params;
    }

    public static boolean isInitialized() {
        return sParams != null;
    }

    public static WVAppParams getAppParams() {
        return sParams;
    }

    public static Context getContext() {
        return sContext;
    }
}
