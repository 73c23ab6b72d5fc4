package com.milavan.wireless.bridge.service.statistic;

import android.app.Activity;

import java.util.Map;

/**
 * Analytics of the bridged bundle: business events, clicks and page views.
 */
public interface IStatisticService {

    void biz(String name, Map<String, String> params);

    void click(String key, Map<String, String> params);

    void pageAppear(Activity activity);

    void pageDisAppear(Activity activity);
}
