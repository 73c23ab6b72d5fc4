/*
 * Provides one lazily created TrailUpload through double-checked locking on a volatile field, with
 * an init entry point that receives the list of business types.
 */
package com.milavan.wireless.octans.trail;

import java.util.List;

public class TrailUpload {
    private static volatile TrailUpload instance = null;

    private TrailUpload() {
    }

    public static TrailUpload getInstance() {
        if (instance == null) {
            synchronized (TrailUpload.class) {
                if (instance == null) {
                    instance = new TrailUpload();
                }
            }
        }

        return instance;
    }

    public void init(List<String> bizTypes) {
    }
}
