/*
 * State of the local courier back end / MTOP gateway stand-in (see CourierServer): accounts,
 * sessions, waybills with their scan records, and intercept records. Every reply is computed from
 * this state; accepted scans change it, so later track and list queries show them.
 */
package com.milavan.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

class CourierState {

    private static final String DATA_FILE = "/courier-server-data.json";

    /**
     * Delivery scan op codes and the track names of their scans.
     */
    private static final Map<String, String> OPS = new HashMap<>();

    static {
        OPS.put("710", "派件");
        OPS.put("795", "签收");
        OPS.put("410", "问题件");
    }

    private final JSONObject mData;
    private final Map<String, JSONObject> mWaybills = new HashMap<>();
    private final Map<String, Session> mSessions = new HashMap<>();

    private static class Session {
        JSONObject account;
        long expireAt;
    }

    private CourierState(JSONObject data) {
        mData = data;
        long now = System.currentTimeMillis();
        for (Object o : data.getJSONArray("waybills")) {
            JSONObject waybill = (JSONObject) o;
            // Seed times are given as minutes before start.
            for (Object s : waybill.getJSONArray("scans")) {
                JSONObject scan = (JSONObject) s;
                scan.put("time", now - scan.getLongValue("minutesAgo") * 60000L);
            }
            mWaybills.put(waybill.getString("waybillNo"), waybill);
        }
    }

