package com.milavan.wireless.cdss;

import static com.milavan.wireless.cdss.CdssTestSupport.admin;
import static com.milavan.wireless.cdss.CdssTestSupport.foreground;
import static com.milavan.wireless.cdss.CdssTestSupport.login;
import static com.milavan.wireless.cdss.CdssTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.milavan.sdk.msg.DoradoTopic;
import com.milavan.sdk.msg.template.orm.DelivererMsgTemplate;
import com.milavan.sdk.msg.template.orm.DelivererMsgTemplateStore;
import com.milavan.stub.server.cdss.CdssSyncServer;
import com.milavan.wireless.cdss.core.TopicDO;
import com.milavan.wireless.cdss.core.TopicManager;
import com.milavan.wireless.cdss.core.TopicModel;
import com.milavan.wireless.cdss.core.enums.DataSyncMethod;
import com.milavan.wireless.cdss.core.facade.SyncFacade;
import com.milavan.wireless.cdss.core.persistence.TopicDAO;
import com.milavan.wireless.cdss.core.persistence.UpwardRequestManager;
import com.milavan.wireless.cdss.orm.CDSSOrm;
import com.milavan.wireless.cdss.protocol.model.DataRowDO;
import com.milavan.wireless.cdss.protocol.model.SchemaConfigDO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/**
 * CDSS rules: the repair of stored topics, version bumps, the no-user hold, null uuids; and the
 * courier SMS template store over the synced table.
 */
@RunWith(RobolectricTestRunner.class)
public class CdssRulesTest {

    private static final String TEMPLATES = DoradoTopic.MSG_TEMPLATE;

    @Before
    public void setUp() throws Exception {
        CdssTestSupport.startFresh();
    }

    @After
    public void tearDown() {
        CdssTestSupport.stop();
    }

    private static TopicModel stored(String topic, String localSequence, int storeType, int initStatus, boolean schema) {
        TopicModel model = new TopicModel();
        model.topicDO = new TopicDO();
        model.topicDO.topic = topic;
        model.topicDO.version = "1.0";
        model.topicDO.localSequence = localSequence;
        model.topicDO.remoteSequence = localSequence;
        model.topicDO.storeType = storeType;
        model.topicDO.initStatus = initStatus;
        if (schema) {
            model.dbSchemaConfig = new SchemaConfigDO();
            model.dbSchemaConfig.success = true;
        }
        new TopicDAO().save(model);
        return model;
    }

    private static TopicDO reloaded(String topic) {
        for (TopicModel m : new TopicDAO().getTopicList()) {
            if (m.topicDO.topic.equals(topic)) {
                return m.topicDO;
            }
        }
        return null;
    }

    @Test
    public void storedTopicsAreRepairedOnLoadAndStayLockedUntilRegistered() throws Exception {
        stored(TEMPLATES, "5", SchemaConfigDO.DB_STORE, 1, false);          // DB topic without its schema
        stored("plain_db", "3", SchemaConfigDO.DB_STORE, 1, false);         // stored as DB store, no schema
        stored("half_done", "4", SchemaConfigDO.STORE_TYPE_NOT_INIT, 0, true); // sequence, schema, not marked
        stored("no_schema", "2", SchemaConfigDO.STORE_TYPE_NOT_INIT, 0, false);
        // The process starts again.
        Field f = TopicManager.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
        TopicManager.getInstance().init();

        assertNull(reloaded(TEMPLATES).localSequence);
        assertEquals(SchemaConfigDO.STORE_TYPE_NOT_INIT, reloaded("plain_db").storeType);
        assertNull(reloaded("plain_db").remoteSequence);
        assertEquals(1, reloaded("half_done").initStatus);
        assertEquals(SchemaConfigDO.DB_STORE, reloaded("half_done").storeType);
        assertEquals("4", reloaded("half_done").localSequence);
        assertNull(reloaded("no_schema").localSequence);
        // Loaded topics wait for the app to register them.
        assertTrue(TopicManager.getInstance().getTopicsNeedInit().isEmpty());
        TopicManager.getInstance().saveTopic(new Topic("half_done", "1.0", false, 3));
        assertTrue(TopicManager.getInstance().getTopicsNeedSyncSequence().get(0).topicDO.topic.equals("half_done"));
        assertTrue(TopicManager.getInstance().getTopicsNeedInit().isEmpty());
        // A newer version drops the sequences and the schema: the topic is initialised again.
        TopicManager.getInstance().saveTopic(new Topic("half_done", "1.1", false, 3));
        assertNull(TopicManager.getInstance().getTopic("half_done").dbSchemaConfig);
        assertEquals("half_done", TopicManager.getInstance().getTopicsNeedInit().get(0).topicDO.topic);
    }

    @Test
    public void rowUploadsWaitForAUserAndANullUuidDeletesNothing() throws Exception {
        DataRowDO row = new DataRowDO();
        row.data = "{\"title\":\"x\"}";
        row.localId = "7";
        row.method = DataSyncMethod.ADD.getMethod();
        SyncFacade.request(TEMPLATES, row, "1");
        assertTrue(UpwardRequestManager.getInstance().getWaitUpwardRequest().isEmpty());

        foreground();
        login();
        waitFor(() -> CDSSOrm.newCascadeInstance().queryCount(DelivererMsgTemplate.class) == 2);
        admin("rows", new JSONObject().fluentPut("user", "1").fluentPut("topic", TEMPLATES).fluentPut("rows", new JSONArray()
                .fluentAdd(new JSONObject().fluentPut("uuid", "null").fluentPut("data", new JSONObject().fluentPut("title", "n")))));
        waitFor(() -> CDSSOrm.newCascadeInstance().queryCount(DelivererMsgTemplate.class) == 3);
        assertEquals(-1, CDSSOrm.newCascadeInstance().delete(new DelivererMsgTemplate()));
        assertEquals(3, CDSSOrm.newCascadeInstance().queryCount(DelivererMsgTemplate.class));
    }

    @Test
    public void templateStoreReadsSavesUpdatesAndDeletesTheSyncedTable() throws Exception {
        foreground();
        login();
        DelivererMsgTemplateStore store = new DelivererMsgTemplateStore();
        waitFor(() -> store.query().size() == 2);
        assertEquals("放驿站", store.query().get(0).title);
        assertEquals("派送中", store.query(2).title);

        DelivererMsgTemplate update = new DelivererMsgTemplate();
        update.templateId = 2L;
        update.title = "派送中(改)";
        update.content = "快件{mailNo}今日送达。";
        update.sort = 40L;
        update.hasPlaceholder = 1;
        store.update(update);
        assertEquals("派送中(改)", store.query().get(0).title);
        waitFor(() -> "派送中(改)".equals(CdssSyncServer.get().rows("1", TEMPLATES).get(1).getJSONObject("data").getString("title")));
        assertEquals("t2.1", CdssSyncServer.get().rows("1", TEMPLATES).get(1).getString("uuid"));

        store.delete(1);
        List<DelivererMsgTemplate> left = store.query();
        assertEquals(1, left.size());
        assertNull(store.query(1));
    }
}
