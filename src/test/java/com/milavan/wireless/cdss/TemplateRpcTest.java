package com.milavan.wireless.cdss;

import static com.milavan.wireless.cdss.CdssTestSupport.foreground;
import static com.milavan.wireless.cdss.CdssTestSupport.login;
import static com.milavan.wireless.cdss.CdssTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.milavan.sdk.msg.DoradoTopic;
import com.milavan.sdk.msg.template.orm.DelivererMsgTemplateStore;
import com.milavan.sdk.msg.template.rpc.delete.TopMsgTemplateDeleteRPC;
import com.milavan.sdk.msg.template.rpc.send.TopAmsTemplateRPC;
import com.milavan.stub.server.CourierServer;
import com.milavan.stub.server.cdss.CdssSyncServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import workflow.action.EndAction;

/**
 * The courier SMS template calls to the server, over the synced template table.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateRpcTest {

    private final DelivererMsgTemplateStore mStore = new DelivererMsgTemplateStore();

    @Before
    public void setUp() throws Exception {
        CdssTestSupport.startFresh();
        foreground();
        login();
        waitFor(() -> mStore.query().size() == 2);
    }

    @After
    public void tearDown() {
        CdssTestSupport.stop();
    }

    private Boolean delete(long templateId) throws Exception {
        final Boolean[] result = new Boolean[1];
        TopMsgTemplateDeleteRPC.delete(templateId, new EndAction<Boolean>() {
            @Override
            public void end(Boolean arg) {
                result[0] = arg;
            }
        });
        waitFor(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void deleteGoesLocallyOnlyOnceTheServerSaysYes() throws Exception {
        assertFalse(delete(99));
        assertEquals(2, mStore.query().size());

        assertTrue(delete(1));
        assertNull(mStore.query(1));
        assertEquals(1, CdssSyncServer.get().rows("1", DoradoTopic.MSG_TEMPLATE).size());

        // A server that cannot be reached: the action hears false and the template stays.
        CourierServer.stop();
        assertFalse(delete(2));
        assertEquals(1, mStore.query().size());
    }

    @Test
    public void assembleGivesOneTextPerWaybill() throws Exception {
        final Object[] answer = new Object[1];
        TopAmsTemplateRPC.Callback callback = new TopAmsTemplateRPC.Callback() {
            @Override
            public void onSuccess(String[] contents) {
                answer[0] = contents;
            }

            @Override
            public void onError(Throwable throwable) {
                answer[0] = throwable;
            }
        };
        TopAmsTemplateRPC.assemble(2, Arrays.asList("880000000007", "880000000008"), "13800000009", callback);
        waitFor(() -> answer[0] != null);
        assertEquals(Arrays.asList("您的快件880000000007正在派送，请保持电话畅通。", "您的快件880000000008正在派送，请保持电话畅通。"),
                Arrays.asList((String[]) answer[0]));

        answer[0] = null;
        TopAmsTemplateRPC.assemble(77, null, "13800000009", callback);
        waitFor(() -> answer[0] != null);
        assertEquals("模板不存在", ((Throwable) answer[0]).getMessage());
    }
}
