/*
 * Connects Octans trail transfer to an optional library that is reached only by reflection on
 * class names, so this code does not depend on that library at compile time. init registers proxy
 * listeners with the library. The push-trail methods subscribe or unsubscribe one topic per call,
 * and getUserId reads a static field of the library's context class. isValid reports whether the
 * library class resolves, and the Context is only stored and returned.
 */
package com.milavan.wireless.transfer.octans;

import android.content.Context;

import com.milavan.wireless.octans.transfer.IOctansWatcher;
import com.milavan.wireless.reflection.ReflectionUtil;
import com.milavan.wireless.transfer.octans.dorado.CDSSCMDReceiveListener;
import com.milavan.wireless.transfer.octans.dorado.CDSSDataUpdateListener;

import java.util.List;
import java.util.Map;

public class CDSSOctansWatcher implements IOctansWatcher {
    private static final String TAG = CDSSOctansWatcher.class.getSimpleName();

    private static final String CLS_CDSS_NAME = "com.milavan.wireless.cdss.CDSS";
    private static final String CLS_CDSSCONTEXT_NAME = "com.milavan.wireless.cdss.CDSSContext";

    private Context context;

    @Override
    public void init(List<String> bizTypes) {
        // Each init call creates one pair of listener objects, and the loop passes the same
        // instances for every registration.
        CDSSDataUpdateListener trailDataUpdateListener = new CDSSDataUpdateListener();
        CDSSCMDReceiveListener trailCommandReceiveListener = new CDSSCMDReceiveListener();
        for (String bizType : bizTypes) {
            ReflectionUtil.exeStaticMethod(CLS_CDSS_NAME, "addDataUpdateListener",
                    new Object[] { bizType, trailDataUpdateListener.getProxyObject() },
                    new Class<?>[] { String.class, trailDataUpdateListener.getProxyClass() });
            ReflectionUtil.exeStaticMethod(CLS_CDSS_NAME, "addCommandReceiveListener",
                    new Object[] { trailCommandReceiveListener.getProxyObject() },
                    new Class<?>[] { trailCommandReceiveListener.getProxyClass() });
        }
    }

    @Override
    public void startPushTrail(String bizType, Map<String, String> params) {
        // The bizType is wrapped in a one-element String array, so each call subscribes exactly
        // one topic.
        ReflectionUtil.exeStaticMethod(CLS_CDSS_NAME, "initTopics",
                new Object[] { new String[] { bizType } });

    }

    @Override
    public void stopPushTrail(String bizType, Map<String, String> params) {
        ReflectionUtil.exeStaticMethod(CLS_CDSS_NAME, "uninitTopics",
                new Object[] { new String[] { bizType } });
    }

    @Override
    public String getUserId() {
        ReflectionUtil.Result result = ReflectionUtil.getStaticFieldValue(CLS_CDSSCONTEXT_NAME, "userId");
        if (result.isSuccess() && result.getObjResult() != null) {
            return (String) result.getObjResult();
        }
        // An empty string, never null, is returned when the field cannot be read or holds null.
        return "";
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public boolean isValid() {
        ReflectionUtil.Result result = ReflectionUtil.getClassByName(CLS_CDSS_NAME);
        // Only class lookup is checked here; the methods called elsewhere are not probed.
        return result.isSuccess();
    }
}
