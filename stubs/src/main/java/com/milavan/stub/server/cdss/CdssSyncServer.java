/*
 * Stand-in for the CDSS data-sync server that the app's CDSS channel talks to (the real one is a
 * vendor service that can't be had). It keeps, per user (need-login topics) or for everyone
 * (no-login topics), each topic's sequence and rows, and answers the channel's requests under
 * /cdss/<type>: init (the topic's schema and sequence), sequence, data (rows after the app's
 * sequence), upward (row uploads with their request id: the server gives new rows their uuid), upload (raw data, kept),
 * uninit. When a topic's rows change, a data push (the rows the user has not had yet) waits for
 * the user's next /cdss/push poll. /cdss/admin/topic, /cdss/admin/rows and /cdss/admin/command
 * change the state from outside (the back office defines a topic, another device changes rows). Topic definitions are seeded from
 * cdss-server-data.json; a topic the seed does not know is served as a plain (non-DB) topic.
 */
package com.milavan.stub.server.cdss;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class CdssSyncServer {

    private static CdssSyncServer sInstance = new CdssSyncServer();

    /** Topic definitions: version, needLogin, schema (DB-store topics), seed rows. */
    private final JSONObject mDefs;
    /** bucket (user id, or "" for no-login topics) -> topic -> state */
    private final Map<String, Map<String, TopicState>> mBuckets = new HashMap<>();
    /** user -> pushes waiting for the next poll */
    private final Map<String, List<JSONObject>> mPending = new HashMap<>();
    private long mUuidCounter = 1000;

    static class TopicState {
        long sequence;
        /** the sequence the user has been sent up to */
        long sent;
        boolean subscribed;
        final List<JSONObject> rows = new ArrayList<>();
        final List<JSONObject> uploads = new ArrayList<>();
    }

    private CdssSyncServer() {
        JSONObject seed = null;
        try (InputStream in = CdssSyncServer.class.getClassLoader().getResourceAsStream("cdss-server-data.json")) {
            if (in != null) {
                seed = JSON.parseObject(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next());
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        mDefs = seed == null ? new JSONObject() : seed.getJSONObject("topics");
    }

    /** Fresh state from the seed (called when the courier server starts). */
    public static synchronized void reset() {
        sInstance = new CdssSyncServer();
    }

    public static synchronized CdssSyncServer get() {
        return sInstance;
    }

    /** Answers a /cdss/... request; null for an unknown path. */
    public static Object handle(String path, Map<String, String> query, String body) {
        CdssSyncServer s = get();
        synchronized (s) {
            String type = path.substring("/cdss/".length());
            if ("push".equals(type)) {
                List<JSONObject> pending = s.mPending.remove(String.valueOf(query.get("user")));
                return new JSONObject().fluentPut("messages", pending == null ? new JSONArray() : pending);
            }
            JSONObject req = body == null || body.isEmpty() ? new JSONObject() : JSON.parseObject(body);
            switch (type) {
                case "init":
                    return s.init(req);
                case "sequence":
                    return s.sequence(req);
                case "data":
                    return s.data(req);
                case "upward":
                    return s.upward(req);
                case "upload":
                    return s.upload(req);
                case "uninit":
                    return s.uninit(req);
                case "admin/rows":
                    return s.adminRows(req);
                case "admin/command":
                    return s.adminCommand(req);
                case "admin/topic":
                    s.mDefs.put(req.getString("topic"), req.getJSONObject("def"));
                    return new JSONObject().fluentPut("success", true);
                default:
                    return null;
            }
        }
    }

    private JSONObject def(String topic) {
        JSONObject def = mDefs.getJSONObject(topic);
        return def == null ? new JSONObject() : def;
    }

    private boolean needLogin(String topic, boolean asked) {
        JSONObject def = mDefs.getJSONObject(topic);
        return def == null ? asked : def.getBooleanValue("needLogin");
    }

    private String bucket(String topic, boolean asked, String user) {
        return needLogin(topic, asked) ? (user == null ? "" : user) : "";
    }

    /** The topic's state in the bucket; a new one starts with the seed rows. */
    private TopicState state(String bucket, String topic) {
        Map<String, TopicState> topics = mBuckets.get(bucket);
        if (topics == null) {
            topics = new LinkedHashMap<>();
            mBuckets.put(bucket, topics);
        }
        TopicState st = topics.get(topic);
        if (st == null) {
            st = new TopicState();
            topics.put(topic, st);
            JSONArray seedRows = def(topic).getJSONArray("rows");
            if (seedRows != null) {
                for (Object r : seedRows) {
                    JSONObject row = (JSONObject) r;
                    // Uuids are unique across users: a user's copy of a seed row is "<seed uuid>.<user>".
                    String uuid = bucket.isEmpty() ? row.getString("uuid") : row.getString("uuid") + "." + bucket;
                    change(st, uuid, 1, row.getJSONObject("data").toJSONString(), null);
                }
            }
        }
        return st;
    }

    /** Applies one row change and bumps the sequence; returns the row. */
    private JSONObject change(TopicState st, String uuid, int method, String data, String localId) {
        JSONObject row = null;
        for (JSONObject r : st.rows) {
            if (r.getString("uuid").equals(uuid)) {
                row = r;
            }
        }
        if (row == null) {
            row = new JSONObject().fluentPut("uuid", uuid);
            st.rows.add(row);
        }
        st.sequence++;
        row.put("method", method);
        row.put("seq", st.sequence);
        row.put("localId", localId);
        if (data != null) {
            row.put("data", data);
        }
        return row;
    }

    private JSONArray rowsAfter(TopicState st, long after) {
        JSONArray rows = new JSONArray();
        for (JSONObject r : st.rows) {
            if (r.getLongValue("seq") > after) {
                rows.add(new JSONObject().fluentPut("uuid", r.getString("uuid")).fluentPut("method", r.getIntValue("method"))
                        .fluentPut("data", r.getString("data")));
            }
        }
        return rows;
    }

    private JSONObject init(JSONObject req) {
        JSONArray out = new JSONArray();
        String user = req.getString("user");
        for (Object o : req.getJSONArray("topics")) {
            JSONObject t = (JSONObject) o;
            String name = t.getString("topic");
            boolean needLogin = needLogin(name, t.getBooleanValue("needLogin"));
            JSONObject answer = new JSONObject().fluentPut("topic", name).fluentPut("version", t.getString("version"))
                    .fluentPut("needLogin", needLogin).fluentPut("priority", t.getIntValue("priority"));
            if (needLogin && (user == null || user.isEmpty())) {
                out.add(answer.fluentPut("success", false).fluentPut("errorMsg", "need login"));
                continue;
            }
            TopicState st = state(bucket(name, needLogin, user), name);
            st.subscribed = true;
            st.sent = 0;
            answer.put("success", true);
            answer.put("sequence", String.valueOf(st.sequence));
            JSONObject schema = def(name).getJSONObject("schema");
            if (schema != null) {
                answer.put("schema", new JSONObject(schema).fluentPut("topic", name).fluentPut("success", true).fluentPut("storeType", 1));
            }
            out.add(answer);
        }
        return new JSONObject().fluentPut("type", "init").fluentPut("topics", out);
    }

    private JSONObject sequence(JSONObject req) {
        JSONArray out = new JSONArray();
        for (Object o : req.getJSONArray("topics")) {
            String name = ((JSONObject) o).getString("topic");
            TopicState st = state(bucket(name, req.getBooleanValue("needLogin"), req.getString("user")), name);
            out.add(new JSONObject().fluentPut("topic", name).fluentPut("sequence", String.valueOf(st.sequence)));
        }
        return new JSONObject().fluentPut("type", "sequence").fluentPut("topics", out);
    }

    private JSONObject data(JSONObject req) {
        JSONArray out = new JSONArray();
        for (Object o : req.getJSONArray("topics")) {
            JSONObject t = (JSONObject) o;
            String name = t.getString("topic");
            TopicState st = state(bucket(name, req.getBooleanValue("needLogin"), req.getString("user")), name);
            long after = t.getString("sequence") == null ? 0 : Long.parseLong(t.getString("sequence"));
            st.sent = Math.max(st.sent, st.sequence);
            out.add(new JSONObject().fluentPut("topic", name).fluentPut("sequence", String.valueOf(st.sequence))
                    .fluentPut("rows", rowsAfter(st, after)));
        }
        return new JSONObject().fluentPut("type", "data").fluentPut("topics", out);
    }

    private JSONObject upward(JSONObject req) {
        String user = req.getString("user");
        String topic = req.getString("topic");
        JSONArray out = new JSONArray();
        if (user == null || user.isEmpty()) {
            return new JSONObject().fluentPut("type", "upward").fluentPut("topic", topic).fluentPut("rows", out);
        }
        TopicState st = state(bucket(topic, true, user), topic);
        for (Object o : req.getJSONArray("rows")) {
            JSONObject r = (JSONObject) o;
            String localId = r.getString("localId");
            int method = r.getIntValue("method");
            JSONObject answer = new JSONObject().fluentPut("localId", localId);
            String uuid = r.getString("uuid");
            if (method == 1) {
                // The same upload sent again keeps the uuid it was given.
                for (JSONObject row : st.rows) {
                    if (localId != null && localId.equals(row.getString("localId")) && row.getIntValue("method") != 3) {
                        uuid = row.getString("uuid");
                    }
                }
                if (uuid == null || uuid.isEmpty() || uuid.startsWith("m")) {
                    uuid = "u" + (++mUuidCounter);
                }
                change(st, uuid, 1, r.getString("data"), localId).put("requestId", req.getString("requestId"));
                out.add(answer.fluentPut("uuid", uuid).fluentPut("success", true));
            } else if ((method == 2 || method == 3) && find(st, uuid) != null) {
                change(st, uuid, method, method == 3 ? null : r.getString("data"), localId).put("requestId", req.getString("requestId"));
                out.add(answer.fluentPut("uuid", uuid).fluentPut("success", true));
            } else {
                out.add(answer.fluentPut("uuid", uuid).fluentPut("success", false).fluentPut("errorCode", "ROW_NOT_FOUND")
                        .fluentPut("errorMsg", "no row " + uuid));
            }
        }
        push(user, topic, st);
        return new JSONObject().fluentPut("type", "upward").fluentPut("topic", topic).fluentPut("requestId", req.getString("requestId"))
                .fluentPut("rows", out);
    }

    private JSONObject find(TopicState st, String uuid) {
        for (JSONObject row : st.rows) {
            if (row.getString("uuid").equals(uuid) && row.getIntValue("method") != 3) {
                return row;
            }
        }
        return null;
    }

    private JSONObject upload(JSONObject req) {
        String topic = req.getString("topic");
        TopicState st = state(bucket(topic, true, req.getString("user")), topic);
        String uploadId = "up" + (++mUuidCounter);
        st.uploads.add(new JSONObject().fluentPut("uploadId", uploadId).fluentPut("requestId", req.getString("requestId"))
                .fluentPut("data", req.getString("data")));
        return new JSONObject().fluentPut("type", "upload").fluentPut("topic", topic).fluentPut("requestId", req.getString("requestId"))
                .fluentPut("success", true).fluentPut("uploadId", uploadId);
    }

    private JSONObject uninit(JSONObject req) {
        for (Object o : req.getJSONArray("topics")) {
            String name = String.valueOf(o);
            state(bucket(name, true, req.getString("user")), name).subscribed = false;
        }
        return new JSONObject().fluentPut("type", "uninit").fluentPut("topics", req.getJSONArray("topics"));
    }

    /** {user, topic, rows:[{uuid?, method, data}]}: rows changed outside the app; the user gets a push. */
    private JSONObject adminRows(JSONObject req) {
        String user = req.getString("user");
        String topic = req.getString("topic");
        TopicState st = state(bucket(topic, true, user), topic);
        JSONArray uuids = new JSONArray();
        for (Object o : req.getJSONArray("rows")) {
            JSONObject r = (JSONObject) o;
            String uuid = r.getString("uuid") == null ? "u" + (++mUuidCounter) : r.getString("uuid");
            Object data = r.get("data");
            change(st, uuid, r.getIntValue("method") == 0 ? 1 : r.getIntValue("method"),
                    data == null ? null : data instanceof String ? (String) data : JSON.toJSONString(data), null);
            uuids.add(uuid);
        }
        push(user, topic, st);
        return new JSONObject().fluentPut("success", true).fluentPut("uuids", uuids);
    }

    /** {user, topic, command}: e.g. "clear", pushed to the user. */
    private JSONObject adminCommand(JSONObject req) {
        queue(req.getString("user"), new JSONObject().fluentPut("type", "command").fluentPut("topic", req.getString("topic"))
                .fluentPut("command", req.getString("command")));
        return new JSONObject().fluentPut("success", true);
    }

    /** Queues the rows the user has not been sent, when the user takes the topic. */
    private void push(String user, String topic, TopicState st) {
        if (user == null || !st.subscribed || st.sequence <= st.sent) {
            return;
        }
        JSONArray rows = rowsAfter(st, st.sent);
        st.sent = st.sequence;
        queue(user, new JSONObject().fluentPut("type", "data").fluentPut("topics", new JSONArray().fluentAdd(
                new JSONObject().fluentPut("topic", topic).fluentPut("sequence", String.valueOf(st.sequence)).fluentPut("rows", rows))));
    }

    private void queue(String user, JSONObject message) {
        List<JSONObject> list = mPending.get(user);
        if (list == null) {
            list = new ArrayList<>();
            mPending.put(user, list);
        }
        list.add(message);
    }

    /** The rows of a user's topic as the server holds them (deleted rows left out). */
    public synchronized List<JSONObject> rows(String user, String topic) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : state(bucket(topic, true, user), topic).rows) {
            if (r.getIntValue("method") != 3) {
                list.add(r);
            }
        }
        return list;
    }

    /**
     * Deletes the user's rows of topic whose data has key equal to value (as text); the user gets
     * a push. Returns how many went.
     */
    public synchronized int deleteWhere(String user, String topic, String key, Object value) {
        TopicState st = state(bucket(topic, true, user), topic);
        int n = 0;
        for (JSONObject r : new ArrayList<>(st.rows)) {
            if (r.getIntValue("method") != 3 && r.getString("data") != null
                    && String.valueOf(value).equals(JSON.parseObject(r.getString("data")).getString(key))) {
                change(st, r.getString("uuid"), 3, null, null);
                n++;
            }
        }
        push(user, topic, st);
        return n;
    }

    /** Whether the user takes the topic (inited and not uninited). */
    public synchronized boolean isSubscribed(String user, String topic) {
        return state(bucket(topic, true, user), topic).subscribed;
    }

    /** The raw uploads of a user's topic. */
    public synchronized List<JSONObject> uploads(String user, String topic) {
        return new ArrayList<>(state(bucket(topic, true, user), topic).uploads);
    }
}
