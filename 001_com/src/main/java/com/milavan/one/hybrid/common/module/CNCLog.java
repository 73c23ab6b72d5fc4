/*
 * Forwards log messages from Weex and H5 pages to the app's Log utility under one fixed tag. Weex
 * calls hit the five JSMethods directly, and H5 events are dispatched by method name to the same
 * methods, so both paths log identically.
 */
package com.milavan.one.hybrid.common.module;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.milavan.one.hybrid.annotation.CNCHybridModule;
import com.milavan.one.hybrid.common.base.BaseCNCHybridModule;
import com.milavan.one.hybrid.common.utils.Log;
import com.taobao.weex.annotation.JSMethod;

import java.util.ArrayList;
import java.util.List;

@CNCHybridModule
public class CNCLog extends BaseCNCHybridModule {

    public static final String TAG = "[Weex]";

    private static final String ACTION_VERBOSE = "verbose";

    private static final String ACTION_DEBUG = "debug";

    private static final String ACTION_INFO = "info";

    private static final String ACTION_WARN = "warn";

    private static final String ACTION_ERROR = "error";

    /**
     * A failure inside Log is passed to handleCommonException instead of propagating to the Weex
     * bridge; the other four levels follow the same pattern.
     */
    @JSMethod
    public void verbose(String message) {
        try {
            Log.v(TAG, message);
        } catch (Exception e) {
            handleCommonException(e);
        }
    }

    @JSMethod
    public void debug(String message) {
        try {
            Log.d(TAG, message);
        } catch (Exception e) {
            handleCommonException(e);
        }
    }

    @JSMethod
    public void info(String message) {
        try {
            Log.i(TAG, message);
        } catch (Exception e) {
            handleCommonException(e);
        }
    }

    @JSMethod
    public void warn(String message) {
        try {
            Log.w(TAG, message);
        } catch (Exception e) {
            handleCommonException(e);
        }
    }

    @JSMethod
    public void error(String message) {
        try {
            Log.e(TAG, message);
        } catch (Exception e) {
            handleCommonException(e);
        }
    }

    @Override
    protected boolean onH5Event(H5Event h5Event, H5BridgeContext bridgeContext) {
        // The message is read from the event's "message" field before dispatch, and the method
        // name selects the level, so "warn" logs through Log.w.
        String message = getStringFromH5Data(h5Event, "message");
        String method = getH5Method(h5Event);
        // A method name that matches none of the cases is ignored, yet true is still returned.
        switch (method) {
            case ACTION_VERBOSE:
                verbose(message);
                break;
            case ACTION_DEBUG:
                debug(message);
                break;
            case ACTION_INFO:
                info(message);
                break;
            case ACTION_WARN:
                warn(message);
                break;
            case ACTION_ERROR:
                error(message);
                break;
        }
        return true;
    }

    /**
     * Lists the same five names that the switch in onH5Event handles.
     */
    @Override
    public List<String> geH5PluginActions() {
        List<String> h5ExtraActions = new ArrayList<>();
        h5ExtraActions.add(ACTION_VERBOSE);
        h5ExtraActions.add(ACTION_DEBUG);
        h5ExtraActions.add(ACTION_INFO);
        h5ExtraActions.add(ACTION_WARN);
        h5ExtraActions.add(ACTION_ERROR);
        return h5ExtraActions;
    }
}
