package com.milavan.wireless.cdss.core;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.milavan.wireless.cdss.CDSS;
import com.milavan.wireless.cdss.CDSSContext;
import com.milavan.wireless.cdss.Topic;
import com.milavan.wireless.cdss.core.enums.DataSyncMethod;
import com.milavan.wireless.cdss.core.facade.UpwardCallback;
import com.milavan.wireless.cdss.core.listener.ChannelResponseListener;
import com.milavan.wireless.cdss.core.persistence.DoradoSQLiteOpenHelper;
import com.milavan.wireless.cdss.core.persistence.UpwardRequestManager;
import com.milavan.wireless.cdss.db.SchemaContext;
import com.milavan.wireless.cdss.orm.CDSSOrm;
import com.milavan.wireless.cdss.orm.model.DBMappingProtocol;
import com.milavan.wireless.cdss.protocol.model.DBInfoDO;
import com.milavan.wireless.cdss.protocol.model.DataRowDO;
import com.milavan.wireless.cdss.protocol.model.SchemaConfigDO;
import com.milavan.wireless.cdss.protocol.model.SyncTopicDO;
import com.milavan.wireless.cdss.protocol.model.UpdateInfoDO;
import com.milavan.wireless.cdss.protocol.response.UpwardRequestResponseDataRow;
import com.milavan.wireless.cdss.utils.CDSSLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Applies what the CDSS server sends: init answers (schema and sequence), sequences, data rows
 * (into the local tables of DB-store topics, then to the data-update listeners), clear commands,
 * and the answers to uploads (to the waiting callbacks and channel-response listeners).
 */
public class DownwardSync {
    private static final String TAG = "DOWNWARD";
    private static final List<UpwardCallback> sCallbacks = new ArrayList<>();

    /**
     * Waits for the answer to one uploaded row.
     */
    public static void setUpwardCallback(UpwardCallback callback) {
        synchronized (sCallbacks) {
            sCallbacks.add(callback);
        }
    }

    /**
     * A request could not be sent: its topics are free again, an upload's listeners are told.
     */
    public static void onSendFail(JSONObject request, String[] topics, String error) {
        SyncController.removeTopics(topics);
        if (request != null && "upload".equals(request.getString("type"))) {
            for (ChannelResponseListener l : CDSS.channelResponseListeners(request.getString("topic"))) {
                l.onFail(request.getString("topic"), "NETWORK_ERROR", request.getString("requestId"), error);
            }
        }
    }

    /**
     * One answer (request is what it answers) or push (request null) from the server.
     */
    public static void onMessage(JSONObject message, JSONObject request) {
        if (message == null) {
            return;
        }
        String type = message.getString("type");
        CDSSLogger.i(TAG, "message {}", type);
        try {
            if ("init".equals(type)) {
                onInit(message.getJSONArray("topics"));
            } else if ("sequence".equals(type)) {
                onSequence(message.getJSONArray("topics"));
            } else if ("data".equals(type)) {
                onData(message.getJSONArray("topics"));
            } else if ("upward".equals(type)) {
                onUpward(message);
            } else if ("upload".equals(type)) {
                onUpload(message);
            } else if ("command".equals(type)) {
                onCommand(message);
            }
        } catch (Exception e) {
            CDSSLogger.e(TAG, "handle " + type + " failed", e);
        } finally {
            if (request != null) {
                SyncController.removeTopics(topicsOf(request));
            }
        }
        if ("init".equals(type) || "sequence".equals(type)) {
            UpwardSync.syncData();
        }
    }

    private static String[] topicsOf(JSONObject request) {
        List<String> names = new ArrayList<>();
        if (request.getString("topic") != null) {
            names.add(request.getString("topic"));
        }
        JSONArray topics = request.getJSONArray("topics");
        if (topics != null) {
            for (Object t : topics) {
                names.add(t instanceof JSONObject ? ((JSONObject) t).getString("topic") : String.valueOf(t));
            }
        }
        return names.toArray(new String[0]);
    }

    private static void onInit(JSONArray topics) {
        if (topics == null) {
            return;
        }
        for (Object o : topics) {
            JSONObject t = (JSONObject) o;
            String name = t.getString("topic");
            if (!t.getBooleanValue("success")) {
                CDSSLogger.w(TAG, "init of {} refused: {}", name, t.getString("errorMsg"));
                continue;
            }
            // UpwardSync.init(topic) drops the topic before asking; the answer brings it back.
            if (TopicManager.getInstance().getTopic(name) == null) {
                TopicManager.getInstance().saveTopic(new Topic(name, t.getString("version"), t.getBooleanValue("needLogin"), t.getIntValue("priority")));
            }
            SyncTopicDO stdo = new SyncTopicDO();
            stdo.topic = name;
            stdo.sequence = t.getString("sequence");
            SchemaConfigDO schema = t.getObject("schema", SchemaConfigDO.class);
            if (schema != null && schema.isSuccess() && schema.storeType == SchemaConfigDO.DB_STORE) {
                if (SchemaContext.getInstance().createTables(DoradoSQLiteOpenHelper.getInstance(CDSSContext.appContext).getWritableDatabase(), schema)) {
                    TopicManager.getInstance().updateTopicInitSuccess(stdo, schema);
                }
            } else {
                TopicModel model = TopicManager.getInstance().getTopic(name);
                if (model != null) {
                    model.topicDO.initStatus = 1;
                    model.topicDO.localSequence = "0";
                    model.topicDO.remoteSequence = stdo.sequence;
                    TopicManager.getInstance().updateTopic(model);
                }
            }
        }
    }

