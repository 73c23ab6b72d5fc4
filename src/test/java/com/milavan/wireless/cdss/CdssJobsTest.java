package com.milavan.wireless.cdss;

import static com.milavan.wireless.cdss.CdssTestSupport.admin;
import static com.milavan.wireless.cdss.CdssTestSupport.answerInto;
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
import com.milavan.stub.server.CourierServer;
import com.milavan.stub.server.cdss.CdssSyncServer;
import com.milavan.wireless.cdss.core.TopicManager;
import com.milavan.wireless.cdss.core.TopicModel;
import com.milavan.wireless.cdss.core.listener.ChannelResponseListener;
import com.milavan.wireless.cdss.core.persistence.UpwardRequestManager;
import com.milavan.wireless.cdss.orm.CDSSOrm;
import com.milavan.wireless.cdss.orm.assit.QueryBuilder;
import com.milavan.wireless.cdss.protocol.model.UpdateInfoDO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The CDSS jobs from the start (CDSSTask) and a courier login, against the sync stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CdssJobsTest {

    private static final String TEMPLATES = DoradoTopic.MSG_TEMPLATE;

    @Before
    public void setUp() throws Exception {
        CdssTestSupport.startFresh();
    }

    @After
    public void tearDown() {
        CdssTestSupport.stop();
    }

    private static List<DelivererMsgTemplate> templates() {
        return CDSSOrm.newCascadeInstance().query(QueryBuilder.create(DelivererMsgTemplate.class).appendOrderDescBy(DelivererMsgTemplate.SORT));
    }

    private static int waiting() {
        int n = 0;
        for (List<?> l : UpwardRequestManager.getInstance().getWaitUpwardRequest().values()) {
            n += l.size();
        }
        return n;
    }

    private static void startAndLogin() throws Exception {
        foreground();
        login();
        waitFor(() -> templates().size() == 2);
    }

    @Test
    public void startRegistersTopicsAndLoginBringsTheirData() throws Exception {
        TopicModel model = TopicManager.getInstance().getTopic(TEMPLATES);
        assertTrue(model.topicDO.needLogin);
        assertEquals(1, TopicManager.getInstance().getTopicsNeedInit().size());
        // In front but nobody logged in: the need-login topic is not asked for.
        foreground();
        Thread.sleep(300);
        assertNull(TopicManager.getInstance().getTopic(TEMPLATES).dbSchemaConfig);

        login();
        // The rows are stored before the topic's sequence is moved on.
        waitFor(() -> templates().size() == 2 && "2".equals(TopicManager.getInstance().getTopic(TEMPLATES).topicDO.localSequence));
        model = TopicManager.getInstance().getTopic(TEMPLATES);
        assertEquals("1", model.topicDO.userId);
        assertTrue(TopicManager.getInstance().isDataSyncFinish(TEMPLATES));
        assertEquals("放驿站", templates().get(0).title);
        assertEquals(Long.valueOf(2), templates().get(1).templateId);
        assertEquals("t2.1", templates().get(1).uuid);
    }

    @Test
    public void uploadIsStoredSentAcknowledgedAndRemoved() throws Exception {
        org.robolectric.android.controller.ActivityController<?> front = foreground();
        login();
        waitFor(() -> templates().size() == 2);
        front.pause().stop();

        DelivererMsgTemplate t = new DelivererMsgTemplate();
        t.title = "改约";
        t.content = "您好，快件改约至明天派送。";
        t.templateId = 3L;
        t.sort = 5L;
        final String[] answer = new String[1];
        CDSSOrm.newCascadeInstance().saveAndSync(t, answerInto(answer));
        // In the background the upload waits in the snapshot table.
        assertEquals(1, waiting());
        Thread.sleep(300);
        assertEquals(2, CdssSyncServer.get().rows("1", TEMPLATES).size());

        foreground();
        waitFor(() -> answer[0] != null && waiting() == 0);
        assertTrue(answer[0], answer[0].startsWith("u"));
        assertEquals("改约", CdssSyncServer.get().rows("1", TEMPLATES).get(2).getJSONObject("data").getString("title"));
        waitFor(() -> templates().size() == 3);
        assertEquals(answer[0], CDSSOrm.newCascadeInstance().queryByUUID(answer[0], DelivererMsgTemplate.class).uuid);
    }

    @Test
    public void pushedRowsLandInTheTableAndReachListeners() throws Exception {
        final List<UpdateInfoDO> updates = new ArrayList<>();
        CDSS.addDataUpdateListener(TEMPLATES, (topic, info) -> updates.add(info));
        startAndLogin();

        JSONObject row = new JSONObject().fluentPut("method", 1).fluentPut("data",
                new JSONObject().fluentPut("title", "到付").fluentPut("content", "到付快件请备好现金。").fluentPut("templateId", 9).fluentPut("sort", 30));
        String uuid = admin("rows", new JSONObject().fluentPut("user", "1").fluentPut("topic", TEMPLATES)
                .fluentPut("rows", new JSONArray().fluentAdd(row))).getJSONArray("uuids").getString(0);
        waitFor(() -> templates().size() == 3);
        assertEquals("到付", templates().get(0).title);
        assertEquals(uuid, templates().get(0).uuid);
        waitFor(() -> uuid.equals(updates.get(updates.size() - 1).childList.get(0).uuid));

        // A delete pushed for a seed row, then a clear command.
        admin("rows", new JSONObject().fluentPut("user", "1").fluentPut("topic", TEMPLATES)
                .fluentPut("rows", new JSONArray().fluentAdd(new JSONObject().fluentPut("uuid", "t1.1").fluentPut("method", 3))));
        waitFor(() -> templates().size() == 2);
        final String[] cleared = new String[1];
        CDSS.addCommandReceiveListener(topic -> {
            cleared[0] = topic;
            return true;
        });
        admin("command", new JSONObject().fluentPut("user", "1").fluentPut("topic", TEMPLATES).fluentPut("command", "clear"));
        waitFor(() -> templates().isEmpty() && TEMPLATES.equals(cleared[0]));
    }

    @Test
    public void rawUploadCarriesItsRequestIdThereAndBack() throws Exception {
        startAndLogin();
        final List<String> seen = new ArrayList<>();
        CDSS.addChannelResponseListener("trail_up", new ChannelResponseListener() {
            @Override
            public void onSuccess(String topic, String requestId, String uploadId) {
                seen.add(topic + " " + requestId + " " + uploadId);
            }

            @Override
            public void onFail(String topic, String errorCode, String requestId, String errorMsg) {
                seen.add("fail " + topic + " " + errorCode + " " + requestId);
            }
        });
        CDSS.request("trail_up", "[{\"lat\":31.2}]", "req-42");
        waitFor(() -> !seen.isEmpty());
        JSONObject upload = CdssSyncServer.get().uploads("1", "trail_up").get(0);
        assertEquals("trail_up req-42 " + upload.getString("uploadId"), seen.get(0));
        assertEquals("req-42", upload.getString("requestId"));
        assertEquals("[{\"lat\":31.2}]", upload.getString("data"));

        // A failure names the error code before the request id (the order the locus watcher passes on).
        CourierServer.stop();
        CDSS.request("trail_up", "[{\"lat\":31.3}]", "req-43");
        waitFor(() -> seen.size() == 2);
        assertEquals("fail trail_up NETWORK_ERROR req-43", seen.get(1));
    }

    @Test
    public void rowUploadCarriesItsRequestIdAndItsAnswerComesBack() throws Exception {
        startAndLogin();
        DelivererMsgTemplate t = new DelivererMsgTemplate();
        t.title = "改约";
        t.templateId = 3L;
        final String[] answer = new String[1];
        long before = System.currentTimeMillis();
        CDSSOrm.newCascadeInstance().saveAndSync(t, answerInto(answer));
        waitFor(() -> answer[0] != null);
        JSONObject row = CdssSyncServer.get().rows("1", TEMPLATES).get(2);
        assertEquals(answer[0], row.getString("uuid"));
        // The cascade ORM's request id is the time of the save.
        long requestId = Long.parseLong(row.getString("requestId"));
        assertTrue(requestId >= before && requestId <= System.currentTimeMillis());
    }
}
