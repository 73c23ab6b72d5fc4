package com.milavan.wireless.im.module.monitor;

import java.util.HashMap;
import java.util.Map;

/**
 * Where the engine and its screens report user actions (page, control, arguments).
 */
public interface IStatisticsModule {

    void ctrlClick(String page);

    void ctrlClick(String page, String control);

    void ctrlClick(String page, String key, String value);

    void ctrlClick(String page, String control, String key, String value);

    void ctrlClick(String page, String control, HashMap<String, String> args);

    void ctrlClick(String page, HashMap<String, String> args);

    /** Sets the module up with the engine's settings; true when it needs nothing more. */
    boolean initialize(Map<String, Object> config);

    void recycle();
}
