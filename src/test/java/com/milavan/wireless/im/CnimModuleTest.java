package com.milavan.wireless.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.milavan.sdk.im.IMWXModule;
import com.milavan.sdk.msg.MessageActivity;
import com.milavan.stub.server.im.ImServer;
import com.milavan.wireless.im.conversation.Conversation;
import com.milavan.wireless.im.conversation.UnreadCountConversation;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The CNIM Weex module as a page calls it: the conversation list, opening a chat from a link, and
 * the unread-count listener answering through the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class CnimModuleTest extends ImPages {

    private final List<Map<String, Object>> answers = new ArrayList<>();

    private final JSCallback callback = new JSCallback() {
        @Override
        @SuppressWarnings("unchecked")
        public void invoke(Object data) {
            answers.add((Map<String, Object>) data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            invoke(data);
        }
    };

    private WXSDKInstance page() throws Exception {
        if (WXSDKEngine.getModuleClass("CNIM") == null) {
            // As WeexManager.init registers it at the start.
            WXSDKEngine.registerModule("CNIM", IMWXModule.class);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        return new WXSDKInstance(host);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void listConversationAnswersTheSessions() throws Exception {
        page().callModuleMethod("CNIM", "listConversation", callback);
        assertEquals(true, answers.get(0).get("success"));
        List<Conversation> sessions = (List<Conversation>) answers.get(0).get("data");
        assertEquals(2, sessions.size());
        assertEquals("派件群", sessions.get(0).getTitle());
    }

    @Test
    public void openConversationOpensTheChatFromTheLink() throws Exception {
        page().callModuleMethod("CNIM", "openConversation",
                new JSONObject().fluentPut("link", "https://m.example/chat?mobile=ENC-7f3a91c2&openSource=list")
                        .fluentPut("mailNo", "M9").toJSONString(), callback);
        Intent chat = shadowOf(mApp).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("M9", chat.getData().getQueryParameter("mailNo"));
        assertEquals("take_express_list", chat.getData().getQueryParameter("namespace"));
        assertEquals("ENC-7f3a91c2", chat.getData().getQueryParameter("mobile"));

        // A link without a query adds nothing after the namespace.
        page().callModuleMethod("CNIM", "openConversation",
                new JSONObject().fluentPut("link", "https://m.example/chat").fluentPut("mailNo", "M9").toJSONString(), callback);
        assertEquals("mailNo=M9&namespace=take_express_list",
                shadowOf(mApp).getNextStartedActivity().getData().getEncodedQuery());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void unreadListenerAnswersEachChangeUntilUnregistered() throws Exception {
        WXSDKInstance page = page();
        IMServiceEngine.getInstance().getConversationService().createLoader().querySession(0, 10);
        page.callModuleMethod("CNIM", "registerUnreadCountListener", callback);
        ImServer.handle("/im/admin/say", new JSONObject().fluentPut("userId", 10003).fluentPut("conversationId", 100)
                .fluentPut("text", "开会").toJSONString(), 18080);
        waitFor(() -> !answers.isEmpty());
        List<UnreadCountConversation> counts = (List<UnreadCountConversation>) answers.get(0).get("data");
        assertEquals(3, counts.get(0).getUnreadCount());

        page.callModuleMethod("CNIM", "unregisterUnreadCountListener");
        ImServer.handle("/im/admin/say", new JSONObject().fluentPut("userId", 10003).fluentPut("conversationId", 100)
                .fluentPut("text", "三点").toJSONString(), 18080);
        Thread.sleep(1500);
        waitFor(() -> true);
        assertEquals(1, answers.size());
        assertTrue(ImServer.get().memberState(100, 10001).getIntValue("unread") == 4);
    }
}
