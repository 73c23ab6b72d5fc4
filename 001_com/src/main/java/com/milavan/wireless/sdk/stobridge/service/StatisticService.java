/*
 * Forwards bridge statistics to the Tracker singleton. Business events and clicks are wrapped in
 * NodeBiz and NodeClick nodes carrying the given params, and page appear and disappear pass the
 * activity straight through.
 */
package com.milavan.wireless.sdk.stobridge.service;

import android.app.Activity;

import com.milavan.wireless.bridge.service.statistic.IStatisticService;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.node.NodeBiz;
import com.milavan.wireless.sdk.tracker.node.NodeClick;

import java.util.Map;

public class StatisticService implements IStatisticService {
    @Override
    public void biz(String name, Map<String, String> params) {
        // The node is built and given its params before it is passed to Tracker.
        NodeBiz nodeBiz = new NodeBiz(name);
        nodeBiz.addParams(params);
        Tracker.getInstance().biz(nodeBiz);
    }

    @Override
    public void click(String key, Map<String, String> params) {
        NodeClick nodeClick = new NodeClick(key);
        nodeClick.addParams(params);
        Tracker.getInstance().click(nodeClick);
    }

    @Override
    public void pageAppear(Activity activity) {
        Tracker.getInstance().pageAppear(activity);
    }

    @Override
    public void pageDisAppear(Activity activity) {
        Tracker.getInstance().pageDisAppear(activity);
    }
}
