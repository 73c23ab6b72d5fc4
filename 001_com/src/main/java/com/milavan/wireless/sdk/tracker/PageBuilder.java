package com.milavan.wireless.sdk.tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * A page's tracking name, url and parameters, as a page builds them.
 */
public class PageBuilder {
    public String mPageName;
    public String mPageUrl;
    public Map<String, String> mParams = new HashMap<>();

    public PageBuilder(String pageName) {
        mPageName = pageName;
    }

    public PageBuilder pageUrl(String pageUrl) {
        mPageUrl = pageUrl;
        return this;
    }

    public PageBuilder param(String key, String value) {
        mParams.put(key, value);
        return this;
    }
}
