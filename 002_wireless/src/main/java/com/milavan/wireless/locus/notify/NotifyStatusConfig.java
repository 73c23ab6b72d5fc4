/*
 * Saves and loads the notification status as a JSON string in private SharedPreferences under a
 * single key. Both methods synchronize on the class, so within this process a read never
 * interleaves with a write.
 */
package com.milavan.wireless.locus.notify;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.milavan.wireless.locus.util.LogUtil;
import com.milavan.wireless.locus.util.StringUtils;

public class NotifyStatusConfig {
    private static final String TAG = NotifyStatusConfig.class.getSimpleName();

    private static final String NAME_SHARED = "notify_status_config";

    private static final String KEY_START_STATUS = "start_status";

    public synchronized static void setStartStatus(Context context, NotifyStatusMessage message) {
        SharedPreferences sp = context.getSharedPreferences(NAME_SHARED, Context.MODE_PRIVATE);

        String store = "";
        // A null message is stored as an empty string, which getStartStatus reads back as a fresh
        // default message.
        if (message != null) {
            store = JSON.toJSONString(message);
        }
        LogUtil.d(TAG, "store:"+ store);

        sp.edit().putString(KEY_START_STATUS, store).apply();
    }


    public synchronized static NotifyStatusMessage getStartStatus(Context context) {

        SharedPreferences sp = context.getSharedPreferences(NAME_SHARED, Context.MODE_PRIVATE);

        String read = sp.getString(KEY_START_STATUS, "");

        NotifyStatusMessage params = null;
        // Blank or missing data falls back to a new default message rather than null.
        if (!StringUtils.isBlank(read)) {
            params = JSON.parseObject(read, NotifyStatusMessage.class);
        } else {
            params = new NotifyStatusMessage();
        }

        LogUtil.d(TAG, "read:"+ read);
        return params;
    }


}
