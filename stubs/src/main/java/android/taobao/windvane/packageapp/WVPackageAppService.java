/*
 * Stand-in for the WindVane H5 container's package-app service: holds the registered config.
 */
package android.taobao.windvane.packageapp;

public class WVPackageAppService {

    private static WVPackageAppConfig sConfig;

    public static void registerWvPackageAppConfig(WVPackageAppConfig config) {
        sConfig = config;
    }

    public static WVPackageAppConfig getWvPackageAppConfig() {
        return sConfig;
    }
}
