/*
 * Stand-in for the WindVane H5 container's package-app (offline page bundle) config. No bundles are
 * served here, so it carries no settings.
 */
package android.taobao.windvane.packageapp;

public class WVPackageAppConfig {
}
