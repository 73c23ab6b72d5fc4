package com.milavan.wireless.cdss.core;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.milavan.wireless.cdss.CDSSContext;

import java.io.Serializable;

/**
 * A topic's local state: version, sequences (local: applied; remote: the server's), owning user,
 * store type and whether it has been initialised.
 */
public class TopicDO implements Serializable {
    public String topic;
    public String version;
    public String localSequence;
    public String remoteSequence;
    public String userId;
    public int priority;
    public boolean needLogin;
    public int storeType;
    public int initStatus;

    /**
     * True when the topic was stored for another user than the bound one.
     */
    @JSONField(serialize = false)
    public boolean isSwitchUser() {
        String bound = CDSSContext.getBindUser();
        return !TextUtils.equals(userId == null ? "" : userId, bound == null ? "" : bound);
    }
}
