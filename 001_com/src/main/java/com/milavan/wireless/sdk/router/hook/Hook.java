package com.milavan.wireless.sdk.router.hook;

import com.alibaba.android.arouter.facade.Postcard;

/**
 * Takes over the routes to one path: the hook gets the Postcard and no page is opened.
 */
public abstract class Hook {
    private final String mPath;

    public Hook(String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }

    public abstract void hook(Postcard postcard);
}
