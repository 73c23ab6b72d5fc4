package com.milavan.wireless.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.milavan.stub.server.im.ImServer;
import com.milavan.wireless.im.contact.Contact;
import com.milavan.wireless.im.conversation.Conversation;
import com.milavan.wireless.im.conversation.ConversationService;
import com.milavan.wireless.im.conversation.UnreadCountConversation;
import com.milavan.wireless.im.support.strategy.AvatarStrategy;
import com.milavan.wireless.im.ui.R;
import com.milavan.wireless.im.ui.conversation.SessionContract;
import com.milavan.wireless.im.ui.conversation.SessionPresenter;
import com.milavan.wireless.im.ui.conversation.setting.ConversationDisplayNameChangeActivity;
import com.milavan.wireless.im.ui.conversation.setting.ConversationSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The conversation settings screens, the conversation list's presenter, unread counts and
 * generated avatars, against the IM server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ImSettingsTest extends ImPages {

    private ConversationSettingActivity openSettings() throws Exception {
        ConversationSettingActivity settings = Robolectric.buildActivity(ConversationSettingActivity.class,
                new Intent(mApp, ConversationSettingActivity.class).putExtra("conversationId", "100")).setup().get();
        waitFor(() -> "派件群".equals(((TextView) settings.findViewById(R.id.session_title)).getText().toString()));
        return settings;
    }

    @Test
    public void muteRowMutesOnTheServerAndTellsTheChat() throws Exception {
        ConversationSettingActivity settings = openSettings();
        assertEquals("示例网点派件群", ((TextView) settings.findViewById(R.id.session_desc)).getText().toString());
        assertEquals("三哥(派件)", ((TextView) settings.findViewById(R.id.session_display_name)).getText().toString());
        RecyclerView members = (RecyclerView) settings.findViewById(R.id.session_members);
        waitFor(() -> members.getAdapter().getItemCount() == 4);
        List<String> heard = new ArrayList<>();
        LocalBroadcastManager.getInstance(settings).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getStringExtra("conversationId"));
            }
        }, new IntentFilter("im.conversation.setting"));

        settings.findViewById(R.id.layout_session_mute).performClick();
        assertTrue(((CheckBox) settings.findViewById(R.id.session_mute)).isChecked());
        waitFor(() -> heard.equals(Collections.singletonList("100")));
        waitFor(() -> ImServer.get().memberState(100, 10001).getBooleanValue("mute"));

        settings.findViewById(R.id.session_mute).performClick();
        waitFor(() -> !ImServer.get().memberState(100, 10001).getBooleanValue("mute"));
    }

    @Test
    public void displayNameIsChangedOnTheServerAndReturned() throws Exception {
        ConversationSettingActivity settings = openSettings();
        settings.findViewById(R.id.layout_session_display_name).performClick();
        Intent change = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals("三哥(派件)", change.getStringExtra("displayName"));
        ConversationDisplayNameChangeActivity page = Robolectric.buildActivity(ConversationDisplayNameChangeActivity.class, change)
                .setup().get();
        EditText name = (EditText) page.findViewById(R.id.txtName);
        waitFor(() -> "三哥(派件)".equals(name.getText().toString()));

        // The server refuses an empty name: the page stays.
        page.findViewById(R.id.imgDelete).performClick();
        page.findViewById(R.id.toolbar_finish).performClick();
        Thread.sleep(300);
        waitFor(() -> true);
        assertFalse(page.isFinishing());

        name.setText("老张");
        page.findViewById(R.id.toolbar_finish).performClick();
        waitFor(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("老张", shadowOf(page).getResultIntent().getStringExtra("displayName"));
        assertEquals("老张", ImServer.get().memberState(100, 10001).getString("displayName"));
        shadowOf(settings).receiveResult(change, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        assertEquals("老张", ((TextView) settings.findViewById(R.id.session_display_name)).getText().toString());
    }

    @Test
    public void sessionPresenterLoadsPagesTopsAndDeletes() throws Exception {
        List<List<Conversation>> updates = new ArrayList<>();
        List<List<Conversation>> appends = new ArrayList<>();
        SessionPresenter presenter = new SessionPresenter(new SessionContract.View() {
            @Override
            public void appendSession(List<Conversation> list) {
                appends.add(list);
            }

            @Override
            public void updateSession(List<Conversation> list) {
                updates.add(list);
            }
        }, () -> IMServiceEngine.getInstance().getConversationService());
        presenter.loadSession(1);
        waitFor(() -> updates.size() == 1);
        // Newest first: the group spoke last.
        assertEquals("100", updates.get(0).get(0).getConversationId());
        assertEquals(2, updates.get(0).get(0).getUnReadCount());
        presenter.loadMoreSession(updates.get(0).get(0).getModifyTime(), 10);
        waitFor(() -> appends.size() == 1);
        assertEquals("王五", appends.get(0).get(0).getTitle());

        presenter.topConversation(appends.get(0).get(0), true);
        waitFor(() -> ImServer.get().memberState(42, 10001).getBooleanValue("top"));
        presenter.loadSession(5);
        waitFor(() -> updates.size() == 2);
        assertEquals("42", updates.get(1).get(0).getConversationId());

        presenter.delete(updates.get(1).get(0));
        waitFor(() -> ImServer.get().memberState(42, 10001).getBooleanValue("removed"));
        presenter.loadSession(5);
        waitFor(() -> updates.size() == 3);
        assertEquals(1, updates.get(2).size());
    }

    @Test
    public void unreadCountsFollowWhatArrivesAndWhatIsRead() throws Exception {
        ConversationService conversations = IMServiceEngine.getInstance().getConversationService();
        conversations.createLoader().querySession(0, 10);
        List<List<UnreadCountConversation>> heard = new ArrayList<>();
        conversations.registerUnreadChangeDetailListener(heard::add);
        ImServer.handle("/im/admin/say", new JSONObject().fluentPut("userId", 20001).fluentPut("conversationId", 42)
                .fluentPut("text", "到了吗").toJSONString(), 18080);
        waitFor(() -> !heard.isEmpty());
        UnreadCountConversation p2p = null;
        for (UnreadCountConversation u : heard.get(0)) {
            p2p = "42".equals(u.getConversationId()) ? u : p2p;
        }
        assertEquals(1, p2p.getUnreadCount());
        assertEquals(2, heard.get(0).size());

        conversations.createReader().read("42");
        waitFor(() -> heard.size() == 2);
        assertEquals(Collections.singletonList("100"), Collections.singletonList(heard.get(1).get(0).getConversationId()));
        waitFor(() -> ImServer.get().memberState(42, 10001).getIntValue("unread") == 0);
    }

    @Test
    public void generatedAvatarIsUploadedOnce() throws Exception {
        AvatarStrategy avatars = AvatarStrategy.getInstance();
        avatars.initialize(Collections.emptyMap());
        Contact contact = new Contact();
        contact.setUserId(20002L);
        contact.setName("赵六");
        avatars.generateAvatar(contact);
        Context context = IMServiceEngine.getInstance().getGlobalContext();
        waitFor(() -> context.getSharedPreferences("milavan_im_avatar_config", Context.MODE_PRIVATE).getBoolean("20002", false));
        assertEquals("https://avatar-host.example/nbfriend/im_avatar_100", AvatarStrategy.groupAvatar("100"));
    }
}
