/*
 * Keeps the in-memory list of topic records loaded from TopicDAO and writes each change back to
 * the DAO. init() loads and repairs the stored records once. saveTopic registers new topics,
 * replaces topics whose version is newer, and unlocks them. The getTopicsNeed* queries then pick
 * topics for init, sequence sync and data sync by comparing their local and remote sequence
 * strings, skipping locked ones. The list is guarded by mTopicModelsLock, while init, saveTopic
 * and the app-version calls also lock the instance; several methods iterate mTopicModels with no
 * null check, so init() has to run before them.
 */
package com.milavan.wireless.cdss.core;

import android.text.TextUtils;

import com.milavan.wireless.cdss.CDSSContext;
import com.milavan.wireless.cdss.Topic;
import com.milavan.wireless.cdss.comon.DbStoreTopicEnum;
import com.milavan.wireless.cdss.core.persistence.TopicDAO;
import com.milavan.wireless.cdss.protocol.model.DBInfoDO;
import com.milavan.wireless.cdss.protocol.model.SchemaConfigDO;
import com.milavan.wireless.cdss.protocol.model.SyncTopicDO;
import com.milavan.wireless.cdss.utils.CDSSLogger;
import com.milavan.wireless.cdss.utils.TopicUtil;

import java.util.ArrayList;
import java.util.List;

public class TopicManager {
    private static final String TAG = "TopicManager";

    private final TopicDAO mTopicDAO;
    /**
     * Null until init() runs; clear() and checkUserSwitch() empty it but never replace it, so
     * references held elsewhere stay valid.
     */
    private List<TopicModel> mTopicModels;
    /**
     * Guards every read and write of mTopicModels; it is always taken inside the instance lock,
     * never the other way round, which keeps the lock order fixed.
     */
    private final Object mTopicModelsLock;
    private static TopicManager sInstance;
    /**
     * Set once by init() and never reset, not even by clear(), so later init() calls do not reload
     * from storage.
     */
    private boolean mIsInit;

    private TopicManager() {
        mTopicDAO = new TopicDAO();
        mTopicModelsLock = new Object();
        mIsInit = false;
    }

    /**
     * Takes the class lock on every call, so the lazy creation cannot produce two instances.
     */
    public static TopicManager getInstance() {
        synchronized (TopicManager.class) {
            if (sInstance == null) {
                sInstance = new TopicManager();
            }

            return sInstance;
        }
    }

    /**
     * Repairs loaded records in three ordered checks, persisting each change. First, a
     * DbStoreTopicEnum topic with a sequence but no schema is reset and skips the rest. Second, a
     * DB_STORE record with a sequence but no schema is reset. Third, a sequence with initStatus 0
     * is either completed as DB_STORE when a schema exists or reset. For example, storeType
     * DB_STORE, localSequence "12" and no schema is reset by the second check, and the third then
     * sees an empty sequence and does nothing.
     */
    private void cleanTopics(List<TopicModel> topicModels) {
        for (TopicModel topicModel : topicModels) {
            if (DbStoreTopicEnum.value(topicModel.topicDO.topic) != null && !TextUtils.isEmpty(topicModel.topicDO.localSequence) && topicModel.dbSchemaConfig == null) {
                CDSSLogger.i(TAG, "Clean Important DBStore topic store, because no schema" + topicModel);
                resetTopicDO(topicModel);
                mTopicDAO.update(topicModel);
                continue;
            }

            if (!TextUtils.isEmpty(topicModel.topicDO.localSequence) && topicModel.topicDO.storeType == SchemaConfigDO.DB_STORE && topicModel.dbSchemaConfig == null) {
                CDSSLogger.i(TAG, "Clean topic store by dorado, but no schema" + topicModel);
                resetTopicDO(topicModel);
                mTopicDAO.update(topicModel);
            }

            //有序列号但未标记初始化：有 schema 则补全字段，否则重置
            if (!TextUtils.isEmpty(topicModel.topicDO.localSequence) && topicModel.topicDO.initStatus == 0) {
                if (topicModel.dbSchemaConfig != null) {
                    CDSSLogger.i(TAG, "Clean topic, add field." + topicModel);
                    topicModel.topicDO.initStatus = 1;
                    topicModel.topicDO.storeType = SchemaConfigDO.DB_STORE;
                } else {
                    CDSSLogger.i(TAG, "Clean topic." + topicModel);
                    resetTopicDO(topicModel);
                }
                mTopicDAO.update(topicModel);
            }

        }
    }

