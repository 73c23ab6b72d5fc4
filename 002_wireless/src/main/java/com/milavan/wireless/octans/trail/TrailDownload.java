/*
 * Public entry for receiving trails: init, start and stop are forwarded to the watcher from
 * OctansConfig.getWatcher() when one exists, and stored trail points are read from or cleared in
 * SQLite through OctansSQLiteDAO. The single instance is created lazily with double-checked
 * locking on a volatile field, and it also keeps the listener callers register for received
 * trails.
 */
package com.milavan.wireless.octans.trail;

import com.milavan.wireless.locus.util.LogUtil;
import com.milavan.wireless.octans.TrailReceiveListener;
import com.milavan.wireless.octans.config.OctansConfig;
import com.milavan.wireless.octans.persistence.OctansSQLiteDAO;
import com.milavan.wireless.octans.persistence.TrailInfoOption;
import com.milavan.wireless.octans.trail.dto.TrailInfoDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TrailDownload {
    private static volatile TrailDownload instance = null;

    private TrailDownload() {
    }

    public static TrailDownload getInstance() {
        if (instance == null) {
            synchronized (TrailDownload.class) {
                if (instance == null) {
                    instance = new TrailDownload();
                }
            }
        }

        return instance;
    }

    /**
     * Only stored here; read and written under the instance lock so every thread sees the latest
     * listener.
     */
    private TrailReceiveListener trailReceiveListenerHolder;

    public synchronized TrailReceiveListener getTrailReceiveListenerHolder() {
        return trailReceiveListenerHolder;
    }

    public synchronized void setTrailReceiveListenerHolder(TrailReceiveListener trailReceiveListenerHolder) {
        this.trailReceiveListenerHolder = trailReceiveListenerHolder;
    }

    public void init(List<String> bizTypes) {
        LogUtil.i("cdss-octans", "TrailDownload.init() enter bizTypes=" + bizTypes);

        if(OctansConfig.getWatcher() != null) {
            OctansConfig.getWatcher().init(bizTypes);
        }
    }

    public void startPushTrail(String bizType, Map<String, String> params) {
        // A null bizType returns before logging or forwarding, so nothing reaches the watcher.
        if(bizType == null) {
            return;
        }

        LogUtil.i("cdss-octans", "TrailDownload.startPushTrail() enter bizType=" + bizType + ", params=" + params);

        if(OctansConfig.getWatcher() != null) {
            OctansConfig.getWatcher().startPushTrail(bizType, params);
        }
    }

    public void stopPushTrail(String bizType, Map<String, String> params) {
        if(bizType == null) {
            return;
        }

        LogUtil.i("cdss-octans", "TrailDownload.stopPushTrail() enter bizType=" + bizType+", params="+params);

        if(OctansConfig.getWatcher() != null) {
            OctansConfig.getWatcher().stopPushTrail(bizType, params);
        }

        // Runs even when no watcher is set, so stopping always asks the DAO to clear the stored
        // points for that bizType.
        OctansSQLiteDAO.getInstance().clearTrailInfos(bizType);
    }

    public List<TrailInfoDTO> queryTrailInfos(String bizType, String bizKey) {
        // A null bizType yields a fresh empty list without touching the database.
        if(bizType == null) {
            return new ArrayList<TrailInfoDTO>();
        }

        TrailInfoOption trailInfoOption = new TrailInfoOption();
        // Filters by the current user; while no positive id is known this is -1.
        trailInfoOption.userId = TrailContext.getInstance().getUserId();
        trailInfoOption.bizType = bizType;

        if (bizKey != null) {
            trailInfoOption.bizKey = bizKey;
        }

        return OctansSQLiteDAO.getInstance().queryTrailInfos(trailInfoOption);
    }
}
