package com.milavan.sdk.router;

/**
 * One page of the key router: a Weex (or Legox) bundle script, an H5 page with one URL per server
 * environment, or a native activity.
 */
public class RouterModel {

    public enum Type {
        WEEX, WEEX_SINGLE, LEGOX, H5, NATIVE
    }

    /** Host of the Weex bundle scripts. */
    public static final String WEEX_HOST = "https://g.alicdn.com";

    public Type type;
    public String key;
    // Weex / Legox pages
    public String group;
    public String bundle;
    public String bundleVersion;
    public String path;
    public String pageVersion;
    // H5 pages: daily, pre, online
    public String[] urls;
    // native pages
    public String className;

    /**
     * The page's script URL: host/group/bundle/version/path. The page's own version is used; the
     * tables write "null" (as text) where a page has none, then the bundle version is used.
     */
    public String getBundleUrl() {
        String version = pageVersion == null || "null".equals(pageVersion) ? bundleVersion : pageVersion;
        return WEEX_HOST + "/" + group + "/" + bundle + "/" + version + "/" + path;
    }

    /** The H5 URL of an environment slot: 0 daily, 1 pre, 2 online. */
    public String getH5Url(int slot) {
        return urls[slot];
    }

    public boolean isWeex() {
        return type == Type.WEEX || type == Type.WEEX_SINGLE || type == Type.LEGOX;
    }
}
