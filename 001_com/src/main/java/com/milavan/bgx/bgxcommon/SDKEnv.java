package com.milavan.bgx.bgxcommon;

/**
 * The server environment the app talks to.
 */
public enum SDKEnv {
    DAILY,
    PRE_ONLINE,
    ONLINE;

    public boolean isDaily() {
        return this == DAILY;
    }
}
