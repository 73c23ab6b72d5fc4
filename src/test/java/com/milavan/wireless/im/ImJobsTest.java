package com.milavan.wireless.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.sdk.msg.MessageActivity;
import com.milavan.stub.server.im.ImServer;
import com.milavan.wireless.adapter.AdapterManager;
import com.milavan.wireless.adapter.img.IImageAdapter;
import com.milavan.wireless.adapter.impl.img.ImageLoaderAdapter;
import com.milavan.wireless.im.contact.Contact;
import com.milavan.wireless.im.module.media.AudioRecordModule;
import com.milavan.wireless.im.ui.R;
import com.milavan.wireless.im.ui.conversation.setting.SessionMemberActivity;
import com.milavan.wireless.im.ui.emoticon.view.EmoticonPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat jobs from the program's start: the engine logged in with the courier, chats opened by
 * the route key (by id, and by a link the account exchange turns into a session), sending,
 * paging, mentions, emoticons and voice messages against the IM server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ImJobsTest extends ImPages {

    private static Map<String, String> extras(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    private static RecyclerView list(MessageActivity chat) {
        return (RecyclerView) chat.findViewById(R.id.message_list);
    }

    private static String lastText(ImServer server, long conversationId) {
        List<JSONObject> messages = server.messages(conversationId);
        return JSON.parseObject(messages.get(messages.size() - 1).getString("content")).getString("text");
    }

    @Test
    public void startLogsTheEngineInForTheCourier() {
        assertEquals(Long.valueOf(10001), IMServiceEngine.getInstance().currentContact().getUserId());
        assertEquals(Long.valueOf(1), IMServiceEngine.getInstance().currentContact().getCnUserId());
        assertTrue(AdapterManager.getInstance().findAdapter(IImageAdapter.class) instanceof ImageLoaderAdapter);
        assertNotNull(IMServiceEngine.getInstance().getStatisticsModule());
    }

    @Test
    public void chatOpenedByItsIdAloneShowsTheConversation() throws Exception {
        Intent intent = new Intent(mApp, MessageActivity.class).putExtra("conversationId", "42")
                .putExtra("conversationType", "p2p").putExtra("receiverNick", "王五");
        MessageActivity chat = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        waitFor(() -> list(chat).getAdapter().getItemCount() == 2);
        assertFalse(chat.isFinishing());
    }

    @Test
    public void chatOpenedByKeySendsTextAndShowsTheReply() throws Exception {
        MessageActivity chat = openChat("my_conversation?sendStrategy=im&title=王五&mobile=13900000001",
                extras("conversationId", "42", "conversationType", "p2p", "receiverNick", "王五"));
        waitFor(() -> list(chat).getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("快递到了吗？", "下午送到"), rows(list(chat)));
        assertEquals("王五", ((TextView) chat.findViewById(com.milavan.messagecenter.R.id.im_toolbar_title)).getText().toString());
        assertEquals(View.VISIBLE, chat.findViewById(com.milavan.messagecenter.R.id.im_cellphone).getVisibility());
        assertEquals(View.GONE, chat.findViewById(com.milavan.messagecenter.R.id.im_setting).getVisibility());

        ((EditText) chat.findViewById(R.id.im_send_input)).setText("明天上午到");
        chat.findViewById(R.id.im_send_button).performClick();
        waitFor(() -> list(chat).getAdapter().getItemCount() == 4);
        assertEquals(Arrays.asList("快递到了吗？", "下午送到", "明天上午到", "好的，谢谢！"), rows(list(chat)));
        assertEquals("", ((EditText) chat.findViewById(R.id.im_send_input)).getText().toString());
        List<JSONObject> stored = ImServer.get().messages(42);
        JSONObject sent = stored.get(stored.size() - 2);
        // The send strategy and the extend of the screen's and the chat's pipelines went with it.
        assertEquals(1, sent.getIntValue("sendStrategy"));
        JSONObject extend = JSON.parseObject(sent.getString("extend"));
        assertEquals("13900000001", extend.getString("mobile"));
        assertEquals("courier", extend.getString("appCode"));

        // One number: the call button opens the dialer.
        chat.findViewById(com.milavan.messagecenter.R.id.im_cellphone).performClick();
        Intent dial = shadowOf(chat).getNextStartedActivity();
        assertEquals("tel:13900000001", dial.getDataString());
    }

    @Test
    public void linkExchangedForASessionSendsTheOrderCardOnce() throws Exception {
        MessageActivity chat = openChat("my_conversation?mailNo=M1&namespace=take_express_list&mobile=ENC-2b6d04e8&openSource=list&address=X路1号", null);
        waitFor(() -> !ImServer.get().messages(1001).isEmpty() || chat.isFinishing());
        assertFalse(chat.isFinishing());
        waitFor(() -> list(chat).getAdapter() != null && list(chat).getAdapter().getItemCount() == 1);
        assertEquals(Collections.singletonList("订单信息\n收件地址：X路1号\n运单号 M1"), rows(list(chat)));
        assertEquals("赵六", ((TextView) chat.findViewById(com.milavan.messagecenter.R.id.im_toolbar_title)).getText().toString());
        JSONObject card = ImServer.get().messages(1001).get(0);
        assertEquals("navigation", card.getString("type"));
        assertEquals(2, card.getIntValue("sendStrategy"));
        assertEquals("M1", JSON.parseObject(card.getString("extend")).getString("mailNo"));
        // The receiver is reached by SMS: the chat says so.
        assertTrue(rows((RecyclerView) chat.findViewById(R.id.message_list)).size() == 1);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.label_view_container).getVisibility());

        // Several numbers: the call button offers a picker.
        chat.findViewById(com.milavan.messagecenter.R.id.im_cellphone).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, picker.getListView().getAdapter().getCount());

        // The screen re-created keeps the card sent.
        chat.recreate();
        waitFor(() -> true);
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(1, ImServer.get().messages(1001).size());
    }

    @Test
    public void linkTheServerCannotExchangeClosesTheChat() throws Exception {
        MessageActivity chat = openChat("my_conversation?mobile=ENC-unknown&openSource=list", null);
        waitFor(chat::isFinishing);
    }

    private static android.widget.ImageView avatar(RecyclerView list, int row) {
        return (android.widget.ImageView) laidOut(list).getChildAt(row).findViewById(R.id.im_msg_avatar);
    }

    @Test
    public void avatarsAndPicturesLoadFromTheirUrls() throws Exception {
        java.io.File png = new java.io.File(mApp.getCacheDir(), "picked.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 6, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        MessageActivity chat = openChat("my_conversation?title=王五", extras("conversationId", "42", "conversationType", "p2p",
                "receiverAvatar", android.net.Uri.fromFile(png).toString()));
        waitFor(() -> list(chat).getAdapter().getItemCount() == 2);
        // 王五's avatar loads; the courier's own (an address not reached here) leaves the placeholder.
        waitFor(() -> avatar(list(chat), 0).getDrawable() != null);
        assertEquals(null, avatar(list(chat), 1).getDrawable());

        // A picture picked on the "+" board is uploaded, sent and shown from the stand-in's URL.
        chat.findViewById(R.id.im_send_plus).performClick();
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        waitFor(() -> {
            chat.getWindow().getDecorView().findViewsWithText(found, "图片", View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        found.get(0).performClick();
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(png)));
        waitFor(() -> ImServer.get().messages(42).size() >= 3);
        String url = JSON.parseObject(ImServer.get().messages(42).get(2).getString("content")).getString("url");
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/im/file/"));
        waitFor(() -> list(chat).getAdapter().getItemCount() >= 3 && ((android.widget.ImageView) ((ViewGroup) laidOut(list(chat))
                .getChildAt(2).findViewById(R.id.im_msg_content)).getChildAt(0)).getDrawable() != null);
    }

    @Test
    public void groupChatPagesMentionsAndDeletesAMentionWhole() throws Exception {
        MessageActivity chat = openChat("my_conversation?title=派件群",
                extras("conversationId", "100", "conversationType", "group"));
        waitFor(() -> list(chat).getAdapter().getItemCount() == 10);
        // The shown rows are marked read on the server by a background call.
        waitFor(() -> "派件群(4)".equals(((TextView) chat.findViewById(com.milavan.messagecenter.R.id.im_toolbar_title)).getText().toString())
                && ImServer.get().memberState(100, 10001).getIntValue("unread") == 0);
        assertEquals(View.VISIBLE, chat.findViewById(com.milavan.messagecenter.R.id.im_setting).getVisibility());
        assertEquals("今日派件请按时签收", ((TextView) chat.findViewById(R.id.im_group_notice_content)).getText().toString());
        assertEquals("2条新消息", ((TextView) chat.findViewById(R.id.unreadCount)).getText().toString());
        assertEquals(0, ImServer.get().memberState(100, 10001).getIntValue("unread"));

        // Pulling down loads the three older messages above.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) chat.findViewById(R.id.msg_sfl);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitFor(() -> list(chat).getAdapter().getItemCount() == 13);
        assertEquals("早上好", rows(list(chat)).get(0));

        // '@' opens the member picker without the user; the pick is put in as a mention.
        EditText input = (EditText) chat.findViewById(R.id.im_send_input);
        input.setText("你好");
        input.setSelection(2);
        input.getText().insert(2, "@");
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(1L, pick.getLongExtra("excludeUserId", 0));
        SessionMemberActivity members = Robolectric.buildActivity(SessionMemberActivity.class, pick).setup().get();
        RecyclerView memberList = (RecyclerView) members.findViewById(R.id.recyMember);
        waitFor(() -> memberList.getAdapter().getItemCount() == 4);
        laidOut(memberList).getChildAt(2).performClick();
        Contact picked = (Contact) shadowOf(members).getResultIntent().getSerializableExtra("contact");
        assertEquals("四哥", picked.getNick());
        shadowOf(chat).receiveResult(pick, android.app.Activity.RESULT_OK, shadowOf(members).getResultIntent());
        assertEquals("你好@四哥 ", input.getText().toString());

        // DEL at the mention's end removes it whole, and nothing more.
        input.setSelection(input.length());
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        assertEquals("你好", input.getText().toString());

        input.getText().insert(2, "@");
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra("contact", picked));
        input.getText().append("三点见");
        chat.findViewById(R.id.im_send_button).performClick();
        waitFor(() -> "你好@四哥 三点见".equals(lastText(ImServer.get(), 100)));
        JSONObject at = ImServer.get().messages(100).get(ImServer.get().messages(100).size() - 1);
        assertEquals("at", at.getString("type"));
        assertEquals(Collections.singletonList(10002), JSON.parseObject(at.getString("content")).getJSONArray("atUserIds"));
    }

    @Test
    public void mentionMovedByTextTypedBeforeItIsDeletedWholeAndSent() throws Exception {
        MessageActivity chat = openChat("my_conversation?title=派件群",
                extras("conversationId", "100", "conversationType", "group"));
        waitFor(() -> list(chat).getAdapter().getItemCount() == 10);
        Contact fourth = new Contact();
        fourth.setUserId(10002L);
        fourth.setNick("四哥");
        EditText input = (EditText) chat.findViewById(R.id.im_send_input);
        input.setText("三点");
        input.getText().insert(2, "@");
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra("contact", fourth));
        input.getText().insert(0, "你好");
        assertEquals("你好三点@四哥 ", input.getText().toString());
        input.setSelection(input.length());
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        assertEquals("你好三点", input.getText().toString());

        input.getText().insert(4, "@");
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra("contact", fourth));
        input.getText().insert(0, "，");
        input.getText().append("见");
        chat.findViewById(R.id.im_send_button).performClick();
        waitFor(() -> "，你好三点@四哥 见".equals(lastText(ImServer.get(), 100)));
        JSONObject at = ImServer.get().messages(100).get(ImServer.get().messages(100).size() - 1);
        assertEquals("at", at.getString("type"));
        assertEquals(Collections.singletonList(10002), JSON.parseObject(at.getString("content")).getJSONArray("atUserIds"));
    }

    /** The unread-count label under the courier's last message, with the group chat opened afresh. */
    private String lastUnreadLabel() throws Exception {
        MessageActivity chat = openChat("my_conversation?title=派件群", extras("conversationId", "100", "conversationType", "group"));
        waitFor(() -> list(chat).getAdapter().getItemCount() == 10);
        RecyclerView rows = laidOut(list(chat));
        return ((TextView) rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.im_msg_unread)).getText().toString();
    }

    @Test
    public void groupMessageCountsTheMembersWhoHaveNotReadIt() throws Exception {
        MessageActivity chat = openChat("my_conversation?title=派件群", extras("conversationId", "100", "conversationType", "group"));
        waitFor(() -> list(chat).getAdapter().getItemCount() == 10);
        ((EditText) chat.findViewById(R.id.im_send_input)).setText("五点集合");
        chat.findViewById(R.id.im_send_button).performClick();
        waitFor(() -> "五点集合".equals(lastText(ImServer.get(), 100)));
        assertEquals("3人未读", lastUnreadLabel());
        ImServer.handle("/im/read", "{\"userId\":10002,\"conversationId\":100}", 18080);
        assertEquals("2人未读", lastUnreadLabel());
    }

    @Test
    public void emoticonsGoInAsPicturesAndDeleteOneAtATime() throws Exception {
        MessageActivity chat = openChat("my_conversation?title=王五",
                extras("conversationId", "42", "conversationType", "p2p"));
        waitFor(() -> list(chat).getAdapter().getItemCount() == 2);
        chat.findViewById(R.id.im_send_emoticon).performClick();
        ViewGroup board = (ViewGroup) chat.findViewById(R.id.im_send_emoticon_board);
        waitFor(() -> board.getChildCount() > 0);
        EmoticonPanel panel = (EmoticonPanel) ((ViewGroup) board.getChildAt(0)).getChildAt(0);
        panel.getChildAt(0).performClick();
        panel.getChildAt(1).performClick();
        EditText input = (EditText) chat.findViewById(R.id.im_send_input);
        assertEquals("/:^_^/:^$^", input.getText().toString());
        assertEquals(2, input.getText().getSpans(0, input.length(), ImageSpan.class).length);

        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        assertEquals("/:^_^", input.getText().toString());
    }

    @Test
    public void heldRecordingIsSentAsAVoiceMessage() throws Exception {
        shadowOf(mApp).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        MessageActivity chat = openChat("my_conversation?title=王五",
                extras("conversationId", "42", "conversationType", "p2p"));
        waitFor(() -> list(chat).getAdapter().getItemCount() == 2);
        chat.findViewById(R.id.im_send_voice_switch).performClick();
        View button = chat.findViewById(R.id.im_send_record);
        assertEquals(View.VISIBLE, button.getVisibility());

        // A tap without holding is too short.
        button.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(ImServer.get().messages(42).size() == 2);

        // The microphone hears 3 s of sound, then nothing more.
        ByteArrayInputStream sound = new ByteArrayInputStream(new byte[3 * AudioRecordModule.BYTES_PER_SECOND]);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                int n = sound.read(data, offset, size);
                if (n <= 0) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        return 0;
                    }
                }
                return Math.max(n, 0);
            }
        });
        button.performLongClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.record_dialog).getVisibility());
        waitFor(() -> sound.available() == 0);
        button.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        waitFor(() -> ImServer.get().messages(42).size() >= 3);
        JSONObject voice = ImServer.get().messages(42).get(2);
        assertEquals("audio", voice.getString("type"));
        assertEquals(3, JSON.parseObject(voice.getString("content")).getIntValue("duration"));
        waitFor(() -> rows(list(chat)).contains("3″ ◀"));
        assertEquals(View.GONE, chat.findViewById(R.id.record_dialog).getVisibility());
    }

    @Test
    public void failedSendToastsAndKeepsTheMessageToSendAgain() throws Exception {
        MessageActivity chat = openChat("my_conversation?title=王五",
                extras("conversationId", "42", "conversationType", "p2p"));
        waitFor(() -> list(chat).getAdapter().getItemCount() == 2);
        com.milavan.stub.server.CourierServer.stop();
        ((EditText) chat.findViewById(R.id.im_send_input)).setText("在吗");
        chat.findViewById(R.id.im_send_button).performClick();
        waitFor(() -> "消息发送失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(rows(list(chat)).contains("在吗"));
    }
}