    private static void onSequence(JSONArray topics) {
        if (topics == null) {
            return;
        }
        for (Object o : topics) {
            JSONObject t = (JSONObject) o;
            TopicModel model = TopicManager.getInstance().getTopic(t.getString("topic"));
            if (model != null && t.getString("sequence") != null) {
                model.topicDO.remoteSequence = t.getString("sequence");
                TopicManager.getInstance().updateTopic(model);
            }
        }
    }

    private static void onData(JSONArray topics) {
        if (topics == null) {
            return;
        }
        for (Object o : topics) {
            JSONObject t = (JSONObject) o;
            String name = t.getString("topic");
            TopicModel model = TopicManager.getInstance().getTopic(name);
            if (model == null) {
                CDSSLogger.w(TAG, "data for unknown topic {}", name);
                continue;
            }
            List<DataRowDO> rows = t.getJSONArray("rows") == null ? new ArrayList<DataRowDO>() : t.getJSONArray("rows").toJavaList(DataRowDO.class);
            DBMappingProtocol protocol = DBMappingProtocol.from(model.dbSchemaConfig);
            if (protocol != null) {
                CDSSOrm orm = CDSSOrm.newCascadeInstance();
                for (DataRowDO row : rows) {
                    JSONObject json = TextUtils.isEmpty(row.data) ? new JSONObject() : JSON.parseObject(row.data);
                    json.put("dorado_uuid", row.uuid);
                    if (DataSyncMethod.get(row.method) == DataSyncMethod.DELETE) {
                        orm.delete(protocol, json);
                    } else {
                        orm.save(protocol, json);
                    }
                }
            }
            String sequence = t.getString("sequence");
            if (sequence != null) {
                if (TextUtils.isEmpty(model.topicDO.localSequence) || Long.parseLong(sequence) > Long.parseLong(model.topicDO.localSequence)) {
                    model.topicDO.localSequence = sequence;
                }
                if (TextUtils.isEmpty(model.topicDO.remoteSequence) || Long.parseLong(model.topicDO.remoteSequence) < Long.parseLong(model.topicDO.localSequence)) {
                    model.topicDO.remoteSequence = model.topicDO.localSequence;
                }
                TopicManager.getInstance().updateTopic(model);
            }
            if (!rows.isEmpty()) {
                UpdateInfoDO info = new UpdateInfoDO();
                info.topic = name;
                info.sequence = sequence;
                info.childList = rows;
                CDSS.notifyDataUpdate(name, info);
            }
        }
    }

    private static void onUpward(JSONObject message) {
        String topic = message.getString("topic");
        JSONArray rows = message.getJSONArray("rows");
        if (rows == null) {
            return;
        }
        for (Object o : rows) {
            JSONObject r = (JSONObject) o;
            UpwardRequestResponseDataRow row = new UpwardRequestResponseDataRow();
            row.localId = r.getString("localId");
            row.uuid = r.getString("uuid");
            row.isSuccess = r.getBooleanValue("success");
            row.errorCode = r.getString("errorCode");
            row.errorMsg = r.getString("errorMsg");
            UpwardRequestManager.getInstance().removeUpwardRequest(topic, row.localId);
            List<UpwardCallback> matched = new ArrayList<>();
            synchronized (sCallbacks) {
                Iterator<UpwardCallback> it = sCallbacks.iterator();
                while (it.hasNext()) {
                    UpwardCallback cb = it.next();
                    if (TextUtils.equals(cb.getTopic(), topic) && TextUtils.equals(cb.getLocalId(), row.localId)) {
                        matched.add(cb);
                        it.remove();
                    }
                }
            }
            for (UpwardCallback cb : matched) {
                cb.onCallback(row);
            }
        }
    }

    private static void onUpload(JSONObject message) {
        String topic = message.getString("topic");
        String requestId = message.getString("requestId");
        for (ChannelResponseListener l : CDSS.channelResponseListeners(topic)) {
            if (message.getBooleanValue("success")) {
                l.onSuccess(topic, requestId, message.getString("uploadId"));
            } else {
                l.onFail(topic, message.getString("errorCode"), requestId, message.getString("errorMsg"));
            }
        }
    }

    /**
     * "clear": the topic's local rows of the bound user go, then the listeners are told.
     */
    private static void onCommand(JSONObject message) {
        String topic = message.getString("topic");
        if (!"clear".equals(message.getString("command"))) {
            return;
        }
        TopicModel model = TopicManager.getInstance().getTopic(topic);
        if (model != null && model.dbSchemaConfig != null && model.dbSchemaConfig.getDbInfoList() != null) {
            for (DBInfoDO info : model.dbSchemaConfig.getDbInfoList()) {
                DoradoSQLiteOpenHelper.getInstance(CDSSContext.appContext).getWritableDatabase()
                        .executeDelete(info.tbl_name, "DORADO_USER_ID=?", new String[]{String.valueOf(CDSSContext.getBindUser())});
            }
        }
        CDSS.notifyClearCommand(topic);
    }
}
