/*
 * Stand-in for the Nebula H5 container's service (the container SDK cannot be had here). It keeps
 * the registered plugins by action name, opens H5 pages (H5Activity), keeps the stack of open pages
 * and hands each bridge call from a page to the plugins registered for its action, in their
 * registration order, until one handles it. A call nobody handles is answered as not implemented.
 */
package com.alipay.mobile.h5container.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CoreNode;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebula.activity.H5Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class H5Service implements H5CoreNode {

    /** Error code the container answers with when no plugin handled a call. */
    public static final int ERROR_NOT_IMPLEMENTED = 1;

    private static final H5Service INSTANCE = new H5Service();

    private final Map<String, List<H5SimplePlugin>> plugins = new LinkedHashMap<>();
    private final List<H5Page> pages = new ArrayList<>();

    public static H5Service getInstance() {
        return INSTANCE;
    }

    /** Registers a plugin for the actions it names in onPrepare. */
    public synchronized void registerPlugin(H5SimplePlugin plugin) {
        H5EventFilter filter = new H5EventFilter();
        plugin.onPrepare(filter);
        for (String action : filter.getActions()) {
            List<H5SimplePlugin> list = plugins.get(action);
            if (list == null) {
                list = new ArrayList<>();
                plugins.put(action, list);
            }
            if (!list.contains(plugin)) {
                list.add(plugin);
            }
        }
        plugin.onInitialize(this);
    }

    public synchronized void unregisterPlugin(H5SimplePlugin plugin) {
        for (List<H5SimplePlugin> list : plugins.values()) {
            list.remove(plugin);
        }
        plugin.onRelease();
    }

    /** Actions that have at least one plugin. */
    public synchronized List<String> getActions() {
        List<String> actions = new ArrayList<>();
        for (Map.Entry<String, List<H5SimplePlugin>> e : plugins.entrySet()) {
            if (!e.getValue().isEmpty()) {
                actions.add(e.getKey());
            }
        }
        return actions;
    }

    /**
     * Hands a page's call to the plugins for its action; answers "not implemented" when none of them
     * handles it. Returns whether it was handled.
     */
    public boolean sendEvent(H5Event event, H5BridgeContext bridgeContext) {
        List<H5SimplePlugin> list;
        synchronized (this) {
            List<H5SimplePlugin> registered = plugins.get(event.getAction());
            list = registered == null ? new ArrayList<H5SimplePlugin>() : new ArrayList<>(registered);
        }
        for (H5SimplePlugin plugin : list) {
            if (plugin.handleEvent(event, bridgeContext)) {
                return true;
            }
        }
        JSONObject error = new JSONObject();
        error.put("error", ERROR_NOT_IMPLEMENTED);
        error.put("errorMessage", "not implemented: " + event.getAction());
        bridgeContext.sendBridgeResult(error);
        return false;
    }

    /** Opens an H5 page; params carries "url" and optionally "title". */
    public void startPage(Context context, Bundle params) {
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtras(params);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public synchronized H5Page getTopH5Page() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    public synchronized void addPage(H5Page page) {
        pages.remove(page);
        pages.add(page);
    }

    public synchronized void removePage(H5Page page) {
        pages.remove(page);
    }
}