    /**
     * Changes the record in memory only; callers persist it with update(). The emptied
     * localSequence is what makes getTopicsNeedInit list the topic again.
     */
    private void resetTopicDO(TopicModel topicModel) {
        topicModel.topicDO.localSequence = null;
        topicModel.topicDO.remoteSequence = null;
        topicModel.topicDO.storeType = SchemaConfigDO.STORE_TYPE_NOT_INIT;
        topicModel.topicDO.initStatus = 0;
    }

    public void init() {
        synchronized (this) {
            if (!mIsInit) {

                // mIsInit is set before loading, so a concurrent or repeated call waiting on the
                // instance lock only logs "had init".
                synchronized (mTopicModelsLock) {
                    mIsInit = true;

                    mTopicModels = mTopicDAO.getTopicList();
                    cleanTopics(mTopicModels);

                    CDSSLogger.i(TAG, "TopicManager init success ");

                    if (mTopicModels == null || mTopicModels.isEmpty()) {
                        CDSSLogger.i(TAG, "There is no topic in storage");
                    } else {
                        for (TopicModel topicModel : mTopicModels) {
                            CDSSLogger.i(TAG, "Load: " + topicModel.toString());
                        }
                    }
                }

            } else {
                CDSSLogger.i(TAG, "TopicManager had init");
            }
        }
    }

    /**
     * Writes to the DAO only and leaves the list untouched. Callers change the model in place,
     * since the list holds that same object.
     */
    public void updateTopic(TopicModel topicModel) {
        mTopicDAO.update(topicModel);
    }

    /**
     * 检查外部的用户信息是否变化，如果变化，清理 TopicModel 列表
     */
    public void checkUserSwitch(String userId) {
        boolean isUserSwitch = false;
        synchronized (mTopicModelsLock) {
            for (TopicModel topicModel : mTopicModels) {
                if (!userId.equals(topicModel.topicDO.userId)) {
                    isUserSwitch = true;
                }
            }
        }
        if (isUserSwitch) {
            CDSSLogger.w(TAG, "User Had Switch start clean TopicModels!!");
            synchronized (mTopicModelsLock) {
                if (mTopicModels != null) {
                    mTopicModels.clear();
                }
            }
        }
    }

    /**
     * Empties both the list and the stored rows under the list lock; mIsInit stays true, so init()
     * will not reload them.
     */
    public void clear() {
        CDSSLogger.w(TAG, "clean TopicModels!!");
        synchronized (mTopicModelsLock) {
            if (mTopicModels != null) {
                mTopicModels.clear();
            }
            mTopicDAO.clear();
        }
    }

    /**
     * Looks the topic up by name, then handles one of three cases. A missing topic gets a new
     * model that joins the list only if the DAO save succeeds. A positive versionCompare result
     * replaces the old model in both the DAO and the list. Any other result only syncs needLogin.
     * Every branch ends with locked = false, which makes the topic visible to the getTopicsNeed*
     * queries.
     */
    public void saveTopic(Topic topic) {
        synchronized (this) {
            // getTopic skips records flagged isSwitchUser, so a record belonging to another user
            // is treated as missing and a second record is saved.
            TopicModel topicModel = getTopic(topic.name);

            if (topicModel == null) {
                CDSSLogger.i(TAG, "Cannot find topic from TopicModels name:" + topic.name);
            }

            TopicDO tmpTopicDO = new TopicDO();
            tmpTopicDO.topic = topic.name;
            tmpTopicDO.version = topic.version;
            tmpTopicDO.needLogin = topic.needLogin;
            tmpTopicDO.priority = topic.priority;

            synchronized (mTopicModelsLock) {
                if (topicModel == null) {
                    TopicModel tmpTopicModel = new TopicModel();
                    tmpTopicModel.topicDO = tmpTopicDO;
                    if (mTopicDAO.save(tmpTopicModel)) {
                        mTopicModels.add(tmpTopicModel);
                    }
                    topicModel = tmpTopicModel;
                    topicModel.locked = false;
                    CDSSLogger.i(TAG, "Save base topic " + topic);
                } else {
                    // Only a result above zero replaces the record; zero or negative keeps the
                    // existing sequences and schema.
                    int result = TopicUtil.versionCompare(topic.version, topicModel.topicDO.version);
                    if (result > 0) {
                        mTopicDAO.remove(topicModel);
                        // TopicModel does not override equals, so this removes that exact object
                        // by identity.
                        mTopicModels.remove(topicModel);

                        TopicModel tmpTopicModel = new TopicModel();
                        tmpTopicModel.topicDO = tmpTopicDO;
                        // The replacement has no sequences and no schema, so getTopicsNeedInit
                        // will list it and the topic is initialised again.
                        tmpTopicModel.dbSchemaConfig = null;
                        if (mTopicDAO.save(tmpTopicModel)) {
                            mTopicModels.add(tmpTopicModel);
                        }
                        topicModel = tmpTopicModel;
                        CDSSLogger.i(TAG, "Replace base topic " + topic);
                    } else {
                        if (topic.needLogin != topicModel.topicDO.needLogin) {
                            topicModel.topicDO.needLogin = topic.needLogin;
                            mTopicDAO.update(topicModel);
                            CDSSLogger.i(TAG, "Update base topic needLogin" + topic);
                        } else {
                            CDSSLogger.i(TAG, "saveTopic else  exist topicModel: " + topicModel);
                        }
                    }
                    topicModel.locked = false;
                }
            }
        }
    }

