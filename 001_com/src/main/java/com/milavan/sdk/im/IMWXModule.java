/*
 * Bridges the IM conversation service to Weex JavaScript. It lists conversations, opens a
 * conversation page through CommonRouter, and registers or removes a listener that pushes
 * unread-count changes to a kept-alive callback. openConversation, registerUnreadCountListener and
 * unregisterUnreadCountListener first check IMServiceEngine.isInitSuccess and return early when it
 * is false. The listener field is the state shared by register and unregister.
 */
package com.milavan.sdk.im;

import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.android.log.CNLog;
import com.milavan.bgxlibrary.CommonRouter;
import com.milavan.sdk.common.helper.CNStatisticHelper;
import com.milavan.sdk.common.util.Toasts;
import com.milavan.sdk.common.weex.base.WeexManager;
import com.milavan.sdk.common.weex.model.CNWXResponse;
import com.milavan.sdk.user.R;
import com.milavan.wireless.im.IMServiceEngine;
import com.milavan.wireless.im.conversation.ConversationService;
import com.milavan.wireless.im.conversation.UnreadCountChangeDetailListener;
import com.milavan.wireless.im.conversation.UnreadCountConversation;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.List;

public class IMWXModule extends WXModule {
    private volatile UnreadCountChangeDetailListener listener;

    private Context getContext() {
        // mWXSDKInstance comes from WXModule and is the Weex instance hosting this module.
        return mWXSDKInstance.getContext();
    }

    @JSMethod
    public void listConversation(JSCallback callback) {
        CNWXResponse response = new CNWXResponse();
        try {
            // Queries sessions through a new loader with the arguments 0L and 50. Any Throwable
            // gives success=false with no data.
            List sessions = IMServiceEngine.getInstance().getConversationService().createLoader().querySession(0L, 50);
            response.success = true;
            response.data = sessions;
        } catch (Throwable e) {
            response.success = false;
        }
        // invokeAndKeepAlive leaves the callback usable for later invocations.
        callback.invokeAndKeepAlive(WeexManager.getResponseMap(response));
    }

    @JSMethod
    public void openConversation(String params, JSCallback callback) {
        if (!IMServiceEngine.isInitSuccess()) {
            return;
        }
        JSONObject paramObject = JSON.parseObject(params);
        Uri link = Uri.parse(paramObject.getString("link"));
        StringBuilder sb = new StringBuilder();
        sb.append("my_conversation?mailNo=");
        sb.append(paramObject.getString("mailNo"));
        sb.append("&");
        sb.append("namespace");
        sb.append("=take_express_list");
        if (link.getEncodedQuery() != null) {
            sb.append("&");
            sb.append(link.getEncodedQuery());
        }
        String url = sb.toString();
        // Records "my_conversation" as the next page in statistics before the router launches the
        // URL.
        CNStatisticHelper.updateNextProp(getContext(), "my_conversation");
        CommonRouter.getInstance().launch(url);
    }

    @JSMethod
    public void registerUnreadCountListener(JSCallback callback) {
        if (!IMServiceEngine.isInitSuccess()) {
            // Logs and shows a short toast with the init-error string; the callback is never
            // invoked on this path.
            CNLog.e("CN_IM_INIT", "IMService engine init success");
            Toasts.showShort(R.string.cn_im_init_error);
            return;
        }
        ConversationService conversationService = IMServiceEngine.getInstance().getConversationService();
        // Removes any listener the service holds and clears the field. The null checks that follow
        // therefore always create a new listener bound to this call's callback.
        conversationService.unregisterUnreadChangeDetailListener();
        this.listener = null;
        if (this.listener == null) {
            synchronized (IMWXModule.class) {
                if (this.listener == null) {
                    this.listener = new UnreadCountChangeDetailListener() {
                        @Override
                        public void onChange(List<UnreadCountConversation> list) {
                            CNWXResponse response = new CNWXResponse();
                            response.success = true;
                            response.data = list;
                            // Each change pushes the list the service supplies. Because the
                            // callback is kept alive, the same JavaScript function fires on every
                            // change until unregistered.
                            callback.invokeAndKeepAlive(WeexManager.getResponseMap(response));
                        }
                    };
                }
            }
        }
        conversationService.registerUnreadChangeDetailListener(this.listener);
    }

    @JSMethod
    public void unregisterUnreadCountListener() {
        if (!IMServiceEngine.isInitSuccess()) {
            return;
        }
        // Removes the service's listener and clears the field, so the earlier callback stops
        // receiving changes.
        IMServiceEngine.getInstance().getConversationService().unregisterUnreadChangeDetailListener();
        this.listener = null;
    }
}
