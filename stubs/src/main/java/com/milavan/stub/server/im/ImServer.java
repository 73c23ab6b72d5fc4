/*
 * Stand-in for the IM server that the app's IM engine talks to (the real one is a vendor service
 * that can't be had here). It holds users, conversations (P2P and group: members, each member's
 * setting, unread count, removed/top flags; the group notice) and messages, seeded from
 * im-server-data.json, and answers the engine's requests under /im/ (login, conversations,
 * conversation, members, messages, send, sync, read, mute, displayName, remove, top, upload,
 * file). A message sent to a conversation is delivered to its other members: their unread count
 * grows and their next /im/sync brings it; each message's unreadCount is the number of its other
 * members who have not read the conversation since. In a P2P chat a member with an "autoReply" answers
 * each message from someone else with that text. /im/admin/say lets another member write (another device). Through
 * the TOP gateway (CourierState.mtop) it also answers the account exchange API_CONVERT: a
 * receiver id or an encrypted mobile becomes the P2P conversation of the courier with that
 * person.
 */
package com.milavan.stub.server.im;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class ImServer {

    public static final String API_CONVERT = "mtop.milavan.im.account.convert";

    private static ImServer sInstance = new ImServer();

    private final Map<Long, JSONObject> mUsers = new LinkedHashMap<>();
    private final Map<Long, Conv> mConvs = new LinkedHashMap<>();
    private final List<JSONObject> mMessages = new ArrayList<>();
    private final Map<String, byte[]> mFiles = new HashMap<>();
    private long mSeq;
    private long mNextId = 1;
    /** New P2P conversations are numbered from here. */
    private long mNextConv = 1001;
    private long mLastTime;

    static class Member {
        long userId;
        String role;
        String displayName;
        boolean mute;
        int unread;
        /** The member has read the conversation's messages up to this seq. */
        long readSeq;
        boolean removed;
        boolean top;
    }

    static class Conv {
        long id;
        String type;
        String title;
        String description;
        String icon;
        JSONObject notice;
        long modifyTime;
        String lastMessage = "";
        final Map<Long, Member> members = new LinkedHashMap<>();
    }

    /** Fresh state from the seed (called when the courier server starts). */
    public static synchronized void reset() {
        sInstance = new ImServer();
    }

    public static synchronized ImServer get() {
        return sInstance;
    }

    private ImServer() {
        JSONObject seed;
        try (InputStream in = ImServer.class.getClassLoader().getResourceAsStream("im-server-data.json")) {
            seed = JSON.parseObject(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        for (Object o : seed.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            mUsers.put(u.getLong("userId"), u);
        }
        for (Object o : seed.getJSONArray("conversations")) {
            JSONObject c = (JSONObject) o;
            Conv conv = new Conv();
            conv.id = c.getLongValue("conversationId");
            conv.type = c.getString("type");
            conv.title = c.getString("title");
            conv.description = c.getString("description");
            conv.icon = c.getString("icon");
            conv.notice = c.getJSONObject("notice");
            for (Object mo : c.getJSONArray("members")) {
                JSONObject m = (JSONObject) mo;
                Member member = new Member();
                member.userId = m.getLongValue("userId");
                member.role = m.getString("role");
                member.displayName = m.getString("displayName");
                member.unread = m.getIntValue("unread");
                conv.members.put(member.userId, member);
            }
            mConvs.put(conv.id, conv);
        }
        long now = System.currentTimeMillis();
        for (Object o : seed.getJSONArray("messages")) {
            JSONObject m = (JSONObject) o;
            JSONObject message = new JSONObject().fluentPut("conversationId", m.getLong("conversationId"))
                    .fluentPut("authorUserId", m.getLong("authorUserId")).fluentPut("type", "text")
                    .fluentPut("content", new JSONObject().fluentPut("text", m.getString("text")).toJSONString());
            store(mConvs.get(m.getLong("conversationId")), message, now - m.getLongValue("minutesAgo") * 60000L, false);
        }
        // A member has read all but the last "unread" seed messages of the others.
        for (Conv c : mConvs.values()) {
            for (Member member : c.members.values()) {
                List<Long> others = new ArrayList<>();
                for (JSONObject m : mMessages) {
                    if (m.getLongValue("conversationId") == c.id && m.getLongValue("authorUserId") != member.userId) {
                        others.add(m.getLongValue("seq"));
                    }
                }
                int read = others.size() - member.unread;
                member.readSeq = read > 0 ? others.get(read - 1) : 0;
            }
        }
    }

    // ---- the engine's requests ----

    /** Answers an /im/ request; port is the server's, for file URLs. */
    public static Object handle(String path, String body, int port) {
        ImServer s = get();
        synchronized (s) {
            JSONObject req = body == null || body.isEmpty() ? new JSONObject() : JSON.parseObject(body);
            try {
                return ok(s.serve(path, req, port));
            } catch (ImError e) {
                return new JSONObject().fluentPut("success", false).fluentPut("errorCode", e.code).fluentPut("errorMsg", e.getMessage());
            }
        }
    }

    static class ImError extends RuntimeException {
        final String code;

        ImError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static JSONObject ok(Object data) {
        return new JSONObject().fluentPut("success", true).fluentPut("data", data);
    }

    private Object serve(String path, JSONObject req, int port) {
        if (path.startsWith("/im/file/")) {
            byte[] data = mFiles.get(path.substring("/im/file/".length()));
            if (data == null) {
                throw new ImError("NOT_FOUND", "文件不存在");
            }
            return new JSONObject().fluentPut("size", data.length).fluentPut("data", Base64.getEncoder().encodeToString(data));
        }
        switch (path) {
            case "/im/login":
                return login(req);
            case "/im/upload":
                String mediaId = "m" + (mNextId++);
                mFiles.put(mediaId, Base64.getDecoder().decode(req.getString("data")));
                return new JSONObject().fluentPut("mediaId", mediaId).fluentPut("url", "http://127.0.0.1:" + port + "/im/file/" + mediaId);
            case "/im/admin/say":
                Conv said = conv(req);
                JSONObject text = new JSONObject().fluentPut("conversationId", said.id).fluentPut("authorUserId", req.getLong("userId"))
                        .fluentPut("type", "text").fluentPut("content", new JSONObject().fluentPut("text", req.getString("text")).toJSONString());
                return view(store(said, text, now(), true), req.getLongValue("userId"));
            default:
                break;
        }
        long userId = req.getLongValue("userId");
        if (!mUsers.containsKey(userId)) {
            throw new ImError("NOT_LOGIN", "用户未登录");
        }
        switch (path) {
            case "/im/conversations":
                List<Conv> list = new ArrayList<>();
                long before = req.getLongValue("before");
                for (Conv c : mConvs.values()) {
                    Member m = c.members.get(userId);
                    if (m != null && !m.removed && (before <= 0 || c.modifyTime < before)) {
                        list.add(c);
                    }
                }
                list.sort((a, b) -> a.members.get(userId).top != b.members.get(userId).top
                        ? (a.members.get(userId).top ? -1 : 1) : Long.compare(b.modifyTime, a.modifyTime));
                JSONArray convs = new JSONArray();
                for (Conv c : list.subList(0, Math.min(list.size(), req.getIntValue("count")))) {
                    convs.add(view(c, userId));
                }
                return convs;
            case "/im/conversation":
                return view(member(req, userId), userId);
            case "/im/members":
                Conv conv = member(req, userId);
                JSONArray members = new JSONArray();
                for (Member m : conv.members.values()) {
                    members.add(contact(m.userId).fluentPut("role", m.role).fluentPut("setting", setting(conv, m)));
                }
                return members;
            case "/im/messages":
                Conv mc = member(req, userId);
                long until = req.getLongValue("before");
                List<JSONObject> page = new ArrayList<>();
                for (JSONObject msg : mMessages) {
                    if (msg.getLongValue("conversationId") == mc.id && (until <= 0 || msg.getLongValue("gmtCreate") < until)) {
                        page.add(msg);
                    }
                }
                JSONArray messages = new JSONArray();
                for (JSONObject msg : page.subList(Math.max(0, page.size() - req.getIntValue("count")), page.size())) {
                    messages.add(view(msg, userId));
                }
                return messages;
            case "/im/send":
                JSONObject message = req.getJSONObject("message");
                Conv target = mConvs.get(message.getLongValue("conversationId"));
                if (target == null || !target.members.containsKey(userId)) {
                    throw new ImError("NOT_MEMBER", "不在该会话中");
                }
                message.put("authorUserId", userId);
                JSONObject stored = store(target, message, now(), true);
                return new JSONObject().fluentPut("messageId", stored.getLong("messageId"))
                        .fluentPut("gmtCreate", stored.getLong("gmtCreate")).fluentPut("receiverUserId", stored.getLong("receiverUserId"));
            case "/im/sync":
                long since = req.getLongValue("since");
                JSONArray arrived = new JSONArray();
                Map<Long, Conv> changed = new LinkedHashMap<>();
                for (JSONObject msg : mMessages) {
                    Conv c = mConvs.get(msg.getLong("conversationId"));
                    if (msg.getLongValue("seq") > since && msg.getLongValue("authorUserId") != userId && c.members.containsKey(userId)) {
                        arrived.add(view(msg, userId));
                        changed.put(c.id, c);
                    }
                }
                JSONArray changedViews = new JSONArray();
                for (Conv c : changed.values()) {
                    changedViews.add(view(c, userId));
                }
                return new JSONObject().fluentPut("seq", mSeq).fluentPut("messages", arrived).fluentPut("conversations", changedViews);
            case "/im/read": {
                Member reader = member(req, userId).members.get(userId);
                reader.unread = 0;
                reader.readSeq = mSeq;
                return true;
            }
            case "/im/mute":
                member(req, userId).members.get(userId).mute = req.getBooleanValue("mute");
                return true;
            case "/im/remove":
                member(req, userId).members.get(userId).removed = true;
                return true;
            case "/im/top":
                member(req, userId).members.get(userId).top = req.getBooleanValue("top");
                return true;
            case "/im/displayName":
                String name = req.getString("displayName");
                if (name == null || name.trim().isEmpty()) {
                    throw new ImError("PARAM_ERROR", "名称不能为空");
                }
                if (name.trim().length() > 20) {
                    throw new ImError("PARAM_ERROR", "名称不能超过20个字");
                }
                member(req, userId).members.get(userId).displayName = name.trim();
                return new JSONObject().fluentPut("displayName", name.trim());
            default:
                throw new ImError("NOT_FOUND", "接口不存在");
        }
    }

    private JSONObject login(JSONObject req) {
        Long cnUserId = req.getLong("cnUserId");
        JSONObject user = null;
        for (JSONObject u : mUsers.values()) {
            if (cnUserId != null && cnUserId.equals(u.getLong("cnUserId"))) {
                user = u;
            }
        }
        if (cnUserId == null) {
            throw new ImError("PARAM_ERROR", "缺少用户");
        }
        if (user == null) {
            long id = 10000 + cnUserId;
            while (mUsers.containsKey(id)) {
                id += 100000;
            }
            user = new JSONObject().fluentPut("userId", id).fluentPut("cnUserId", cnUserId).fluentPut("name", req.getString("name"))
                    .fluentPut("nick", req.getString("nick")).fluentPut("mobile", req.getString("mobile")).fluentPut("hasApp", true);
            mUsers.put(id, user);
        }
        return new JSONObject().fluentPut("user", contact(user.getLongValue("userId"))).fluentPut("seq", mSeq);
    }

    private Conv conv(JSONObject req) {
        Conv c = mConvs.get(req.getLongValue("conversationId"));
        if (c == null) {
            throw new ImError("NOT_FOUND", "会话不存在");
        }
        return c;
    }

    private Conv member(JSONObject req, long userId) {
        Conv c = conv(req);
        if (!c.members.containsKey(userId)) {
            throw new ImError("NOT_MEMBER", "不在该会话中");
        }
        return c;
    }

    private long now() {
        mLastTime = Math.max(System.currentTimeMillis(), mLastTime + 1);
        return mLastTime;
    }

    /**
     * Keeps a message in the conversation at the time; when delivered, the other members' unread
     * counts grow (and a removed conversation comes back), and members with an auto reply answer.
     */
    private JSONObject store(Conv c, JSONObject message, long time, boolean deliver) {
        long author = message.getLongValue("authorUserId");
        Long receiver = null;
        if ("p2p".equals(c.type)) {
            for (Long id : c.members.keySet()) {
                if (id != author) {
                    receiver = id;
                }
            }
        }
        message.fluentPut("messageId", mNextId++).fluentPut("seq", ++mSeq).fluentPut("gmtCreate", time)
                .fluentPut("receiverUserId", receiver);
        mMessages.add(message);
        c.modifyTime = time;
        c.lastMessage = summary(message);
        if (!deliver) {
            return message;
        }
        List<Long> repliers = new ArrayList<>();
        for (Member m : c.members.values()) {
            if (m.userId != author) {
                m.unread++;
                m.removed = false;
                if ("p2p".equals(c.type) && mUsers.get(m.userId).getString("autoReply") != null
                        && mUsers.get(author).getString("autoReply") == null) {
                    repliers.add(m.userId);
                }
            }
        }
        for (Long replier : repliers) {
            store(c, new JSONObject().fluentPut("conversationId", c.id).fluentPut("authorUserId", replier).fluentPut("type", "text")
                    .fluentPut("content", new JSONObject().fluentPut("text", mUsers.get(replier).getString("autoReply")).toJSONString()),
                    now(), true);
        }
        return message;
    }

    private static String summary(JSONObject message) {
        if ("text".equals(message.getString("type")) || "at".equals(message.getString("type"))) {
            return JSON.parseObject(message.getString("content")).getString("text");
        }
        return "[" + message.getString("type") + "]";
    }

    private JSONObject contact(long userId) {
        JSONObject u = mUsers.get(userId);
        return new JSONObject().fluentPut("userId", userId).fluentPut("cnUserId", u.getLong("cnUserId"))
                .fluentPut("name", u.getString("name")).fluentPut("nick", u.getString("nick")).fluentPut("mobile", u.getString("mobile"));
    }

    private JSONObject setting(Conv c, Member m) {
        return new JSONObject().fluentPut("conversationId", String.valueOf(c.id)).fluentPut("userId", m.userId)
                .fluentPut("displayName", m.displayName).fluentPut("userName", mUsers.get(m.userId).getString("name"))
                .fluentPut("mute", m.mute);
    }

    /** The conversation as the user sees it. */
    private JSONObject view(Conv c, long userId) {
        Member me = c.members.get(userId);
        String title = c.title;
        if ("p2p".equals(c.type)) {
            for (Long id : c.members.keySet()) {
                if (id != userId) {
                    title = mUsers.get(id).getString("nick");
                }
            }
        }
        return new JSONObject().fluentPut("conversationId", String.valueOf(c.id)).fluentPut("type", c.type).fluentPut("title", title)
                .fluentPut("description", c.description).fluentPut("icon", c.icon).fluentPut("memberNumber", c.members.size())
                .fluentPut("unreadCount", me.unread).fluentPut("lastMessage", c.lastMessage).fluentPut("modifyTime", c.modifyTime)
                .fluentPut("top", me.top).fluentPut("setting", setting(c, me))
                .fluentPut("extra", c.notice == null ? null : new JSONObject().fluentPut("notice", c.notice).toJSONString());
    }

    /** A message as the user sees it: with its author and how many other members have not read it. */
    private JSONObject view(JSONObject message, long userId) {
        JSONObject v = new JSONObject(new LinkedHashMap<>(message));
        v.put("author", contact(message.getLongValue("authorUserId")));
        int unread = 0;
        for (Member m : mConvs.get(message.getLong("conversationId")).members.values()) {
            if (m.userId != message.getLongValue("authorUserId") && m.readSeq < message.getLongValue("seq")) {
                unread++;
            }
        }
        v.put("unreadCount", unread);
        return v;
    }

    // ---- the TOP gateway's account exchange ----

    /**
     * Answers api for the logged-in courier account (null without a session) into reply; returns
     * the MTOP ret text, or null for an api not served here.
     */
    public static String mtop(String api, JSONObject account, JSONObject data, JSONObject reply) {
        if (!API_CONVERT.equals(api)) {
            return null;
        }
        ImServer s = get();
        synchronized (s) {
            return s.convert(account, data == null ? new JSONObject() : data, reply);
        }
    }

    private String convert(JSONObject account, JSONObject data, JSONObject reply) {
        if (account == null) {
            return "FAIL_SYS_SESSION_EXPIRED::登录已过期，请重新登录";
        }
        JSONObject courier = login(new JSONObject().fluentPut("cnUserId", account.getLong("id"))
                .fluentPut("name", account.getString("realName")).fluentPut("nick", account.getString("nickname"))
                .fluentPut("mobile", account.getString("mobilePhone"))).getJSONObject("user");
        JSONObject receiver = null;
        long receiverId = data.getLongValue("receiverId");
        String encMobile = data.getString("mobile");
        for (JSONObject u : mUsers.values()) {
            if ((receiverId > 0 && receiverId == u.getLongValue("userId"))
                    || (receiverId <= 0 && encMobile != null && encMobile.equals(u.getString("encryptedMobile")))) {
                receiver = u;
            }
        }
        if (receiver == null) {
            return "FAIL_BIZ_RECEIVER_NOT_FOUND::找不到收件人";
        }
        long me = courier.getLongValue("userId");
        long peer = receiver.getLongValue("userId");
        Conv found = null;
        for (Conv c : mConvs.values()) {
            if ("p2p".equals(c.type) && c.members.containsKey(me) && c.members.containsKey(peer)) {
                found = c;
            }
        }
        if (found == null) {
            found = new Conv();
            found.id = mNextConv++;
            found.type = "p2p";
            for (long id : new long[]{me, peer}) {
                Member m = new Member();
                m.userId = id;
                found.members.put(id, m);
            }
            mConvs.put(found.id, found);
        }
        reply.put("data", new JSONObject().fluentPut("session_id", found.id).fluentPut("receiver_id", String.valueOf(peer))
                .fluentPut("receiverNick", receiver.getString("nick")).fluentPut("avatar_url", receiver.getString("avatar"))
                .fluentPut("type", receiver.getBooleanValue("hasApp") ? "im" : "sms").fluentPut("mobile", receiver.getString("mobile")));
        return "SUCCESS::调用成功";
    }

    // ---- for tries and tests: what the server holds ----

    public synchronized JSONObject memberState(long conversationId, long userId) {
        Member m = mConvs.get(conversationId).members.get(userId);
        return new JSONObject().fluentPut("displayName", m.displayName).fluentPut("mute", m.mute).fluentPut("unread", m.unread)
                .fluentPut("removed", m.removed).fluentPut("top", m.top);
    }

    public synchronized List<JSONObject> messages(long conversationId) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject m : mMessages) {
            if (m.getLongValue("conversationId") == conversationId) {
                result.add(m);
            }
        }
        return result;
    }
}
