/*
 * Stand-in for the RPSDK face-authentication SDK: it needs a vendor's native library and server,
 * which cannot be had here. It only remembers the environment it was started for.
 */
package com.alibaba.security.rp;

import android.content.Context;

public class RPSDK {

    public enum RPSDKEnv {
        RPSDKEnv_DAILY,
        RPSDKEnv_ONLINE
    }

    private static RPSDKEnv sEnv;

    public static void initialize(RPSDKEnv env, Context context) {
        sEnv = env;
    }

    /** The environment it was started for, null before. */
    public static RPSDKEnv getEnv() {
        return sEnv;
    }
}
