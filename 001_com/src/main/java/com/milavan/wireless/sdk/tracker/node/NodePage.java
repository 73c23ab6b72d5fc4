package com.milavan.wireless.sdk.tracker.node;

import com.milavan.wireless.sdk.tracker.PageBuilder;

import java.util.Map;

/**
 * A page view of a page object (an Activity or Fragment); the page may name itself through one of
 * the interfaces here.
 */
public class NodePage extends Node {

    private final Object mPageObj;

    public NodePage(Object pageObj) {
        super(null);
        mPageObj = pageObj;
    }

    public Object getPageObj() {
        return mPageObj;
    }

    public interface IPageBuilder {
        PageBuilder getPageBuilder();
    }

    public interface IPageName {
        String getTrackerPageName();
    }

    public interface IPageParams {
        Map<String, String> getTrackerPageParams();
    }
}
