package com.milavan.octopussdk.logicevent;

import android.content.Context;
import android.text.TextUtils;

import com.milavan.octopussdk.data.SharedPreferencesHelper;
import com.milavan.octopussdk.data.SpModel;
import com.milavan.octopussdk.event.config.ConfigMessage;
import com.milavan.octopussdk.event.lifecycle.LifeCycleMessage;
import com.milavan.octopussdk.event.userinfo.UserInfoMessage;
import com.milavan.octopussdk.util.CollectionUtils;

import java.util.List;

/**
 * The rules a config must pass before its UI shows.
 */
public class RuleCheck {

    public static boolean checkContentId(ConfigMessage configMessage) {
        return configMessage != null && !TextUtils.isEmpty(configMessage.content_id);
    }

    /**
     * False once the content was shown show_times times; no cap, a negative or an unreadable one lets it show.
     */
    public static boolean checkShowTimes(Context context, ConfigMessage configMessage) {
        if (configMessage.lifecycle == null || TextUtils.isEmpty(configMessage.lifecycle.show_times)) {
            return true;
        }
        int maxShowTimes;
        try {
            maxShowTimes = Integer.parseInt(configMessage.lifecycle.show_times);
        } catch (NumberFormatException e) {
            return true;
        }
        if (maxShowTimes < 0) {
            return true;
        }
        int showTimes = 0;
        SpModel spModel = new SharedPreferencesHelper(context).get(configMessage.content_id);
        if (spModel != null) {
            try {
                showTimes = Integer.parseInt(spModel.value);
            } catch (NumberFormatException e) {
                showTimes = 0;
            }
        }
        return showTimes < maxShowTimes;
    }

    /**
     * A rule naming a page passes only on that page.
     */
    public static boolean checkPage(ConfigMessage configMessage, LifeCycleMessage lifeCycleMessage) {
        if (configMessage.rule == null || TextUtils.isEmpty(configMessage.rule.enter_page)) {
            return true;
        }
        return lifeCycleMessage != null && configMessage.rule.enter_page.equals(lifeCycleMessage.getKey());
    }

    /**
     * A rule naming an app life state passes only in that state.
     */
    public static boolean checkAppLifeCycle(ConfigMessage configMessage, LifeCycleMessage lifeCycleMessage) {
        if (configMessage.rule == null || TextUtils.isEmpty(configMessage.rule.applife)) {
            return true;
        }
        return lifeCycleMessage != null && configMessage.rule.applife.equals(lifeCycleMessage.getStatus());
    }

    public static boolean checkCpCode(ConfigMessage configMessage, UserInfoMessage userInfoMessage) {
        return configMessage.rule == null
                || matches(configMessage.rule.cp_code, userInfoMessage == null ? null : userInfoMessage.cpCode);
    }

    public static boolean checkCity(ConfigMessage configMessage, UserInfoMessage userInfoMessage) {
        return configMessage.rule == null
                || matches(configMessage.rule.city, userInfoMessage == null ? null : userInfoMessage.cityCode);
    }

    /**
     * An empty list, "ALL" or an unknown value passes; a known value must be listed.
     */
    private static boolean matches(List<String> allowed, String value) {
        return CollectionUtils.isEmpty(allowed) || allowed.contains("ALL") || TextUtils.isEmpty(value)
                || allowed.contains(value);
    }
}
