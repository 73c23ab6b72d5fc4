/*
 * Keeps the process-wide trail timing settings, in milliseconds, in one lazily created instance
 * shared by all callers.
 */
package com.milavan.wireless.octans.trail;

public class TrailConfig {
    private static volatile TrailConfig instance = null;

    /**
     * 本地采集位置数据的频率(ms)
     */
    int gatherInterval = 10000;

    /**
     * 上传位置到服务端的频率
     */
    int packInterval = 30000;

    private TrailConfig() {
    }

    public static TrailConfig getInstance() {
        if (instance == null) {
            synchronized (TrailConfig.class) {
                if (instance == null) {
                    instance = new TrailConfig();
                }
            }
        }

        return instance;
    }

    public void setGatherInterval(int milliseconds) {
        // Zero or negative values are ignored, keeping the previous interval.
        if (milliseconds > 0) {
            this.gatherInterval = milliseconds;
        }
    }

    public void setPackInterval(int milliseconds) {
        // Ignored unless above the gather interval current at call time: with gatherInterval
        // 10000, a call with 8000 is dropped; later setGatherInterval calls are not checked
        // against this value.
        if (milliseconds > 0 && milliseconds > gatherInterval) {
            this.packInterval = milliseconds;
        }
    }
}
