/*
 * A success response whose payload always carries a serializable refresh flag, true unless a
 * caller sets it to false.
 */
package com.milavan.one.hybrid.weex.base;

import com.milavan.one.hybrid.common.base.HybridResponse;

import java.io.Serializable;

/**
 * Weex刷新结果
 * <p/>
 */
public class WeexRefreshResult extends HybridResponse<WeexRefreshResult.WeexRefresh> {

    public WeexRefreshResult() {
        super(true);
        data = new WeexRefresh();
    }

    public static class WeexRefresh implements Serializable {
        public boolean refresh = true;
    }

}
