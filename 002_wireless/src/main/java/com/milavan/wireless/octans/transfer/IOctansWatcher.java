/*
 * Contract for the pluggable watcher that the trail classes ask for context and user id and to
 * which they forward init, start and stop push calls.
 */
package com.milavan.wireless.octans.transfer;

import android.content.Context;

import java.util.List;
import java.util.Map;

public interface IOctansWatcher {
    void init(List<String> bizTypes);

    void startPushTrail(String bizType, Map<String, String> params);

    void stopPushTrail(String bizType, Map<String, String> params);

    String getUserId();

    Context getContext();

    void setContext(Context context);

    boolean isValid();
}
