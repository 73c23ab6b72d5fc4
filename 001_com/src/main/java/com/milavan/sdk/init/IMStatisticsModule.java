/*
 * Supplies the IM module with a statistics sink that forwards each click and event call to
 * CNStatisticHelper. create returns an anonymous IStatisticsModule with several ctrlClick
 * overloads. The page-only and page-plus-control forms call customHit directly. The forms that
 * carry arguments call customHit when a control is given and customEvent when only a page is,
 * wrapping a lone key/value pair into a fresh map. initialize returns false and recycle is empty,
 * so the sink keeps no state.
 */
package com.milavan.sdk.init;

import com.milavan.sdk.common.helper.CNStatisticHelper;
import com.milavan.wireless.im.module.monitor.IStatisticsModule;
import com.milavan.wireless.im.module.monitor.StatisticsModuleCreator;

import java.util.HashMap;
import java.util.Map;

/**
 * IM统计模块的接入
 */
public class IMStatisticsModule extends StatisticsModuleCreator {

    @Override
    protected IStatisticsModule create() {
        return new IStatisticsModule() {
            @Override
            public void ctrlClick(String page) {
                CNStatisticHelper.customHit(page);
            }

            @Override
            public void ctrlClick(String page, String control) {
                CNStatisticHelper.customHit(page, control);
            }

            // Three arguments: event name page, plus one key/value pair (key to value).
            @Override
            public void ctrlClick(String page, String key, String value) {
                Map<String, String> argMap = new HashMap<>();
                argMap.put(key, value);
                // Without a control the pair goes out as a custom event, e.g. key "from" and value
                // "list" sends {from=list}.
                CNStatisticHelper.customEvent(page, argMap);
            }

            // Four arguments: page, control, plus one key/value pair (key to value).
            @Override
            public void ctrlClick(String page, String control, String key, String value) {
                Map<String, String> argMap = new HashMap<>();
                argMap.put(key, value);
                CNStatisticHelper.customHit(page, control, argMap);
            }

            @Override
            public void ctrlClick(String page, String control, HashMap<String, String> args) {
                CNStatisticHelper.customHit(page, control, args);
            }

            @Override
            public void ctrlClick(String page, HashMap<String, String> args) {
                CNStatisticHelper.customEvent(page, args);
            }

            @Override
            public boolean initialize(Map<String, Object> map) {
                // Returns false regardless of the map passed in; the sink has nothing to set up.
                return false;
            }

            @Override
            public void recycle() {

            }
        };
    }


}
