/*
 * Builds the recent-activities label item from the remote config cached as JSON under the
 * "config_data" preference. The icon argument picks a value inside
 * recent_activities_item_value.data, and every other label field is fixed.
 */
package com.milavan.sdk.interval;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.milavan.sdk.common.util.Log;
import com.milavan.sdk.common.util.PreferencesUtils;
import com.milavan.sdk.user.profile.multitype.LabelItem;

import java.util.Map;

public class RemoteConfigs {

    private static final String TAG = "RemoteConfigs";
    private static String getAllConfigsJson() {
        return PreferencesUtils.getString("config_data", "");
    }

    @Nullable
    public static LabelItem getRecentActivitiesItem(String icon) {
        Map<String, String> data = null;
        try {
            JSONObject jsonObject = JSON.parseObject(getAllConfigsJson());
            // A missing object, text that is not JSON or any other error throws here and is caught
            // below, which leaves data null.
            JSONObject contentDataObject = jsonObject.getJSONObject("recent_activities_item_value").getJSONObject("data");
            // Serializing the object again and parsing it as Map<String, String> gives every value
            // as a string.
            String statusJson = contentDataObject.toJSONString();
            data = JSON.parseObject(statusJson, new TypeReference<Map<String, String>>() {
            });
        } catch (Throwable error) {
            Log.w(TAG, "[getPersonCenterItems]", error);
        }
        // For example, data {"a":"x"} with icon "a" gives "x" as the second argument; icon "b" or
        // a failed parse gives "".
        if(data != null && data.get(icon) != null ) {
            return new LabelItem("\u8fd1\u671f\u6d3b\u52a8", data.get(icon), "#F85800", "recent_activities", true);
        } else {
            return new LabelItem("\u8fd1\u671f\u6d3b\u52a8", "", "#F85800", "recent_activities", true);
        }
    }
}
