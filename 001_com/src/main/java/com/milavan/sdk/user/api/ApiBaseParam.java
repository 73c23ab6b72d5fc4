package com.milavan.sdk.user.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.sdk.CourierSDK;
import com.milavan.sdk.top.model.TopDataWrap;
import com.milavan.wireless.common.service.account.IAccountService;
import com.milavan.wireless.common.service.account.Session;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.intf.Mtop;
import workflow.action.Action;

/**
 * A gateway request: its readable properties are the parameters of the method named by
 * {@link #methodName()}. {@link #startAction()} is the source step of a Work chain; it calls the
 * gateway (setting "top.gateway") with the logged-in courier's session and waits for the answer,
 * which it gives on as a {@link TopDataWrap} of the request's data type. A gateway that cannot be
 * reached, or does not answer in time, fails the step.
 */
public abstract class ApiBaseParam<T> {

    private static final long TIMEOUT_SECONDS = 20;

    public abstract String methodName();

    /** The gateway's reply, with the data kept as parsed. */
    public static class Reply extends BaseOutDo {
        public Object data;

        @Override
        public Object getData() {
            return data;
        }
    }

    public Action<Void, TopDataWrap<T>> startAction() {
        return new Action<Void, TopDataWrap<T>>() {
            @Override
            public TopDataWrap<T> call(Void arg) {
                return send();
            }
        };
    }

    private Type dataType() {
        Type type = getClass().getGenericSuperclass();
        while (!(type instanceof ParameterizedType) || ((ParameterizedType) type).getRawType() != ApiBaseParam.class) {
            type = ((Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type)).getGenericSuperclass();
        }
        return ((ParameterizedType) type).getActualTypeArguments()[0];
    }

    private TopDataWrap<T> send() {
        IAccountService account = CourierSDK.instance().accountService();
        Session session = account == null ? null : account.session();
        final TopDataWrap<T> wrap = new TopDataWrap<>();
        final Type dataType = dataType();
        final CountDownLatch done = new CountDownLatch(1);
        final String[] failure = new String[2];
        JSONObject params = (JSONObject) JSON.toJSON(this);
        Mtop.instance(System.getProperty("top.gateway", "http://127.0.0.1:18080"))
                .request(methodName(), "1.0", session == null ? null : session.getSession(), params, Reply.class,
                        new Mtop.Listener<Reply>() {
                            @Override
                            public void onSuccess(Reply out) {
                                wrap.status_code = "SUCCESS";
                                wrap.data = out.data == null ? null : JSON.<T>parseObject(JSON.toJSONString(out.data), dataType);
                                done.countDown();
                            }

                            @Override
                            public void onError(String code, String message) {
                                wrap.status_code = code;
                                wrap.status_message = message;
                                failure[0] = code;
                                failure[1] = message;
                                done.countDown();
                            }
                        });
        try {
            if (!done.await(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                throw new IllegalStateException(methodName() + ": no answer");
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (failure[0] != null && (failure[0].equals("NETWORK_ERROR") || failure[0].startsWith("HTTP_"))) {
            throw new IllegalStateException(failure[1]);
        }
        return wrap;
    }
}
