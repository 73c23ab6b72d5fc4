/*
 * Stand-in for the TOP gateway client (a vendor SDK bound to the vendor's gateway, not to be had
 * here). It calls the API on the local back-end stand-in's gateway (system property
 * "top.gateway", by default http://127.0.0.1:18080) with the request's fields and the logged-in
 * account's session, and turns the reply's data into the request's response class; the answer
 * comes on the main thread.
 */
package com.milavan.bgx.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.sdk.CourierSDK;
import com.milavan.sdk.top.model.ApiParam;
import com.milavan.wireless.common.service.Action;
import com.milavan.wireless.common.service.account.IAccountService;
import com.milavan.wireless.common.service.account.Session;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.intf.Mtop;

public class TopGatewayService implements ITopService {

    public static class TopReply extends BaseOutDo {
        public JSONObject data;

        @Override
        public JSONObject getData() {
            return data;
        }
    }

    @Override
    public <T> void sendAsync(final ApiParam param, final Action<T> action) {
        IAccountService account = CourierSDK.instance().accountService();
        Session session = account == null ? null : account.session();
        String gateway = System.getProperty("top.gateway", "http://127.0.0.1:18080");
        Mtop.instance(gateway).request(param.getApiName(), "1.0", session == null ? null : session.getSession(),
                JSON.toJSON(param), TopReply.class, new Mtop.Listener<TopReply>() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(TopReply out) {
                        if (action != null) {
                            action.onAction(out.data == null ? null : (T) out.data.toJavaObject(param.getResponseClass()));
                        }
                    }

                    @Override
                    public void onError(String code, String message) {
                        if (action != null) {
                            action.onFail(code, message);
                        }
                    }
                });
    }
}
