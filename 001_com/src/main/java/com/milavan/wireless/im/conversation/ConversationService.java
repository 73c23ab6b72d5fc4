package com.milavan.wireless.im.conversation;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.milavan.wireless.im.IMServiceEngine;
import com.milavan.wireless.im.channel.ImException;
import com.milavan.wireless.im.contact.Contact;
import com.milavan.wireless.im.contact.ContactService;
import com.milavan.wireless.im.conversation.load.ConversationLoader;
import com.milavan.wireless.im.conversation.load.ConversationSettingLoader;
import com.milavan.wireless.im.conversation.load.GroupInfoLoader;
import com.milavan.wireless.im.conversation.load.GroupMemberLoader;
import com.milavan.wireless.im.conversation.modify.ConversationSettingModifier;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The user's conversations: loaders and a modifier for them, marking read, muting, removing and
 * topping, and unread-count listening. Conversations and member settings the server gave are kept
 * so the screens can read them at once.
 */
public class ConversationService {

    private static final String TAG = "ConversationService";

    private final IMServiceEngine mEngine;
    private final Map<String, Conversation> mConversations = new ConcurrentHashMap<>();
    /** conversation id -> member IM id -> that member's setting */
    private final Map<String, Map<Long, ConversationSetting>> mMemberSettings = new ConcurrentHashMap<>();
    private UnreadCountChangeDetailListener mUnreadListener;
    private List<UnreadCountConversation> mLastReported;

    public ConversationService(IMServiceEngine engine) {
        mEngine = engine;
    }

    public ConversationReader createReader() {
        return new ConversationReader(this);
    }

    public ConversationLoader createLoader() {
        return new ConversationLoader(this);
    }

    public GroupInfoLoader createGroupInfoLoader() {
        return new GroupInfoLoader(this);
    }

    public GroupMemberLoader createMemberLoader() {
        return new GroupMemberLoader(this);
    }

    public ConversationSettingLoader createSettingLoader() {
        return new ConversationSettingLoader(this);
    }

    public ConversationSettingModifier createModifier() {
        return new ConversationSettingModifier(this);
    }

    // ---- server calls (blocking) ----

    public Object call(String path, JSONObject body) throws ImException {
        return mEngine.getClient().call(path, body.fluentPut("userId", mEngine.currentUserId()));
    }

    /** Fetches a conversation from the server and keeps it. */
    public Conversation fetchConversation(String conversationId) throws ImException {
        JSONObject json = (JSONObject) call("/im/conversation", new JSONObject().fluentPut("conversationId", conversationId));
        return keep(Conversation.fromJson(json));
    }