    /**
     * Returns the first record with this name whose isSwitchUser() is false, or null. The size
     * check runs outside the lock, and a null topic name throws.
     */
    public TopicModel getTopic(String topic) {
        if (mTopicModels != null && mTopicModels.size() > 0) {
            synchronized (mTopicModelsLock) {
                for (TopicModel topicModel : mTopicModels) {
                    if (topic.equals(topicModel.topicDO.topic)) {
                        if (!topicModel.topicDO.isSwitchUser()) {
                            return topicModel;
                        }
                    }
                }
            }
            CDSSLogger.i(TAG, "Cannot find topic " + topic + " in TopicModels");
        } else {
            CDSSLogger.i(TAG, "Cannot find topic, TopicModels is empty.");
        }

        return null;
    }


    /**
     * Returns null rather than an empty list when nothing is loaded. Locked records are skipped.
     * Records of a switched user are always included. DbStoreTopicEnum topics need both a local
     * sequence and a schema to be left out, and other topics need only a local sequence. For
     * example, an enum topic with localSequence "0" but no schema is still listed.
     */
    public List<TopicModel> getTopicsNeedInit() {
        if (mTopicModels == null || mTopicModels.size() <= 0) {
            CDSSLogger.w("INIT", "getTopicsNeedInit topicsModels is empty! ");
            return null;
        }


        List<TopicModel> list = new ArrayList<TopicModel>();
        synchronized (mTopicModelsLock) {
            for (TopicModel topicModel : mTopicModels) {
                if (topicModel.locked) {
                    //已加锁，不处理
                    CDSSLogger.i(TAG, "Topic " + topicModel.topicDO.topic + " is locked, cannot init yet");
                    continue;
                }
                if (topicModel.topicDO.isSwitchUser()) {
                    CDSSLogger.i(TAG, "getTopicsNeedInit: " + topicModel.topicDO.topic + " user Had Invalid ," + "CurrentUser:" + CDSSContext.getBindUser() + " old userId:" + topicModel.topicDO.userId);
                    list.add(topicModel);
                    continue;
                }

                if (DbStoreTopicEnum.value(topicModel.topicDO.topic) != null) {
                    if (TextUtils.isEmpty(topicModel.topicDO.localSequence) || topicModel.dbSchemaConfig == null) {   //未初始化数据
                        CDSSLogger.i(TAG, "TopicName: " + topicModel.topicDO.topic + " add need Init list, dbConfig:" + ((topicModel.dbSchemaConfig == null) ? "is empty" : "had config value"));
                        list.add(topicModel);
                    }
                } else if (TextUtils.isEmpty(topicModel.topicDO.localSequence)) {//未初始化数据
                    list.add(topicModel);
                }
            }
        }

        CDSSLogger.i(TAG, "Get topics need init");
        if (list.isEmpty()) {
            CDSSLogger.i(TAG, "There is no topic need init");
        } else {
            for (TopicModel topicModel : list) {
                CDSSLogger.i(TAG, "Need init: " + topicModel.toString());
            }
        }

        return list;
    }

