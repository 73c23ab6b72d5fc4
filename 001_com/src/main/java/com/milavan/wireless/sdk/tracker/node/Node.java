package com.milavan.wireless.sdk.tracker.node;

import java.util.HashMap;
import java.util.Map;

/**
 * One tracked thing: its id, the page it happened on, and its parameters; it may be kept out of
 * the node chain or out of the sent hits.
 */
public abstract class Node {

    private final String mId;
    private String mPage;
    private String mPageUrl;
    private final Map<String, String> mParams = new HashMap<>();
    private boolean mIgnoreChain;
    private boolean mIgnoreTrack;

    protected Node(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }

    public String getPage() {
        return mPage;
    }

    public void setPage(String page) {
        mPage = page;
    }

    public String getPageUrl() {
        return mPageUrl;
    }

    public void setPageUrl(String pageUrl) {
        mPageUrl = pageUrl;
    }

    /**
     * Adds the parameters; null adds none.
     */
    public Node addParams(Map<String, String> params) {
        if (params != null) {
            mParams.putAll(params);
        }
        return this;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    public Node ignoreChain() {
        mIgnoreChain = true;
        return this;
    }

    public boolean isIgnoreChain() {
        return mIgnoreChain;
    }

    public Node ignoreTrack() {
        mIgnoreTrack = true;
        return this;
    }

    public boolean isIgnoreTrack() {
        return mIgnoreTrack;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + mId + ", page=" + mPage + ", params=" + mParams + "}";
    }
}
