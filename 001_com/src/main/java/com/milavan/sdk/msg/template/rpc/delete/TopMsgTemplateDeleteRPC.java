package com.milavan.sdk.msg.template.rpc.delete;

import com.milavan.sdk.msg.template.orm.DelivererMsgTemplateStore;
import com.milavan.sdk.top.model.TopDataWrap;

import workflow.ErrorListener;
import workflow.Work;
import workflow.action.EndAction;
import workflow.action.ProcessAction;

public class TopMsgTemplateDeleteRPC {

    /**
     * Deletes on the server first, then removes the local copy only when the server reports true.
     * The action receives the same result on the UI thread (false when the call fails), and may be
     * null.
     */
    public static void delete(final long templateId ,final EndAction<Boolean> action){
        Work.make().sub(new MsgTemplateDeleteRequest(templateId).startAction())
                .next(new ProcessAction<TopDataWrap<Boolean>>() {
                    @Override
                    public void process(TopDataWrap<Boolean> arg) {
                        if (arg.isDataOk() && arg.data)
                            new DelivererMsgTemplateStore().delete(templateId);
                    }
                }).ui(new EndAction<TopDataWrap<Boolean>>() {
            @Override
            public void end(TopDataWrap<Boolean> arg) {
                boolean result = arg.isDataOk() && arg.data;
                if (action != null){
                    action.call(result);
                }
            }
        })
                .onError(new ErrorListener() {
                    @Override
                    public void onError(Throwable e) {
                        if (action != null) {
                            action.call(false);
                        }
                    }
                })
                .flow();

    }
}
