package com.milavan.wireless.cdss;

import static com.milavan.wireless.cdss.CdssTestSupport.foreground;
import static com.milavan.wireless.cdss.CdssTestSupport.login;
import static com.milavan.wireless.cdss.CdssTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.milavan.sdk.msg.DoradoTopic;
import com.milavan.sdk.msg.template.orm.DelivererMsgTemplate;
import com.milavan.sdk.msg.template.orm.DelivererMsgTemplateStore;
import com.milavan.stub.server.cdss.CdssSyncServer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/**
 * The Weex module CNCDorado as a page calls it, over the synced template topic.
 */
@RunWith(RobolectricTestRunner.class)
public class DoradoModuleTest {

    private static final String TEMPLATES = DoradoTopic.MSG_TEMPLATE;
    private WXSDKInstance mPage;

    @Before
    public void setUp() throws Exception {
        CdssTestSupport.startFresh();
        mPage = new WXSDKInstance(RuntimeEnvironment.getApplication());
        foreground();
        login();
        waitFor(() -> new DelivererMsgTemplateStore().query().size() == 2);
    }

    @After
    public void tearDown() {
        CdssTestSupport.stop();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> call(String method, JSONObject args) {
        final Object[] answer = new Object[1];
        mPage.callModuleMethod("CNCDorado", method, args.toJSONString(), new JSCallback() {
            @Override
            public void invoke(Object data) {
                answer[0] = data;
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                answer[0] = data;
            }
        });
        return (Map<String, Object>) answer[0];
    }

    @Test
    public void pageQueriesSavesAndDeletesTheCouriersTemplates() throws Exception {
        Map<String, Object> found = call("query", new JSONObject().fluentPut("topic", TEMPLATES).fluentPut("where", "WHERE template_id=2"));
        assertEquals(Boolean.TRUE, found.get("success"));
        List<DelivererMsgTemplate> rows = (List<DelivererMsgTemplate>) found.get("data");
        assertEquals(1, rows.size());
        assertEquals("t2.1", rows.get(0).uuid);
        JSONObject row = new JSONObject().fluentPut("dorado_uuid", "t2.1").fluentPut("title", "派送中(页)").fluentPut("content", "今天送到")
                .fluentPut("template_id", 2).fluentPut("sort", 50);
        assertEquals(Boolean.TRUE, call("save", new JSONObject().fluentPut("topic", TEMPLATES).fluentPut("doradoData", row.toJSONString())).get("success"));
        assertEquals("派送中(页)", new DelivererMsgTemplateStore().query(2).title);
        assertEquals(2, new DelivererMsgTemplateStore().query().size());
        waitFor(() -> "派送中(页)".equals(CdssSyncServer.get().rows("1", TEMPLATES).get(1).getJSONObject("data").getString("title")));

        assertEquals(Boolean.TRUE, call("delete", new JSONObject().fluentPut("topic", TEMPLATES)
                .fluentPut("doradoData", new JSONObject().fluentPut("dorado_uuid", "t1.1").toJSONString())).get("success"));
        assertEquals(null, new DelivererMsgTemplateStore().query(1));

        // Another courier logs in on this phone: the first courier's rows stay but are not seen.
        login("100002", "10020001", "654321");
        waitFor(() -> new DelivererMsgTemplateStore().query().size() == 3);
        List<DelivererMsgTemplate> theirs = (List<DelivererMsgTemplate>) call("query",
                new JSONObject().fluentPut("topic", TEMPLATES).fluentPut("where", "order by sort")).get("data");
        assertEquals(2, theirs.size());
        assertEquals("t2.2", theirs.get(0).uuid);
        assertEquals("2", theirs.get(1).userId);

        Map<String, Object> refused = call("query", new JSONObject().fluentPut("topic", "nope").fluentPut("where", ""));
        assertEquals(Boolean.FALSE, refused.get("success"));
        assertEquals("未知的topic: nope", refused.get("error"));
    }
}
