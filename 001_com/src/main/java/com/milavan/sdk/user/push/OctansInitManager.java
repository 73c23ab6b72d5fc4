package com.milavan.sdk.user.push;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.milavan.wireless.bundle.delivery.DeliveryUserCenter;
import com.milavan.wireless.locus.Locus;
import com.milavan.wireless.locus.LocusParams;
import com.milavan.wireless.locus.config.CNConfig;
import com.milavan.wireless.locus.config.LocusConfig;
import com.milavan.wireless.octans.OctansParams;
import com.milavan.wireless.octans.OctansTrail;
import com.milavan.wireless.octans.TrailReceiveListener;
import com.milavan.wireless.octans.trail.dto.TrailInfoDTO;

import java.util.Collections;
import java.util.List;

/**
 * Sets the courier's location tracking (Locus) and trail push (Octans) going: both upload and
 * receive through CDSS. Tracking runs while a courier is logged in and stops at logout; trails of
 * an order dispatch come once a page subscribes them (OctansTrail.startPushTrail).
 */
public class OctansInitManager {

    private static final String TAG = "OctansInitManager";

    /** Upload topic of the courier's track; its server config (intervals) comes on the same topic. */
    static final String TOPIC_TRACK = LocusConfig.TOPIC_TRAIL_CONFIG;

    /** Trails of dispatched orders pushed to the courier. */
    static final String BIZ_ORDER_DISPATCH = "trail_orderdispatch";

    private static volatile OctansInitManager sInstance;

    private final Context mContext;

    private boolean mInited;

    private final DeliveryUserCenter.LoginStateListener mLoginStateListener = new DeliveryUserCenter.LoginStateListener() {
        @Override
        public void onLoginSuccess() {
            start();
        }

        @Override
        public void onLogoutSuccess() {
            stop();
        }
    };

    private final TrailReceiveListener mTrailReceiveListener = new TrailReceiveListener() {
        @Override
        public void onReceive(String bizType, List<TrailInfoDTO> trails) {
            Log.i(TAG, "trails received: " + bizType + " x" + (trails == null ? 0 : trails.size()));
        }
    };

    private OctansInitManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static OctansInitManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (OctansInitManager.class) {
                if (sInstance == null) {
                    sInstance = new OctansInitManager(context);
                }
            }
        }
        return sInstance;
    }

    public synchronized void init() {
        if (mInited) {
            return;
        }
        mInited = true;

        LocusParams params = new LocusParams();
        params.setTransferType(LocusParams.TYPE_CDSS);
        params.setTrackInterval(CNConfig.getDefaultTrackInterval());
        params.setReportinterval(CNConfig.getDefaultReportInterval());
        params.setMaxCacheLocationAmount(CNConfig.getDefaultLocusParams().getMaxCacheLocationAmount());
        // the intervals come from the server (trail_orderdispatch_up config)
        params.setUserServerConfig(true);
        Locus.init((Application) mContext, TOPIC_TRACK, params);

        OctansParams octansParams = new OctansParams();
        octansParams.setTransferType(OctansParams.TYPE_CDSS);
        OctansTrail.init(mContext, Collections.singletonList(BIZ_ORDER_DISPATCH), octansParams, mTrailReceiveListener);

        DeliveryUserCenter.getInstance().addLoginStateListener(mLoginStateListener);
        if (DeliveryUserCenter.getInstance().isLogin()) {
            start();
        }
    }

    private void start() {
        Locus.startTrack(mContext);
    }

    private void stop() {
        Locus.endTrack(mContext);
    }
}
