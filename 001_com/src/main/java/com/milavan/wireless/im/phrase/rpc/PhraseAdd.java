package com.milavan.wireless.im.phrase.rpc;

import com.milavan.sdk.top.model.TopDataWrap;
import com.milavan.sdk.user.api.ApiBaseParam;
import com.milavan.wireless.im.phrase.FavoritePhrase;
import com.milavan.wireless.im.support.Action;

import workflow.ErrorListener;
import workflow.Work;
import workflow.action.EndAction;

/**
 * Adds a quick phrase of a page on the phrase server (milavan.im.phrase.add). The action gets the
 * stored phrase with its server id, or null when the server refused or could not be reached; it
 * is called off the main thread.
 */
public class PhraseAdd {

    private final String source;

    public PhraseAdd(String source) {
        this.source = source;
    }

    public static class Request extends ApiBaseParam<FavoritePhrase> {
        private final String content;
        private final String source;

        Request(String content, String source) {
            this.content = content;
            this.source = source;
        }

        public String getContent() {
            return content;
        }

        public String getSource() {
            return source;
        }

        @Override
        public String methodName() {
            return "milavan.im.phrase.add";
        }
    }

    public void add(String content, final Action<FavoritePhrase> action) {
        Work.make().sub(new Request(content, source).startAction())
                .next(new EndAction<TopDataWrap<FavoritePhrase>>() {
                    @Override
                    public void end(TopDataWrap<FavoritePhrase> arg) {
                        action.done(arg.isDataOk() ? arg.data : null);
                    }
                })
                .onError(new ErrorListener() {
                    @Override
                    public void onError(Throwable throwable) {
                        action.done(null);
                    }
                })
                .flow();
    }
}
