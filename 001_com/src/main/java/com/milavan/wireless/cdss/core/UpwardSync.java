/*
 * Builds and sends the client-to-server sync messages for topics: init, data sync, sequence sync,
 * upload, upward and uninit. The batch methods (init, syncData, syncSequence) take topics from
 * TopicManager and pass them through SyncController.filterTopics. They then split the topics by
 * whether they need a bound user, register the names with SyncController.addTopics, build JSON
 * with ProtocolBuilder and hand it to sendData. Every outgoing message goes through sendData,
 * which drops it in the background and otherwise routes it to the channel ChannelContainer picks
 * for the payload. Upward rows are stored through UpwardRequestManager before sending, and
 * sendWaitUpwardRequestFromDB rebuilds messages from rows that manager reports as waiting.
 */
package com.milavan.wireless.cdss.core;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.milavan.wireless.cdss.CDSSContext;
import com.milavan.wireless.cdss.comon.TopicInitPriority;
import com.milavan.wireless.cdss.core.channel.ChannelContainer;
import com.milavan.wireless.cdss.core.enums.DataSyncMethod;
import com.milavan.wireless.cdss.core.persistence.UpwardRequestManager;
import com.milavan.wireless.cdss.protocol.ProtocolBuilder;
import com.milavan.wireless.cdss.protocol.model.DataRowDO;
import com.milavan.wireless.cdss.protocol.model.UpwardRequestDO;
import com.milavan.wireless.cdss.protocol.request.BaseRequest;
import com.milavan.wireless.cdss.utils.CDSSLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UpwardSync {
    /**
     * Validates an upward batch: the topic must be non-empty, the list non-empty, and every row
     * non-null with non-null data and a method code that DataSyncMethod.get resolves. One bad row
     * rejects the whole batch, so three valid rows plus one null row return false.
     */
    private static boolean checkParams(String topic, List<DataRowDO> data) {
        if (topic == null) return false;
        if (topic.length() == 0) return false;
        if (data == null) return false;
        if (data.isEmpty()) return false;
        for (DataRowDO dataRowDO : data) {
            if (dataRowDO == null) return false;
            if (dataRowDO.data == null) return false;
            if (DataSyncMethod.get(dataRowDO.method) == null) return false;
        }
        return true;
    }

    /**
     * For the string payload an empty string is rejected just like null.
     */
    private static boolean checkParams(String topic, String data) {
        if (topic == null) return false;
        if (topic.length() == 0) return false;
        if (data == null) return false;
        if (data.length() == 0) return false;
        return true;
    }

    /**
     * Besides needing at least one name, this fails whenever CDSSContext.group is null or empty;
     * the individual names are not checked.
     */
    private static boolean checkParams(String[] topicNames) {
        if (topicNames == null) return false;
        if (topicNames.length == 0) return false;

        if (TextUtils.isEmpty(CDSSContext.group)) return false;

        return true;
    }

    /**
     * Copies topic names in list order into an array of the same length; a null element or null
     * topicDO would throw here.
     */
    private static String[] getTopicNames(List<TopicModel> topics) {
        String[] result = new String[topics.size()];
        int index = 0;
        for (TopicModel topic : topics) {
            result[index++] = topic.topicDO.topic;
        }
        return result;
    }

    /**
     * Sends init messages for topics TopicManager marks as needing init, then always attempts a
     * sequence sync, all inside one try so any exception is logged and not rethrown.
     */
    public static void init() {
        try {
            CDSSLogger.i("INIT", "Start init topics request ");
            List<TopicModel> dbTopics = TopicManager.getInstance().getTopicsNeedInit();
            List<TopicModel> topics = SyncController.filterTopics(dbTopics);
            if (topics.isEmpty()) {
                CDSSLogger.i("INIT", "After filter, there is no topic need init");
            } else {
                // Need-login topics are bucketed by priority so each level goes out as its own
                // init message, in the order high, middle, low, then anything else. For example,
                // need-login priorities HIGH, LOW, HIGH give two messages: one with both HIGH
                // topics, then one with the LOW topic. A priority matching none of the three
                // levels lands in the last bucket.
                List<TopicModel> needLoginTopicHighLevelList = new ArrayList<>();
                List<TopicModel> needLoginTopicMiddleLevelList = new ArrayList<>();
                List<TopicModel> needLoginTopicLowLevelList = new ArrayList<>();
                List<TopicModel> needLoginTopicElseLevelList = new ArrayList<>();
                List<TopicModel> notNeedLoginTopicList = new ArrayList<>();
                for (TopicModel topicModel : topics) {
                    if (topicModel.topicDO.needLogin) {
                        int topicLevel = topicModel.topicDO.priority;
                        if (topicLevel == TopicInitPriority.HIGH.getLevel()) {
                            needLoginTopicHighLevelList.add(topicModel);
                        } else if (topicLevel == TopicInitPriority.MIDDLE.getLevel()) {
                            needLoginTopicMiddleLevelList.add(topicModel);
                        } else if (topicLevel == TopicInitPriority.LOW.getLevel()) {
                            needLoginTopicLowLevelList.add(topicModel);
                        } else {
                            needLoginTopicElseLevelList.add(topicModel);
                        }
                    } else {
                        notNeedLoginTopicList.add(topicModel);
                    }
                    CDSSLogger.i("INIT", "After filter, Need init: " + topicModel.toString());
                }

                // Without a bound user the need-login buckets are skipped for this pass and their
                // names are never registered with SyncController; the per-bucket user checks
                // repeat this outer check.
                String user = CDSSContext.getBindUser();

                if (!TextUtils.isEmpty(user)) {
                    CDSSLogger.i("INIT", "Start init Need Login topics request ");
                    if(needLoginTopicHighLevelList.size()>0 && !TextUtils.isEmpty(user)){
                        String[] needLoginTopicNamesHigh = getTopicNames(needLoginTopicHighLevelList);
                        // Names are registered before sending; sendData unregisters them again if
                        // the app is in the background.
                        SyncController.addTopics(needLoginTopicNamesHigh);
                        String request = ProtocolBuilder.buildInitRequest(needLoginTopicHighLevelList, true);
                        sendData(request, "init", needLoginTopicNamesHigh);
                    }
                    if(needLoginTopicMiddleLevelList.size()>0 && !TextUtils.isEmpty(user)){
                        String[] needLoginTopicNamesMiddle = getTopicNames(needLoginTopicMiddleLevelList);
                        SyncController.addTopics(needLoginTopicNamesMiddle);
                        String request = ProtocolBuilder.buildInitRequest(needLoginTopicMiddleLevelList, true);
                        sendData(request, "init", needLoginTopicNamesMiddle);
                    }

                    if(needLoginTopicLowLevelList.size()>0 && !TextUtils.isEmpty(user)){
                        String[] needLoginTopicNamesLow = getTopicNames(needLoginTopicLowLevelList);
                        SyncController.addTopics(needLoginTopicNamesLow);
                        String request = ProtocolBuilder.buildInitRequest(needLoginTopicLowLevelList, true);
                        sendData(request, "init", needLoginTopicNamesLow);
                    }
                    if(needLoginTopicElseLevelList.size()>0 && !TextUtils.isEmpty(user)){
                        String[] needLoginTopicNames = getTopicNames(needLoginTopicElseLevelList);
                        SyncController.addTopics(needLoginTopicNames);
                        String request = ProtocolBuilder.buildInitRequest(needLoginTopicElseLevelList, true);
                        sendData(request, "init", needLoginTopicNames);
                    }
                }

                // Topics that don't need login are sent whether or not a user is bound, all in one
                // message built with the needLogin flag false.
                if (notNeedLoginTopicList.size() > 0) {
                    CDSSLogger.i("INIT", "Start init not Need Login topics request ");
                    String[] notNeedLoginTopicNames = getTopicNames(notNeedLoginTopicList);
                    SyncController.addTopics(notNeedLoginTopicNames);
                    String request = ProtocolBuilder.buildInitRequest(notNeedLoginTopicList, false);
                    sendData(request, "init", notNeedLoginTopicNames);
                }
            }
            // Runs even when no topic needed init, but is skipped if anything above threw, since
            // it shares the same try block.
            syncSequence();
        } catch (Exception e) {
            CDSSLogger.e("INIT", "First init failed", e);
        }
    }

    /**
     * Inits one topic by name, bypassing filterTopics and the bound-user check, and always builds
     * the request with the needLogin flag true regardless of the topic's own setting. An unknown
     * topic returns silently.
     */
    public static void init(String topic) {
        TopicModel topicModel = TopicManager.getInstance().getTopic(topic);
        if (topicModel == null) return;
        List<TopicModel> topicModels = new ArrayList<>();
        topicModels.add(topicModel);
        String[] topicNames = getTopicNames(topicModels);
        SyncController.addTopics(topicNames);
        String request = ProtocolBuilder.buildInitRequest(topicModels, true);
        // The topic is removed from TopicManager after its model has been used to build the
        // request and before the send.
        TopicManager.getInstance().removeTopics(topicNames);
        sendData(request, "init", topicNames);
    }

    /**
     * Logs before the null check, then sends one separate init message per name, so three names
     * give three messages.
     */
    public static void init(List<String> topics) {
        CDSSLogger.i("INIT", "Start init topic topic:{} ", topics);
        if (topics == null) return;
        if (topics.isEmpty()) return;
        for (String topic : topics) {
            init(topic);
        }
    }

    /**
     * Serializes the request object with fastjson and sends it under the caller's type; there is
     * no parameter check or exception handling here.
     */
    public static void request(BaseRequest request, String type, String... topics) {
        String data = JSON.toJSONString(request);
        sendData(data, type, topics);
    }

    /**
     * Unlike the row-list overload, this neither requires a bound user nor stores anything before
     * sending.
     */
    public static void request(String topic, String data, String requestId) {
        if (!checkParams(topic, data)) return;
        try {
            // The request id travels inside the request; the message type is "upload".
            String request = ProtocolBuilder.buildUploadRequest(topic, data, requestId);
            sendData(request, "upload", topic);
        } catch (Exception e) {
            CDSSLogger.e("UpwardSync", "request fail ", e);
        }
    }

    /**
     * Sends a batch of data rows for one topic; rejected input or a missing bound user is logged
     * as a warning and nothing is stored or sent.
     */
    public static void request(String topic, List<DataRowDO> data, String requestId) {
        if (!checkParams(topic, data)) {
            CDSSLogger.w("UpwardSync", "UpwardSync.request checkParams fail, topic=" + topic + ", data=" + data);
            return;
        }
        String user = CDSSContext.getBindUser();
        if (TextUtils.isEmpty(user)) {
            CDSSLogger.w("UpwardSync", "Upward need login");
            return;
        }
        try {
            // Rows are stored first and the returned map feeds the message, so they are stored
            // even when the built string turns out empty and nothing is sent.
            Map<UpwardRequestDO, String> request = UpwardRequestManager.getInstance().saveUpwardRequest(topic, data);
            String requestStr = ProtocolBuilder.buildUpwardRequest(topic, request, requestId);
            // An empty built request means there is nothing to send, and the method returns
            // without logging.
            if(TextUtils.isEmpty(requestStr))return;
            // The request id travels inside the request; the message type is "upward".
            sendData(requestStr, "upward", topic);
        } catch (Exception e) {
            CDSSLogger.e("UpwardSync", "UpwardSync.request fail ", e);
        }
    }

    /**
     * In the background the message is discarded, not queued, and its topics are removed from
     * SyncController, undoing the addTopics calls made by the batch methods. In the foreground the
     * channel is chosen from the JSON payload itself.
     */
    public static void sendData(String json, String type, String... topics) {
        if (!CDSSContext.sAppOnForeground) {
            CDSSLogger.w("UPWARD", "Send data on background is not support");
            SyncController.removeTopics(topics);
            return;
        }
        ChannelContainer.getChannel(json).sendData(json, type, topics);
    }

    /**
     * Requires a bound user, then sends one upward message per topic for the waiting rows, using
     * the buildUpwardRequest overload without a request id.
     */
    public static void sendWaitUpwardRequestFromDB() {
        String user = CDSSContext.getBindUser();
        if (TextUtils.isEmpty(user)) {
            CDSSLogger.w("UpwardSync", "Upward need login");
            return;
        }
        Map<String, List<UpwardRequestDO>> upwardRequestMap = UpwardRequestManager.getInstance().getWaitUpwardRequest();
        Iterator<Map.Entry<String, List<UpwardRequestDO>>> iterator = upwardRequestMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<UpwardRequestDO>> entry = iterator.next();
            String topic = entry.getKey();
            List<UpwardRequestDO> data = entry.getValue();
            // Each waiting row is keyed to its own localId, the same map shape buildUpwardRequest
            // receives in the row-list request method.
            Map<UpwardRequestDO, String> request = new HashMap<>();
            for (UpwardRequestDO upwardRequestDO : data) {
                request.put(upwardRequestDO, upwardRequestDO.localId);
            }
            try {
                String requestStr = ProtocolBuilder.buildUpwardRequest(topic, request);
                // An empty build result skips only this topic; an exception is caught inside the
                // loop, so the remaining topics are still sent.
                if(TextUtils.isEmpty(requestStr))continue;
                sendData(requestStr, "upward", topic);
            } catch (Exception e) {
                CDSSLogger.e("UpwardSync", "sendWaitUpwardRequestFromDB fail ", e);
            }
        }
    }

    /**
     * Like init but without the priority split: at most two "data" messages, the need-login one
     * only when a user is bound, then the rest. Exceptions are logged, not rethrown.
     */
    static void syncData() {
        try {
            List<TopicModel> dbTopics = TopicManager.getInstance().getTopicsNeedSyncData();
            List<TopicModel> topics = SyncController.filterTopics(dbTopics);
            if (topics == null || topics.size() == 0) {
                CDSSLogger.i("DATA", "After filter, there is no topic need sync data");
            } else {
                List<TopicModel> needLoginTopics = new ArrayList<>();
                List<TopicModel> unNeedLoginTopics = new ArrayList<>();
                for (TopicModel topicModel : topics) {
                    if (topicModel.topicDO.needLogin) {
                        needLoginTopics.add(topicModel);
                    } else {
                        unNeedLoginTopics.add(topicModel);
                    }
                    CDSSLogger.i("INIT", "After filter, Need sync data: " + topicModel.toString());
                }

                // The user check sits next to the size check, so need-login topics are skipped
                // whenever no user is bound, while the others below still go out.
                if (needLoginTopics.size() > 0 && !TextUtils.isEmpty(CDSSContext.getBindUser())) {
                    String[] needLoginTopicNames = getTopicNames(needLoginTopics);
                    SyncController.addTopics(needLoginTopicNames);
                    String request = ProtocolBuilder.buildSyncDataRequest(needLoginTopics, true);
                    sendData(request, "data", needLoginTopicNames);
                }

                if (unNeedLoginTopics.size() > 0) {
                    // Despite its name, this array holds the names of topics that don't need
                    // login.
                    String[] needLoginTopicNames = getTopicNames(unNeedLoginTopics);
                    SyncController.addTopics(needLoginTopicNames);
                    String request = ProtocolBuilder.buildSyncDataRequest(unNeedLoginTopics, false);
                    sendData(request, "data", needLoginTopicNames);
                }
            }
        } catch (Exception e) {
            CDSSLogger.e("DATA", "Sync data failed", e);
        }
    }

    /**
     * Sends at most two "sequence" messages, split by the login requirement in the same way as
     * syncData, and returns early with a log when nothing passes the filter.
     */
    public static void syncSequence() {
        try {
            List<TopicModel> dbTopics = TopicManager.getInstance().getTopicsNeedSyncSequence();
            List<TopicModel> topics = SyncController.filterTopics(dbTopics);
            if (topics == null || topics.size() == 0) {
                CDSSLogger.i("SYNC_SEQUENCE", "After filter, there is no topic need sync sequence");
                return;
            }
            List<TopicModel> needLoginTopics = new ArrayList<>();
            List<TopicModel> unNeedLoginTopics = new ArrayList<>();
            for (TopicModel topicModel : topics) {
                if (topicModel.topicDO.needLogin) {
                    needLoginTopics.add(topicModel);
                } else {
                    unNeedLoginTopics.add(topicModel);
                }
            }
            // Need-login topics are registered and sent only when a user is bound; otherwise they
            // are left unregistered for this pass.
            if (needLoginTopics.size() > 0 && !TextUtils.isEmpty(CDSSContext.getBindUser())) {
                String[] needLoginTopicNames = getTopicNames(needLoginTopics);
                SyncController.addTopics(needLoginTopicNames);
                CDSSLogger.i("INIT", "After filter, NeedLogin topic start sync sequence: " + Arrays.toString(needLoginTopicNames));
                String request = ProtocolBuilder.buildSyncSequenceRequest(needLoginTopics, true);
                sendData(request, "sequence", needLoginTopicNames);
            }
            if (unNeedLoginTopics.size() > 0) {
                String[] unNeedLoginTopicNames = getTopicNames(unNeedLoginTopics);
                SyncController.addTopics(unNeedLoginTopicNames);
                CDSSLogger.i("INIT", "After filter, NotNeedLogin topic start sync sequence: " + Arrays.toString(unNeedLoginTopicNames));
                String request = ProtocolBuilder.buildSyncSequenceRequest(unNeedLoginTopics, false);
                sendData(request, "sequence", unNeedLoginTopicNames);
            }
        } catch (Exception e) {
            CDSSLogger.e("SYNC_SEQUENCE", "Sync sequence failed", e);
        }
    }

    /**
     * Unsubscribes topics: needs at least one name, a non-empty group and a bound user, and
     * returns silently otherwise. After sending, the names are removed from both SyncController
     * and TopicManager.
     */
    public static void uninit(String... topicNames) {
        if (!checkParams(topicNames)) return;
        if (TextUtils.isEmpty(CDSSContext.getBindUser())) return;
        try {
            String request = ProtocolBuilder.buildUninitRequest(topicNames);
            // An empty built request stops here, so nothing is sent and neither removal runs.
            if (TextUtils.isEmpty(request)) return;
            sendData(request, "uninit", topicNames);
            // These removals also run when sendData dropped the message in the background; an
            // exception while building or sending skips them.
            SyncController.removeTopics(topicNames);
            TopicManager.getInstance().removeTopics(topicNames);
        } catch (Exception e) {
            CDSSLogger.e("UpwardSync", "UpwardSync.init fail", e);
        }
    }

}