    /** Fetches the user's conversations changed before the time (0: the latest), newest first. */
    public List<Conversation> fetchSessions(long before, int count) throws ImException {
        JSONArray array = (JSONArray) call("/im/conversations", new JSONObject().fluentPut("before", before).fluentPut("count", count));
        List<Conversation> result = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            result.add(keep(Conversation.fromJson(array.getJSONObject(i))));
        }
        return result;
    }

    /** Fetches the members of a conversation, keeping them and their settings. */
    public List<Contact> fetchMembers(String conversationId) throws ImException {
        JSONArray array = (JSONArray) call("/im/members", new JSONObject().fluentPut("conversationId", conversationId));
        List<Contact> members = new ArrayList<>();
        Map<Long, ConversationSetting> settings = new ConcurrentHashMap<>();
        ContactService contacts = mEngine.getContactService();
        for (int i = 0; i < array.size(); i++) {
            JSONObject json = array.getJSONObject(i);
            Contact c = ContactService.fromJson(json);
            contacts.put(c);
            members.add(contacts.createContactLoader().queryById(c.getUserId()));
            ConversationSetting s = ConversationSetting.fromJson(json.getJSONObject("setting"));
            if (s != null) {
                settings.put(c.getUserId(), s);
            }
        }
        mMemberSettings.put(conversationId, settings);
        return members;
    }

    Conversation keep(Conversation c) {
        mConversations.put(c.getConversationId(), c);
        return c;
    }

    public Conversation cached(String conversationId) {
        return conversationId == null ? null : mConversations.get(conversationId);
    }

    public void clear() {
        mConversations.clear();
        mMemberSettings.clear();
    }

    // ---- what the screens call ----

    /** A member's setting in a conversation, when the members were loaded; else null. */
    public ConversationSetting querySetting(String conversationId, Long userId) {
        Map<Long, ConversationSetting> settings = mMemberSettings.get(conversationId);
        return settings == null || userId == null ? null : settings.get(userId);
    }

    /** Mutes (or unmutes) the conversation for the user, here at once and then on the server. */
    public void muteConversation(final String conversationId, final long userId, final boolean mute) {
        Conversation c = cached(conversationId);
        if (c != null && c.getSetting() != null) {
            c.getSetting().setIsMute(mute);
        }
        mEngine.background(new Runnable() {
            @Override
            public void run() {
                try {
                    mEngine.getClient().call("/im/mute", new JSONObject().fluentPut("userId", userId)
                            .fluentPut("conversationId", conversationId).fluentPut("mute", mute));
                } catch (ImException e) {
                    mEngine.getLog().e(TAG, "mute failed: " + e.getMessage());
                }
            }
        });
    }

    /** Takes the conversation off the user's list. */
    public void removeConversation(final String conversationId) {
        mConversations.remove(conversationId);
        serverCall("/im/remove", new JSONObject().fluentPut("conversationId", conversationId));
    }

    /** Puts the conversation on top of the user's list, or back in order. */
    public void topConversation(Conversation conversation, boolean isTop) {
        conversation.setTop(isTop);
        serverCall("/im/top", new JSONObject().fluentPut("conversationId", conversation.getConversationId()).fluentPut("top", isTop));
    }

    void serverCall(final String path, final JSONObject body) {
        mEngine.background(new Runnable() {
            @Override
            public void run() {
                try {
                    call(path, body);
                } catch (ImException e) {
                    mEngine.getLog().e(TAG, path + " failed: " + e.getMessage());
                }
            }
        });
    }

    // ---- unread counts ----

    public synchronized void registerUnreadChangeDetailListener(UnreadCountChangeDetailListener listener) {
        mUnreadListener = listener;
        mLastReported = null;
    }

    public synchronized void unregisterUnreadChangeDetailListener() {
        mUnreadListener = null;
    }

    /** A conversation's unread count changed (a message came, or it was read). */
    public void onUnreadChanged(Conversation changed) {
        keep(changed);
        notifyUnread();
    }

    /** Tells the listener the counts, when they differ from what it was told last. */
    public void notifyUnread() {
        UnreadCountChangeDetailListener listener;
        List<UnreadCountConversation> counts = new ArrayList<>();
        Map<String, Serializable> data = new HashMap<>();
        for (Conversation c : mConversations.values()) {
            if (c.getUnReadCount() > 0) {
                counts.add(new UnreadCountConversation(c));
                data.put(c.getConversationId(), c.getUnReadCount());
            }
        }
        synchronized (this) {
            listener = mUnreadListener;
            if (listener == null || same(counts, mLastReported)) {
                return;
            }
            mLastReported = counts;
        }
        mEngine.broadcast("im.unread.change", data);
        listener.onChange(counts);
    }

    private static boolean same(List<UnreadCountConversation> a, List<UnreadCountConversation> b) {
        if (b == null || a.size() != b.size()) {
            return false;
        }
        Map<String, Integer> counts = new HashMap<>();
        for (UnreadCountConversation u : b) {
            counts.put(u.getConversationId(), u.getUnreadCount());
        }
        for (UnreadCountConversation u : a) {
            Integer n = counts.get(u.getConversationId());
            if (n == null || n != u.getUnreadCount()) {
                return false;
            }
        }
        return true;
    }
}
