/*
 * Passes share requests from H5 pages to the share singleton: both registered actions parse the
 * event parameters into a ShareModel and share from the calling activity, and other actions go to
 * the base plugin.
 */
package com.milavan.sdk.common.webview.plugin;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.milavan.sharesdk.ShareModel;
import com.milavan.sharesdk.ShareSingleton;

/**
 * 分享插件
 */
public class SharePlugin extends H5SimplePlugin {


    private static final String OPEN_SHARE = "openShare";
    private static final String DO_SHARE = "doShare";

    @Override public boolean handleEvent(H5Event event, H5BridgeContext context) {
        String action = event.getAction();
        // OPEN_SHARE and DO_SHARE run the same code; null parameters skip sharing, but the event
        // still counts as handled.
        switch (action) {
            case OPEN_SHARE://打开分享页面
            case DO_SHARE://直接分享
                JSONObject params = event.getParam();
                if (params != null) {
                    ShareModel shareModel = JSONObject.parseObject(params.toString(), ShareModel.class);
                    ShareSingleton.getInstance().share(event.getActivity(), shareModel);
                }
                return true;
        }
        return super.handleEvent(event, context);
    }

    /**
     * Runs the base setup first, then registers the two share actions.
     */
    @Override public void onPrepare(H5EventFilter h5EventFilter) {
        super.onPrepare(h5EventFilter);
        h5EventFilter.addAction(OPEN_SHARE);
        h5EventFilter.addAction(DO_SHARE);
    }
}
