/*
 * Lets a host swap the Weex bundle URL, for example for a cached copy, before rendering.
 */
package com.milavan.one.hybrid.weex.base;

import android.support.annotation.NonNull;

/**
 * Weex js缓存提供器
 *
 */
public interface WeexJsCacheProvider {

    String map(@NonNull String weexUrl);

}
