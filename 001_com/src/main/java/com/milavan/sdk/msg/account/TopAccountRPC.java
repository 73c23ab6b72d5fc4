package com.milavan.sdk.msg.account;

import com.milavan.bgx.net.ITopService;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.sdk.top.model.ApiParam;
import com.milavan.wireless.common.service.Action;

/**
 * Exchanges what a link carries about a receiver (their encrypted mobile, or their id, and where
 * the link came from) for the P2P session of the logged-in courier with them, at the TOP gateway.
 * The listener hears the answer on the main thread.
 */
public class TopAccountRPC {

    public static final String API_NAME = "mtop.milavan.im.account.convert";

    public interface ConvertListener {
        void onError(String errorCode, String msg, Throwable e);

        void onSuccess(AccountResponse result);
    }

    /** The request; its fields are the API's parameters. */
    public static class ConvertRequest extends ApiParam {
        public String mobile;
        public String receiverId;
        public String source;

        @Override
        public String getApiName() {
            return API_NAME;
        }

        @Override
        public Class<?> getResponseClass() {
            return AccountResponse.class;
        }
    }

    private ConvertListener listener;

    public void setListener(ConvertListener listener) {
        this.listener = listener;
    }

    public void send(String encryptedMobile, String receiverId, String source) {
        ITopService top = ServiceContainer.getInstance().getService(ITopService.class);
        if (top == null) {
            if (listener != null) {
                listener.onError("NO_SERVICE", "TOP service not registered", null);
            }
            return;
        }
        ConvertRequest request = new ConvertRequest();
        request.mobile = encryptedMobile;
        request.receiverId = receiverId;
        request.source = source;
        top.sendAsync(request, new Action<AccountResponse>() {
            @Override
            public void onAction(AccountResponse data) {
                if (listener == null) {
                    return;
                }
                if (data == null) {
                    listener.onError("EMPTY", "no session in the answer", null);
                } else {
                    listener.onSuccess(data);
                }
            }

            @Override
            public void onFail(String code, String error) {
                if (listener != null) {
                    listener.onError(code, error, null);
                }
            }
        });
    }
}