    /**
     * Picks unlocked topics that have both sequences and whose local value, parsed as a long, is
     * below the remote one. For example, local "5" and remote "9" give diff -4 and the topic is
     * included, while "9"/"9" is not. Sequences that are not numeric make parseLong throw. Unlike
     * the other queries this one does not check isSwitchUser, and it returns an empty list rather
     * than null.
     */
    public List<TopicModel> getTopicsNeedSyncData() {
        List<TopicModel> result = new ArrayList<TopicModel>();
        synchronized (mTopicModelsLock) {
            for (TopicModel topicModel : mTopicModels) {
                if (topicModel.locked) {
                    CDSSLogger.i(TAG, "Topic " + topicModel.topicDO.topic + " is locked, cannot sync data yet");
                    continue;
                }

                if (TextUtils.isEmpty(topicModel.topicDO.remoteSequence)
                        || TextUtils.isEmpty(topicModel.topicDO.localSequence)) {
                    continue;
                }
                long localSeq = Long.parseLong(topicModel.topicDO.localSequence);
                long remoteSeq = Long.parseLong(topicModel.topicDO.remoteSequence);
                long diff = localSeq - remoteSeq;
                if (diff < 0) {
                    result.add(topicModel);
                }
            }
        }

        CDSSLogger.i(TAG, "Get topics need syncData data");
        if (result.isEmpty()) {
            CDSSLogger.i(TAG, "There is no topic need syncData data");
        } else {
            for (TopicModel topicModel : result) {
                CDSSLogger.i(TAG, "Need syncData data: " + topicModel.toString());
            }
        }
        return result;
    }

    /**
     * Returns null when nothing is loaded; otherwise it lists unlocked topics of the current user
     * that have any local sequence, including the "0" set by updateTopicInitSuccess.
     */
    public List<TopicModel> getTopicsNeedSyncSequence() {
        if (mTopicModels == null || mTopicModels.size() <= 0) {
            return null;
        }
        List<TopicModel> result = new ArrayList<TopicModel>();
        synchronized (mTopicModelsLock) {
            for (TopicModel topicModel : mTopicModels) {
                if (topicModel.locked) {
                    CDSSLogger.i(TAG, "Topic " + topicModel.topicDO.topic + " is locked, cannot sync seq yet");
                    continue;
                }

                if (topicModel.topicDO.isSwitchUser()) {
                    CDSSLogger.i(TAG, "Topic " + topicModel.topicDO.topic + " user had invalid, cannot sync seq yet");
                    continue;
                }

                if (!TextUtils.isEmpty(topicModel.topicDO.localSequence)) {
                    result.add(topicModel);
                }
            }
        }

        CDSSLogger.i(TAG, "Get topics need syncData sequence");
        if (result.isEmpty()) {
            CDSSLogger.i(TAG, "There is no topic need syncData sequence");
        }
        return result;
    }

