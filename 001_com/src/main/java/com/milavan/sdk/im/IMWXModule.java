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
        return mWXSDKInstance.getContext();
    }

    @JSMethod
    public void listConversation(JSCallback jSCallback) {
        CNWXResponse cNWXResponse = new CNWXResponse();
        try {
            List querySession = IMServiceEngine.getInstance().getConversationService().createLoader().querySession(0L, 50);
            cNWXResponse.success = true;
            cNWXResponse.data = querySession;
        } catch (Throwable e) {
            cNWXResponse.success = false;
        }
        jSCallback.invokeAndKeepAlive(WeexManager.getResponseMap(cNWXResponse));
    }

    @JSMethod
    public void openConversation(String str, JSCallback jSCallback) {
        if (!IMServiceEngine.isInitSuccess()) {
            return;
        }
        JSONObject parseObject = JSON.parseObject(str);
        Uri parse = Uri.parse(parseObject.getString("link"));
        StringBuilder sb = new StringBuilder();
        sb.append("my_conversation?mailNo=");
        sb.append(parseObject.getString("mailNo"));
        sb.append("&");
        sb.append("namespace");
        sb.append("=take_express_list");
        if (parse.getEncodedQuery() != null) {
            sb.append("&");
            sb.append(parse.getEncodedQuery());
        }
        String sb2 = sb.toString();
        CNStatisticHelper.updateNextProp(getContext(), "my_conversation");
        CommonRouter.getInstance().launch(sb2);
    }

    @JSMethod
    public void registerUnreadCountListener(JSCallback jSCallback) {
        if (!IMServiceEngine.isInitSuccess()) {
            CNLog.e("CN_IM_INIT", "IMService engine init success");
            Toasts.showShort(R.string.cn_im_init_error);
            return;
        }
        ConversationService conversationService = IMServiceEngine.getInstance().getConversationService();
        conversationService.unregisterUnreadChangeDetailListener();
        this.listener = null;
        if (this.listener == null) {
            synchronized (IMWXModule.class) {
                if (this.listener == null) {
                    this.listener = new UnreadCountChangeDetailListener() {
                        @Override
                        public void onChange(List<UnreadCountConversation> list) {
                            CNWXResponse cNWXResponse = new CNWXResponse();
                            cNWXResponse.success = true;
                            cNWXResponse.data = list;
                            jSCallback.invokeAndKeepAlive(WeexManager.getResponseMap(cNWXResponse));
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
        IMServiceEngine.getInstance().getConversationService().unregisterUnreadChangeDetailListener();
        this.listener = null;
    }
}
