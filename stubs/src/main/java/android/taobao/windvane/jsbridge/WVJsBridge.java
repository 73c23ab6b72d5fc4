/*
 * Stand-in for the WindVane H5 container's JS bridge switch: pages' calls are refused until init().
 */
package android.taobao.windvane.jsbridge;

public class WVJsBridge {

    private static final WVJsBridge INSTANCE = new WVJsBridge();

    private volatile boolean initialized;

    public static WVJsBridge getInstance() {
        return INSTANCE;
    }

    public void init() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