    static CourierState load() throws IOException {
        try (InputStream in = CourierState.class.getResourceAsStream(DATA_FILE)) {
            if (in == null) {
                throw new IOException(DATA_FILE + " not on the classpath");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new CourierState(JSON.parseObject(out.toString("UTF-8")));
        }
    }

    String secret(String appId) {
        return appId == null ? null : mData.getJSONObject("apps").getString(appId);
    }

    static JSONObject baseReply(String code, String message) {
        return new JSONObject().fluentPut("respCode", code).fluentPut("resMessage", message);
    }

    static JSONObject statusReply(String code, String message) {
        return new JSONObject().fluentPut("Status", "OK".equals(code)).fluentPut("StatusCode", code)
                .fluentPut("StatusMessage", message);
    }

    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    private static String digits(String text) {
        return text == null ? "" : text.replaceAll("\\D", "");
    }

    private static JSONObject last(JSONObject waybill) {
        JSONArray scans = waybill.getJSONArray("scans");
        return scans.isEmpty() ? null : scans.getJSONObject(scans.size() - 1);
    }

    JSONObject accountOf(String token) { return account(token); }

    private JSONObject account(String token) {
        Session session = token == null ? null : mSessions.get(token);
        return session != null && session.expireAt > System.currentTimeMillis() ? session.account : null;
    }

    private boolean intercepted(String waybillNo) {
        for (Object o : mData.getJSONArray("intercepts")) {
            JSONObject intercept = (JSONObject) o;
            // as the app reads the records: interceptStatus "0" (not carried out yet) on a valid record (status "1")
            if (waybillNo.equals(intercept.getString("waybillNo")) && "0".equals(intercept.getString("interceptStatus"))
                    && "1".equals(intercept.getString("status"))) {
                return true;
            }
        }
        return false;
    }

    // ---- MTOP gateway ----

    JSONObject mtop(String api, String sid, JSONObject data) {
        JSONObject reply = new JSONObject().fluentPut("api", api).fluentPut("v", "1.0");
        String ret = "SUCCESS::调用成功";
        switch (api) {
            case "mtop.courier.delivery.login":
                JSONObject account = null;
                for (Object o : mData.getJSONArray("accounts")) {
                    JSONObject a = (JSONObject) o;
                    if (a.getString("companyCode").equals(data.getString("companyCode"))
                            && a.getString("employeeCode").equals(data.getString("employeeCode"))) {
                        account = a;
                    }
                }
                if (account == null) {
                    ret = "FAIL_BIZ_ACCOUNT_NOT_EXIST::账号不存在";
                } else if (!account.getString("password").equals(data.getString("password"))) {
                    ret = "FAIL_BIZ_PASSWORD_ERROR::密码错误";
                } else {
                    reply.put("data", newSession(account, UUID.randomUUID().toString()));
                }
                break;
            case "mtop.courier.delivery.autologin":
                JSONObject user = account(sid);
                // Without a live session the client is sent to the login page.
                reply.put("data", user == null ? new JSONObject().fluentPut("redirectUrl", mData.getString("loginUrl"))
                        : newSession(user, sid));
                break;
            case "mtop.courier.delivery.scan.receive":
                JSONObject scanner = account(sid);
                if (scanner == null) {
                    ret = "FAIL_SYS_SESSION_EXPIRED::登录已过期，请重新登录";
                } else {
                    reply.put("data", scan(scanner, data.getJSONArray("scanMessages")));
                }
                break;
            default:
                ret = com.milavan.stub.server.delivery.NoticeEndpoint.mtop(api, account(sid), data, mWaybills, reply);
                ret = ret != null ? ret : com.milavan.stub.server.init.InitEndpoint.mtop(api, account(sid), data, mWaybills, reply);
                ret = ret != null ? ret : com.milavan.stub.server.im.ImServer.mtop(api, account(sid), data, reply);
                ret = ret != null ? ret : com.milavan.stub.server.cdss.TemplateEndpoint.mtop(api, account(sid), data, reply);
                ret = ret != null ? ret : com.milavan.stub.server.profile.ProfileEndpoint.mtop(api, account(sid), data, reply);
                ret = ret != null ? ret : "FAIL_SYS_API_NOT_FOUNDED::API不存在";
        }
        return reply.fluentPut("ret", Collections.singletonList(ret));
    }

    /**
     * Opens (or renews) the session of token and returns the login data: profile, token, expireAt.
     */
    private JSONObject newSession(JSONObject account, String token) {
        Session session = new Session();
        session.account = account;
        session.expireAt = System.currentTimeMillis() + mData.getLongValue("sessionHours") * 3600000L;
        mSessions.put(token, session);
        JSONObject login = new JSONObject(new HashMap<>(account));
        login.remove("password");
        login.remove("employeeCode");
        return login.fluentPut("token", token).fluentPut("expireAt", session.expireAt);
    }

    private JSONObject scan(JSONObject account, JSONArray messages) {
        List<JSONObject> rejected = new ArrayList<>();
        for (Object o : messages) {
            JSONObject message = (JSONObject) o;
            String no = message.getString("waybillNo");
            String type = OPS.get(message.getString("opCode"));
            JSONObject waybill = no == null ? null : mWaybills.get(no);
            JSONObject last = waybill == null ? null : last(waybill);
            String error = null;
            if (type == null) {
                error = "不支持的操作类型";
            } else if (waybill == null) {
                error = "运单号不存在";
            } else if (last != null && "签收".equals(last.getString("type"))) {
                error = "该运单已签收";
            } else if (!"问题件".equals(type) && intercepted(no)) {
                error = "拦截件，禁止派送";
            }
            if (error != null) {
                rejected.add(new JSONObject().fluentPut("waybillNo", no).fluentPut("opCode", message.getString("opCode"))
                        .fluentPut("uuid", message.getString("uuid")).fluentPut("errorDescription", error));
                continue;
            }
            waybill.getJSONArray("scans").add(new JSONObject()
                    .fluentPut("type", type)
                    .fluentPut("time", System.currentTimeMillis())
                    .fluentPut("site", account.getString("companyName"))
                    .fluentPut("employeeCode", account.getString("code"))
                    .fluentPut("employeeName", account.getString("realName"))
                    .fluentPut("signoff", message.getString("recieverSignOff"))
                    .fluentPut("issueType", message.getString("issueType")));
        }
        return baseReply("000", "成功").fluentPut("messages", rejected);
    }

    // ---- courier back end ----

    /**
     * Waybills whose latest scan is of scanType, made by empCode (code or real name) at the site
     * companyName on date.
     */
    JSONObject deliveryList(String token, String companyName, String empCode, String scanType, String date) {
        if (account(token) == null) {
            return baseReply("402", "登录已失效，请重新登录");
        }
        String type = OPS.get(scanType);
        if (type == null) {
            return baseReply("400", "scanType错误");
        }
        String day = digits(date);
        JSONArray rows = new JSONArray();
        for (JSONObject waybill : mWaybills.values()) {
            JSONObject last = last(waybill);
            if (last == null || !type.equals(last.getString("type")) || !last.getString("site").equals(companyName)
                    || !(empCode != null && (empCode.equals(last.getString("employeeCode")) || empCode.equals(last.getString("employeeName"))))
                    || !format(last.getLongValue("time"), "yyyyMMdd").equals(day)) {
                continue;
            }
            rows.add(new JSONObject()
                    .fluentPut("waybillNo", waybill.getString("waybillNo"))
                    .fluentPut("receiverName", waybill.getString("recName"))
                    .fluentPut("receiverMobile", waybill.getString("recPhone"))
                    .fluentPut("receiverAddress", waybill.getString("recAddress"))
                    .fluentPut("senderName", waybill.getString("senderName"))
                    .fluentPut("scanTime", format(last.getLongValue("time"), "yyyy-MM-dd HH:mm:ss"))
                    .fluentPut("scanType", scanType)
                    .fluentPut("recieverSignoff", last.getString("signoff")));
        }
        return baseReply("000", "成功").fluentPut("data", rows);
    }

    JSONObject billCodes(String billCodes) {
        JSONArray rows = new JSONArray();
        for (String no : (billCodes == null ? "" : billCodes).split(",")) {
            JSONObject waybill = mWaybills.get(no.trim());
            if (waybill != null) {
                rows.add(new JSONObject().fluentPut("BillCode", no.trim()).fluentPut("CodeType", waybill.getString("codType"))
                        .fluentPut("Amount", waybill.getFloatValue("amount")).fluentPut("BusinessType", waybill.getString("businessType")));
            }
        }
        return statusReply("OK", "成功").fluentPut("Data", rows);
    }

    private String memo(JSONObject scan) {
        String site = "【" + scan.getString("site") + "】";
        String name = "【" + scan.getString("employeeName") + "】";
        switch (scan.getString("type")) {
            case "收件":
                return site + "的收件员" + name + "已收件";
            case "发件":
                return "快件已从" + site + "发出";
            case "到件":
                return "快件已到达" + site;
            case "派件":
                return site + "的派件员" + name + "正在派件";
            case "签收":
                return "快件已签收，签收人：" + scan.getString("signoff");
            case "问题件":
                return site + "问题件：" + issue(scan);
            default:
                return site + scan.getString("type");
        }
    }

    private String issue(JSONObject scan) {
        String text = mData.getJSONObject("issueTypes").getString(scan.getString("issueType"));
        return text != null ? text : "问题件代码" + scan.getString("issueType");
    }

    /**
     * Track records of a waybill, newest first.
     */
    JSONObject scans(String billCode) {
        JSONArray data = new JSONArray();
        JSONObject waybill = billCode == null ? null : mWaybills.get(billCode);
        if (waybill != null) {
            JSONArray list = new JSONArray();
            JSONObject detail = new JSONObject().fluentPut("Id", billCode).fluentPut("ScanList", list);
            for (Object o : waybill.getJSONArray("scans")) {
                JSONObject scan = (JSONObject) o;
                list.add(0, new JSONObject()
                        .fluentPut("ScanType", scan.getString("type"))
                        .fluentPut("ScanDate", format(scan.getLongValue("time"), "yyyy-MM-dd HH:mm:ss"))
                        .fluentPut("Memo", memo(scan))
                        .fluentPut("Weight", waybill.getString("weight"))
                        .fluentPut("EmployeeId", scan.getString("employeeCode"))
                        .fluentPut("EmployeeName", scan.getString("employeeName"))
                        .fluentPut("UploadSiteName", scan.getString("site"))
                        .fluentPut("Remark", "问题件".equals(scan.getString("type")) ? issue(scan) : null));
                detail.put("CurrentType", scan.getString("type"));
                detail.put("CurrentSiteName", scan.getString("site"));
                if ("签收".equals(scan.getString("type"))) {
                    detail.put("SignMan", scan.getString("signoff"));
                    detail.put("SignTime", format(scan.getLongValue("time"), "yyyy-MM-dd HH:mm:ss"));
                }
            }
            data.add(detail);
        }
        return statusReply("OK", "成功").fluentPut("RecordCount", data.size()).fluentPut("Data", data);
    }

    JSONObject billOrder(String billCode) {
        JSONArray data = new JSONArray();
        JSONObject waybill = billCode == null ? null : mWaybills.get(billCode);
        if (waybill != null) {
            JSONObject last = last(waybill);
            data.add(new JSONObject()
                    .fluentPut("BillCode", billCode)
                    .fluentPut("RecName", waybill.getString("recName"))
                    .fluentPut("RecPhone", waybill.getString("recPhone"))
                    .fluentPut("RecMobile", waybill.getString("recPhone"))
                    .fluentPut("RecAddress", waybill.getString("recAddress"))
                    .fluentPut("SendName", waybill.getString("senderName"))
                    .fluentPut("IsCod", "代收".equals(waybill.getString("codType")) ? "1" : "0")
                    .fluentPut("Weight", waybill.getString("weight"))
                    .fluentPut("Status", last == null ? null : last.getString("type")));
        }
        return statusReply("OK", "成功").fluentPut("data", data);
    }

    /**
     * Delivery statistics of the courier named username at sitename, from its 派件/签收 scans.
     */
    JSONObject report(String kind, Map<String, String> form) {
        String site = form.get("sitename");
        String user = form.get("username");
        JSONArray rows = new JSONArray();
        if ("dispatchByDay".equals(kind)) {
            String start = digits(form.get("startDay"));
            String end = digits(form.get("endDay"));
            Map<String, int[]> days = new TreeMap<>();
            for (JSONObject scan : scansBy(site, user)) {
                String day = format(scan.getLongValue("time"), "yyyy-MM-dd");
                if (digits(day).compareTo(start) >= 0 && digits(day).compareTo(end) <= 0) {
                    int[] counts = days.computeIfAbsent(day, k -> new int[2]);
                    counts["派件".equals(scan.getString("type")) ? 0 : 1]++;
                }
            }
            for (Map.Entry<String, int[]> e : days.entrySet()) {
                rows.add(new JSONObject().fluentPut("scandate", e.getKey()).fluentPut("dispatchcount", e.getValue()[0])
                        .fluentPut("signcount", e.getValue()[1]));
            }
        } else if ("dispatchBySixMonth".equals(kind)) {
            // Months like 2019-03, comma separated, possibly as a JSON array text.
            for (String month : form.get("monthArray").replaceAll("[\\[\\]\"\\s]", "").split(",")) {
                int count = 0;
                for (JSONObject scan : scansBy(site, user)) {
                    if ("派件".equals(scan.getString("type")) && format(scan.getLongValue("time"), "yyyyMM").equals(digits(month))) {
                        count++;
                    }
                }
                rows.add(new JSONObject().fluentPut("month", month).fluentPut("dispatchcount", count));
            }
        } else {
            // queryType 1: signed ones only, 2: not yet signed, otherwise all dispatched that day.
            String day = digits(form.get("scanday"));
            String queryType = form.get("queryType");
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject waybill : mWaybills.values()) {
                JSONObject dispatch = null;
                JSONObject sign = null;
                for (Object o : waybill.getJSONArray("scans")) {
                    JSONObject scan = (JSONObject) o;
                    if ("派件".equals(scan.getString("type")) && site.equals(scan.getString("site"))
                            && user.equals(scan.getString("employeeName")) && format(scan.getLongValue("time"), "yyyyMMdd").equals(day)) {
                        dispatch = scan;
                    } else if ("签收".equals(scan.getString("type"))) {
                        sign = scan;
                    }
                }
                if (dispatch == null || ("1".equals(queryType) && sign == null) || ("2".equals(queryType) && sign != null)) {
                    continue;
                }
                all.add(new JSONObject().fluentPut("wayBillNo", waybill.getString("waybillNo"))
                        .fluentPut("scandate", format(dispatch.getLongValue("time"), "yyyy-MM-dd HH:mm:ss"))
                        .fluentPut("signdate", sign == null ? null : format(sign.getLongValue("time"), "yyyy-MM-dd HH:mm:ss")));
            }
            int size = Math.max(1, Integer.parseInt(form.get("pSize")));
            int from = Math.max(0, Integer.parseInt(form.get("cPage")) - 1) * size;
            rows.addAll(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
        }
        return new JSONObject().fluentPut("status", "success").fluentPut("msg", "查询成功").fluentPut("rows", rows);
    }

    private List<JSONObject> scansBy(String site, String realName) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject waybill : mWaybills.values()) {
            for (Object o : waybill.getJSONArray("scans")) {
                JSONObject scan = (JSONObject) o;
                String type = scan.getString("type");
                if (("派件".equals(type) || "签收".equals(type)) && site != null && site.equals(scan.getString("site"))
                        && realName != null && realName.equals(scan.getString("employeeName"))) {
                    result.add(scan);
                }
            }
        }
        return result;
    }

    /**
     * Basic data download; only the INTERCEPT set is kept here.
     */
    JSONObject download(JSONObject request) {
        if (!"INTERCEPT".equals(request.getString("dataType"))) {
            return baseReply("404", "不支持的数据类型");
        }
        JSONArray rows = new JSONArray();
        for (Object o : mData.getJSONArray("intercepts")) {
            rows.add(new JSONObject(new HashMap<>((JSONObject) o)).fluentPut("dataType", "INTERCEPT"));
        }
        return baseReply("000", "成功").fluentPut("data", rows);
    }
}
