package com.milavan.wireless.cdss.protocol;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.milavan.wireless.cdss.CDSSContext;
import com.milavan.wireless.cdss.core.TopicModel;
import com.milavan.wireless.cdss.protocol.model.UpwardRequestDO;

import java.util.List;
import java.util.Map;

/**
 * The JSON requests sent to the CDSS server. Each names its type, the bound user (the server
 * keeps need-login topics per user), the app's group and version.
 */
public class ProtocolBuilder {

    private static JSONObject base(String type, boolean needLogin) {
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("needLogin", needLogin);
        json.put("user", CDSSContext.getBindUser());
        json.put("group", CDSSContext.group);
        json.put("appVersion", CDSSContext.appVersion);
        return json;
    }

    public static String buildInitRequest(List<TopicModel> topics, boolean needLogin) {
        JSONObject json = base("init", needLogin);
        JSONArray array = new JSONArray();
        for (TopicModel model : topics) {
            array.add(new JSONObject().fluentPut("topic", model.topicDO.topic).fluentPut("version", model.topicDO.version)
                    .fluentPut("needLogin", model.topicDO.needLogin).fluentPut("priority", model.topicDO.priority));
        }
        json.put("topics", array);
        return json.toJSONString();
    }

    private static String buildSequenced(String type, List<TopicModel> topics, boolean needLogin) {
        JSONObject json = base(type, needLogin);
        JSONArray array = new JSONArray();
        for (TopicModel model : topics) {
            array.add(new JSONObject().fluentPut("topic", model.topicDO.topic).fluentPut("sequence", model.topicDO.localSequence));
        }
        json.put("topics", array);
        return json.toJSONString();
    }

    public static String buildSyncDataRequest(List<TopicModel> topics, boolean needLogin) {
        return buildSequenced("data", topics, needLogin);
    }

    public static String buildSyncSequenceRequest(List<TopicModel> topics, boolean needLogin) {
        return buildSequenced("sequence", topics, needLogin);
    }

    /**
     * Raw data for a topic; the request id comes back with the answer.
     */
    public static String buildUploadRequest(String topic, String data, String requestId) {
        JSONObject json = base("upload", true);
        json.put("topic", topic);
        json.put("requestId", requestId);
        json.put("data", data);
        return json.toJSONString();
    }

    public static String buildUpwardRequest(String topic, Map<UpwardRequestDO, String> requests) {
        return buildUpwardRequest(topic, requests, null);
    }

    /**
     * Stored row uploads with their local ids (and the request id, when sent at once); null when
     * there is none.
     */
    public static String buildUpwardRequest(String topic, Map<UpwardRequestDO, String> requests, String requestId) {
        if (requests == null || requests.isEmpty()) {
            return null;
        }
        JSONObject json = base("upward", true);
        json.put("topic", topic);
        json.put("requestId", requestId);
        JSONArray rows = new JSONArray();
        for (Map.Entry<UpwardRequestDO, String> e : requests.entrySet()) {
            UpwardRequestDO request = e.getKey();
            rows.add(new JSONObject().fluentPut("localId", e.getValue()).fluentPut("uuid", request.uuid)
                    .fluentPut("method", request.method).fluentPut("data", request.data));
        }
        json.put("rows", rows);
        return json.toJSONString();
    }

    public static String buildUninitRequest(String[] topics) {
        JSONObject json = base("uninit", true);
        JSONArray array = new JSONArray();
        for (String topic : topics) {
            array.add(topic);
        }
        json.put("topics", array);
        return json.toJSONString();
    }
}
