package com.milavan.wireless.im;

import com.milavan.wireless.im.module.monitor.StatisticsModuleCreator;
import com.milavan.wireless.im.support.BroadcastCreator;

/**
 * What the app gives the engine when it starts it.
 */
public class IMConfig {

    /** The IM server, e.g. http://host:port. */
    public String serverHost;
    /** The app's code on the IM server (it tells the apps apart). */
    public String appCode;
    public String env;
    public String channel;
    public StatisticsModuleCreator statisticsModuleCreator;
    public BroadcastCreator broadcastCreator;
}
