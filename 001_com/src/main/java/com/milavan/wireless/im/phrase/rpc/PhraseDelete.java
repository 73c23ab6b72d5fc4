package com.milavan.wireless.im.phrase.rpc;

import com.milavan.sdk.top.model.TopDataWrap;
import com.milavan.sdk.user.api.ApiBaseParam;
import com.milavan.wireless.im.phrase.FavoritePhrase;
import com.milavan.wireless.im.support.Action;

import workflow.ErrorListener;
import workflow.Work;
import workflow.action.EndAction;

/**
 * Deletes a quick phrase on the phrase server (milavan.im.phrase.delete). The action gets whether
 * the server deleted it; it is called off the main thread.
 */
public class PhraseDelete {

    public static class Request extends ApiBaseParam<Boolean> {
        private final long usualId;

        Request(long usualId) {
            this.usualId = usualId;
        }

        public long getUsualId() {
            return usualId;
        }

        @Override
        public String methodName() {
            return "milavan.im.phrase.delete";
        }
    }

    public void delete(FavoritePhrase phrase, final Action<Boolean> action) {
        Work.make().sub(new Request(phrase.usualId).startAction())
                .next(new EndAction<TopDataWrap<Boolean>>() {
                    @Override
                    public void end(TopDataWrap<Boolean> arg) {
                        action.done(arg.isDataOk() && Boolean.TRUE.equals(arg.data));
                    }
                })
                .onError(new ErrorListener() {
                    @Override
                    public void onError(Throwable throwable) {
                        action.done(false);
                    }
                })
                .flow();
    }
}