    /**
     * Exact, case-sensitive match on tbl_name; an empty list gives false.
     */
    private boolean matchDBConfigByTableName(List<DBInfoDO> dbInfoList, String tableName) {
        for (DBInfoDO dbInfoDO : dbInfoList) {
            if (tableName.equals(dbInfoDO.tbl_name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据表名 返回 SchemaConfigDO
     */
    public SchemaConfigDO findConfigByTable(String tableName) {
        //查找本地的TopicModel是否包含这个表名
        synchronized (mTopicModelsLock){
            for (TopicModel topicModel: mTopicModels){
                SchemaConfigDO schemaConfigDO = topicModel.dbSchemaConfig;
                if (schemaConfigDO != null && schemaConfigDO.isSuccess()){
                    if (schemaConfigDO.getDbInfoList() != null && matchDBConfigByTableName(schemaConfigDO.getDbInfoList(), tableName)){
                        return schemaConfigDO;
                    }
                }

            }
        }

        CDSSLogger.i(TAG, "Cannot find config by table name");
        return null;
    }


    /**
     * 根据 topic 名 返回 SchemaConfigDO
     */
    public SchemaConfigDO findConfigByTopic(String topicName) {
        //查找本地的TopicModel 是否包含这个topic
        TopicModel topicModel = TopicManager.getInstance().getTopic(topicName);
        if (topicModel == null){
            CDSSLogger.i(TAG, "Cannot find config by topic name");
            return null;
        }
        return topicModel.dbSchemaConfig;
    }

    /**
     * 判断表名是否已经创建
     */
    public boolean isTableHadCreate(String tableName) {
        //查找本地的TopicModel是否包含这个表名
        boolean result = false;
        synchronized (mTopicModelsLock){
            for (TopicModel topicModel: mTopicModels){
                SchemaConfigDO schemaConfigDO = topicModel.dbSchemaConfig;
                if (schemaConfigDO != null && schemaConfigDO.isSuccess()){
                    if (schemaConfigDO.getDbInfoList() != null && matchDBConfigByTableName(schemaConfigDO.getDbInfoList(), tableName)){
                        result = true;
                        break;
                    }
                }

            }
            if (!result && mTopicModels == null){
                CDSSLogger.w(TAG, "isSQLTableCreated result is false mTopicModels is null tableName:{}", tableName);
            }
        }

        return result;
    }


    /**
     * Shares the instance lock with init() and saveTopic(), so the version is not read while those
     * run.
     */
    public String getAppVersion() {
        synchronized (this) {
            return mTopicDAO.getAppVersion();
        }
    }

    public void saveAppVersion(String version) {
        synchronized (this) {
            mTopicDAO.saveAppVersion(version);
        }
    }

    /**
     * True only when the remote sequence is non-empty and equal to the local one as strings. So
     * "9"/"9" is finished, while "09"/"9" is not. A missing topic, or one belonging to a switched
     * user, gives false.
     */
    public boolean isDataSyncFinish(String topic) {
        TopicModel topicModel = getTopic(topic);
        if (topicModel == null) {
            return false;
        }
        boolean isSyncOk;
        if (!TextUtils.isEmpty(topicModel.topicDO.remoteSequence)
                && topicModel.topicDO.remoteSequence.equals(topicModel.topicDO.localSequence)) {
            isSyncOk = true;
        } else {
            isSyncOk = false;
        }

        if (isSyncOk) {
            CDSSLogger.i("DATA", "<3.1> Topic {} is syncData finish. Sequence is {}", topic, topicModel.topicDO.localSequence);
        } else {
            CDSSLogger.i("DATA", "<3.1> Topic {} is not syncData finish. Remote sequence is {}, local sequence is {}", topic, topicModel.topicDO.remoteSequence, topicModel.topicDO.localSequence);
        }
        return isSyncOk;
    }

    /**
     * Returns a shallow copy taken under the list lock. The TopicModel objects are still shared with
     * the list.
     */
    public List<TopicModel> getAllTopics() {
        synchronized (mTopicModelsLock) {
            List<TopicModel> topicModelList = new ArrayList<TopicModel>(mTopicModels.size());
            topicModelList.addAll(mTopicModels);
            return topicModelList;
        }
    }

    /**
     * Found through getTopic, so a record of a switched user is not removed. The DAO removal runs
     * even when the list removal reports failure.
     */
    public void removeTopic(String topic) {
        CDSSLogger.i(TAG, "removeTopic " + topic + " in TopicModels");
        TopicModel topicModel = getTopic(topic);
        if (topicModel == null) return;
        synchronized (mTopicModelsLock) {
            if (!mTopicModels.remove(topicModel)) {
                CDSSLogger.w(TAG, "removeTopic " + topic + " in TopicModels fail!");
            }
            mTopicDAO.remove(topicModel);
        }
    }

    /**
     * Each name is handled on its own, and names with no record are skipped.
     */
    public void removeTopics(String[] topics) {
        for (String topic : topics) {
            removeTopic(topic);
        }
    }

    /**
     * Marks the topic as an initialised DB_STORE, takes the remote sequence from the server, sets
     * the local sequence to "0", attaches the schema and persists it. For example, sequence "42"
     * leaves local "0" and remote "42". getTopicsNeedSyncData then lists the topic because 0 < 42,
     * and getTopicsNeedInit no longer does. The changes are made outside the list lock.
     */
    public void updateTopicInitSuccess(SyncTopicDO stdo, SchemaConfigDO configDO) {
        TopicModel topicModel = TopicManager.getInstance().getTopic(stdo.topic);
        if (topicModel != null) {
            if (topicModel.topicDO == null) {
                CDSSLogger.w("DB", "updateTopicInitSuccess not find topicDO " + stdo.topic);
                return;
            }
            CDSSLogger.i("DB", "updateTopicInitSuccess " + stdo.topic);
            topicModel.topicDO.initStatus = 1;
            topicModel.topicDO.storeType = SchemaConfigDO.DB_STORE;
            topicModel.topicDO.remoteSequence = stdo.sequence;
            topicModel.topicDO.localSequence = "0";
            topicModel.dbSchemaConfig = configDO;
            TopicManager.getInstance().updateTopic(topicModel);
            return;
        } else {
            CDSSLogger.w("DB", "updateTopicInitSuccess not find topic " + stdo.topic);
            return;
        }
    }
}
