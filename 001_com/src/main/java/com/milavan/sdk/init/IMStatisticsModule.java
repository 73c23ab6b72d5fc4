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
        // Forwards IM statistics calls to CNStatisticHelper.
        return new IStatisticsModule() {
            @Override
            public void ctrlClick(String s) {
                CNStatisticHelper.customHit(s);
            }

            @Override
            public void ctrlClick(String s, String s1) {
                CNStatisticHelper.customHit(s, s1);
            }

            // Three arguments: event name s, plus one key/value pair (s1 to s2).
            @Override
            public void ctrlClick(String s, String s1, String s2) {
                Map<String, String> argMap = new HashMap<>();
                argMap.put(s1, s2);
                CNStatisticHelper.customEvent(s, argMap);
            }

            // Four arguments: page s, control s1, plus one key/value pair (s2 to s3).
            @Override
            public void ctrlClick(String s, String s1, String s2, String s3) {
                Map<String, String> argMap = new HashMap<>();
                argMap.put(s2, s3);
                CNStatisticHelper.customHit(s, s1, argMap);
            }

            @Override
            public void ctrlClick(String s, String s1, HashMap<String, String> hashMap) {
                CNStatisticHelper.customHit(s, s1, hashMap);
            }

            @Override
            public void ctrlClick(String s, HashMap<String, String> hashMap) {
                CNStatisticHelper.customEvent(s, hashMap);
            }

            // Returns false, and recycle does nothing. All calls are forwarded to
            // CNStatisticHelper.
            @Override
            public boolean initialize(Map<String, Object> map) {
                return false;
            }

            @Override
            public void recycle() {

            }
        };
    }


}
