package com.milavan.wireless.cdss.core.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.milavan.wireless.cdss.CDSSContext;
import com.milavan.wireless.cdss.core.TopicModel;
import com.milavan.wireless.cdss.module.db.DataSet;
import com.milavan.wireless.cdss.module.db.Database;
import com.milavan.wireless.cdss.utils.CDSSLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the topic models (one row per topic, as JSON) and the app version the topics were
 * registered by. A topic is stored for the user bound when it is first saved.
 */
public class TopicDAO {
    private static final String TABLE = "cdss_topic";
    private static final String PREFS = "cdss_meta";

    private Database db() {
        return DoradoSQLiteOpenHelper.getInstance(CDSSContext.appContext).getWritableDatabase();
    }

    /**
     * The stored topics, loaded locked (the app unlocks a topic by registering it again).
     */
    public List<TopicModel> getTopicList() {
        List<TopicModel> list = new ArrayList<>();
        DataSet ds = null;
        try {
            ds = db().executeQuery("SELECT data FROM " + TABLE, null);
            while (ds.next()) {
                TopicModel model = JSON.parseObject(ds.getString(0), TopicModel.class);
                if (model != null && model.topicDO != null) {
                    model.locked = true;
                    list.add(model);
                }
            }
        } catch (Exception e) {
            CDSSLogger.e("TopicDAO", "load topics failed", e);
        } finally {
            if (ds != null) {
                ds.close();
            }
        }
        return list;
    }

    public boolean save(TopicModel model) {
        if (TextUtils.isEmpty(model.topicDO.userId)) {
            model.topicDO.userId = CDSSContext.getBindUser();
        }
        return write(model);
    }

    public void update(TopicModel model) {
        write(model);
    }

    private boolean write(TopicModel model) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("topic", model.topicDO.topic);
            cv.put("data", JSON.toJSONString(model));
            return db().executeInsertOrReplace(TABLE, cv) >= 0;
        } catch (Exception e) {
            CDSSLogger.e("TopicDAO", "save topic failed", e);
            return false;
        }
    }

    public void remove(TopicModel model) {
        try {
            db().executeDelete(TABLE, "topic=?", new String[]{model.topicDO.topic});
        } catch (RuntimeException e) {
            CDSSLogger.e("TopicDAO", "remove topic failed", e);
        }
    }

    public void clear() {
        try {
            db().executeDelete(TABLE, null, null);
        } catch (RuntimeException e) {
            CDSSLogger.e("TopicDAO", "clear topics failed", e);
        }
    }

    public String getAppVersion() {
        return CDSSContext.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("app_version", null);
    }

    public void saveAppVersion(String version) {
        CDSSContext.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("app_version", version).apply();
    }
}
