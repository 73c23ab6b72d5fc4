package com.milavan.wireless.sdk.router.behavior;

import com.alibaba.android.arouter.facade.Postcard;

/**
 * A global check run before every route; order comes from its {@link BehaveMeta}.
 */
public abstract class InterceptBehavior {

    /**
     * @return true to stop the navigation
     */
    public abstract boolean onIntercept(Postcard postcard);

    /**
     * The BehaveMeta priority; a behavior without one runs after all others.
     */
    public int getPriority() {
        BehaveMeta meta = getClass().getAnnotation(BehaveMeta.class);
        return meta != null ? meta.priority() : Integer.MAX_VALUE;
    }
}
