/*
 * Supplies the Android context and current user id to the trail code, preferring values set
 * explicitly and otherwise asking the watcher from OctansConfig; all access goes through one
 * synchronized instance.
 */
package com.milavan.wireless.octans.trail;

import android.content.Context;

import com.milavan.wireless.locus.util.LogUtil;
import com.milavan.wireless.locus.util.StringUtils;
import com.milavan.wireless.octans.config.OctansConfig;

public class TrailContext {
    private static volatile TrailContext instance = null;

    private TrailContext() {

    }

    public static TrailContext getInstance() {
        if (instance == null) {
            synchronized (TrailContext.class) {
                if (instance == null) {
                    instance = new TrailContext();
                }
            }
        }

        return instance;
    }

    private Context context;
    private long userId = -1;

    public synchronized Context getContext() {
        // The watcher's context is returned but not stored, so each call asks again until
        // setContext supplies one; null when neither exists.
        if(context == null) {
            if(OctansConfig.getWatcher() != null) {
                return OctansConfig.getWatcher().getContext();
            }
        }

        return context;
    }

    public synchronized void setContext(Context context) {
        this.context = context;
    }

    public synchronized long getUserId() {
        // Only a positive id counts as known: watcher id "123" is parsed and cached as 123, while
        // a blank or unparsable id (NumberFormatException, logged) leaves -1 and the lookup
        // repeats on the next call.
        if (userId <= 0) {
            try {
                if(OctansConfig.getWatcher() != null) {
                    if(!StringUtils.isBlank(OctansConfig.getWatcher().getUserId())) {
                        userId  = Long.valueOf(OctansConfig.getWatcher().getUserId());
                    }
                }
            } catch (Exception e) {
                LogUtil.e("cdss-octans", "TrailContext.getUserId error", e);
            }
        }

        return userId;
    }

    public synchronized void setUserId(long userId) {
        this.userId = userId;
    }
}
