package com.milavan.wireless.cache;

import com.milavan.base.service.BgxConfigService;

import java.io.File;

/**
 * The app's file cache: a folder "cn_cache" in the app's cache directory, made at init.
 */
public class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    private volatile File mCacheDir;

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public void init(BgxConfigService service) {
        File dir = new File(service.context.getCacheDir(), "cn_cache");
        if (dir.isDirectory() || dir.mkdirs()) {
            mCacheDir = dir;
        }
    }

    /**
     * The cache folder, null before init.
     */
    public File getCacheDir() {
        return mCacheDir;
    }
}
