/*
 * Stand-in for the WindVane H5 container's built-in API setup. The SDK's own built-in plugins are not
 * part of the stand-in; it only records that setup ran.
 */
package android.taobao.windvane.jsbridge.api;

public class WVAPI {

    private static volatile boolean sSetup;

    public static void setup() {
        sSetup = true;
    }

    public static boolean isSetup() {
        return sSetup;
    }
}
