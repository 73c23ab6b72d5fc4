/*
 * Sends an AmsTemplateRequest through a workflow chain and turns its outcome into exactly one of
 * the two Callback calls.
 */
package com.milavan.sdk.msg.template.rpc.send;

import com.milavan.sdk.msg.IMInitialization;
import com.milavan.sdk.top.model.TopDataWrap;
import com.milavan.sdk.user.api.ApiHandler;

import java.util.List;

import workflow.ErrorListener;
import workflow.Work;
import workflow.action.EndAction;

public class TopAmsTemplateRPC {


    /**
     * callback is used without a null check, so it must be non-null.
     */
    public static void assemble(long templateId, List<String> mailNoList, String mobile, final Callback callback) {
        Work.make().sub(new AmsTemplateRequest(templateId, mailNoList, mobile).startAction()).ui(new EndAction<TopDataWrap<AmsTemplateResponse>>() {
            @Override
            public void end(TopDataWrap<AmsTemplateResponse> arg) {
                // Success needs an ok status, non-null data and a non-null list. Otherwise onError
                // gets a RuntimeException carrying the response's status_message.
                if (arg.isDataOk() && arg.data != null && arg.data.getList() != null) {
                    callback.onSuccess(arg.data.getList());
                } else {
                    callback.onError(new RuntimeException(arg.status_message));
                }
            }
        }).onError(new ErrorListener() {
            @Override
            public void onError(Throwable e) {
                // The callback hears of the failure first, and the shared exception handler then
                // runs only while the weakly held context is still alive.
                callback.onError(e);
                if (IMInitialization.sWeakContext.get() != null) {
                    ApiHandler.createExceptionHandler(IMInitialization.sWeakContext.get()).handleException(e);
                }
            }
        }).flow();
    }


    public interface Callback {
        void onSuccess(String[] contents);

        void onError(Throwable throwable);
    }

}
