/*
 * Stand-in for the WindVane H5 container's plugin registry: plugin classes by the name pages call.
 */
package android.taobao.windvane.jsbridge;

import java.util.HashMap;
import java.util.Map;

public class WVPluginManager {

    private static final Map<String, Class<? extends WVApiPlugin>> PLUGINS = new HashMap<>();

    public static synchronized void registerPlugin(String name, Class<? extends WVApiPlugin> clazz, boolean withWebViewInit) {
        if (name != null && clazz != null) {
            PLUGINS.put(name, clazz);
        }
    }

    public static synchronized void unregisterPlugin(String name) {
        PLUGINS.remove(name);
    }

    public static synchronized Class<? extends WVApiPlugin> getPluginClass(String name) {
        return PLUGINS.get(name);
    }

    /** A new instance of the plugin registered under name, or null. */
    public static WVApiPlugin createPlugin(String name) {
        Class<? extends WVApiPlugin> clazz = getPluginClass(name);
        if (clazz == null) {
            return null;
        }
        try {
            return clazz.newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
