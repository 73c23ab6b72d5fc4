/*
 * Stand-in for the WindVane H5 container's environment setting (the WindVane SDK cannot be had here).
 */
package android.taobao.windvane.config;

public enum EnvEnum {
    ONLINE,
    PRE,
    DAILY
}
