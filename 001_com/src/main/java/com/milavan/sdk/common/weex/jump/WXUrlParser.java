/*
 * Parses the string forms used by navigation and bridge calls. Query strings become key/value
 * maps, brace-delimited param strings such as {a:"1"} become maps, and request or notify strings
 * become CNWXRequest and CNWXNotify beans. Request and notify strings are either JSON objects (api
 * or eventName plus a data object) or URL-like "name?k=v" text, and JsonUtil.isJsonFormat picks
 * the branch. Within JSON data, array values are flattened to comma-joined strings. Exceptions in
 * the JSON branches are logged, and the partly filled bean is still returned.
 */
package com.milavan.sdk.common.weex.jump;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.milavan.sdk.common.util.JsonUtil;
import com.milavan.sdk.common.util.Log;
import com.milavan.sdk.common.weex.model.CNWXNotify;
import com.milavan.sdk.common.weex.model.CNWXRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 解析方式
 */
public class WXUrlParser {
    private static final String TAG = "WXUrlParamUtil";

    /**
     * 判读是否为weex url
     *
     * @param pageName
     * @return
     */
    public static boolean isWeexUrl(String pageName) {
        // Either the whole string or its part before the first "?" must end in ".js", so
        // "page.js?x=1" counts. The check is case-sensitive, so ".JS" does not count.
        String changedName = truncateUrl(pageName);
        boolean urlCon1 = pageName.endsWith(".js");
        boolean urlCon2 = changedName.endsWith(".js");
        if (!urlCon1 && !urlCon2) {
            return false;
        }
        return true;
    }

    private static CNWXRequest parseJSONRequest(CNWXRequest bean, String pageName) {
        try {
            JSONObject object = JSON.parseObject(pageName);
            String api = object.getString("api");
            Map<String, Object> map = (Map<String, Object>) JSONObject.parse(object.getString("data"));
            if (!TextUtils.isEmpty(api)) {
                bean.api = api;
            }
            if (map != null) {
                bean.data = new HashMap<String, String>();
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    // A comma is written before each element and the first one is removed
                    // afterwards, so [1,2] becomes "1,2" and [] becomes an empty string.
                    if (entry.getValue() instanceof JSONArray) {
                        StringBuilder buf = new StringBuilder();
                        JSONArray array = (JSONArray) entry.getValue();
                        for (int i = 0; i < array.size(); i++) {
                            buf.append(",");
                            buf.append(array.getString(i));
                        }
                        if (!TextUtils.isEmpty(buf.toString())) {
                            buf.deleteCharAt(0);
                        }
                        bean.data.put(entry.getKey().toString(), buf.toString());
                    } else {
                        // Other values are stored through toString, so a nested object becomes its
                        // JSON text and a null value stays null.
                        bean.data.put(entry.getKey().toString(), entry.getValue() == null ? null : entry.getValue().toString());
                    }
                }
            }

            System.out.println(bean.data);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return bean;
    }

    private static CNWXNotify parseNotifyJSONRequest(CNWXNotify bean, String pageName) {
        try {
            JSONObject object = JSON.parseObject(pageName);
            String eventName = object.getString("eventName");
            Map<String, Object> map = (Map<String, Object>) JSONObject.parse(object.getString("data"));
            if (!TextUtils.isEmpty(eventName)) {
                bean.eventName = eventName;
            }

            // Unlike the request parser, data keeps its Object values, and only array entries are
            // replaced by their joined string. Putting to an existing key during entrySet
            // iteration swaps a value without a structural change to the map.
            bean.data = map;

            for (Map.Entry<String, Object> entry : bean.data.entrySet()) {
                if (entry.getValue() instanceof JSONArray) {
                    StringBuilder buf = new StringBuilder();
                    JSONArray array = (JSONArray) entry.getValue();
                    for (int i = 0; i < array.size(); i++) {
                        buf.append(",");
                        buf.append(array.getString(i));
                    }
                    if (!TextUtils.isEmpty(buf.toString())) {
                        buf.deleteCharAt(0);
                    }
                    bean.data.put(entry.getKey(), buf.toString());
                }
            }

            System.out.println(bean.data);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return bean;
    }

    /**
     * The string is trimmed before the format check, and a blank string yields an empty bean.
     */
    public static CNWXNotify parseNotifyRequestParam(String pageName) {
        CNWXNotify bean = new CNWXNotify();
        String notifyString = pageName.trim();
        if (!TextUtils.isEmpty(notifyString)) {
            if (JsonUtil.isJsonFormat(notifyString)) {
                return parseNotifyJSONRequest(bean, notifyString);
            } else {
                return parseNotifyStrRequest(bean, notifyString);
            }
        }
        return bean;
    }

    private static CNWXNotify parseNotifyStrRequest(CNWXNotify bean, String notifyString) {
        // The text before the first "?" is the event name, so "refresh?id=7" gives eventName
        // "refresh" and data {id="7"}. "refresh?" sets only the name, because split drops the
        // trailing empty piece.
        String[] notifyArray = notifyString.split("[?]");
        if (notifyArray.length > 1) {
            bean.eventName = notifyArray[0];
            bean.data = parseObjURLRequest(notifyString);
        } else {
            bean.eventName = notifyArray[0];
        }
        return bean;
    }

    public static Map<String, Object> parseObjURLRequest(String pageName) {
        Map<String, Object> params = new HashMap<String, Object>();
        String paramString = truncateUrlParam(pageName);
        if (paramString == null) {
            return params;
        }
        String[] paramArray = paramString.split("[&]");
        for (String param : paramArray) {
            // The limit of 2 keeps any later "=" in the value, so "a=b=c" maps a to "b=c". A bare
            // key maps to "", empty pieces from "&&" are skipped, a repeated key keeps its last
            // value, and nothing is URL-decoded.
            String[] item = param.split("[=]", 2);
            if (item.length > 1) {
                params.put(item[0], item[1]);
            } else if (!TextUtils.isEmpty(item[0])) {
                params.put(item[0], "");
            }
        }
        return params;
    }

    /**
     * paramString:{key:value,key1:value1}
     *
     * @param paramString
     * @return
     */
    public static Map<String, String> parseParams(String paramString) {
        // Null or empty input returns null, whereas the URL parsers return an empty map.
        if (TextUtils.isEmpty(paramString)) {
            return null;
        }
        // The first and last characters are dropped as braces without being checked, then every
        // double quote is removed. For example, {a:"1",b:"2"} becomes a:1,b:2, giving a="1" and
        // b="2".
        paramString = paramString.substring(1, paramString.length() - 1);
        paramString = paramString.replace("\"", "");
        Map<String, String> params = new HashMap<String, String>();
        String[] paramArray = paramString.split(",");
        for (String param : paramArray) {
            // Only item[1] is kept after an unlimited split, so a value containing ":" or "," is
            // cut short: b:x:y gives b="x".
            String[] item = param.split(":");
            if (item.length > 1) {
                params.put(item[0], item[1]);
            } else if (!TextUtils.isEmpty(item[0])) {
                params.put(item[0], "");
            }
        }
        return params;
    }

    /**
     * 支持 {containerName:"one page container"}格式
     * 以及key-value格式
     * key:value
     *
     * @param paramString
     * @return
     */
    public static Map<String, String> parseParams(String paramString, Map<String, String> result) {
        // Entries are written into the caller's map, overwriting equal keys, and that same map is
        // returned. A string without a comma is read as one key:value pair, which gives the same
        // result as the comma branch would.
        paramString = paramString.substring(1, paramString.length() - 1);
        paramString = paramString.replace("\"", "");
        if(paramString.contains(",")) {
            String[] paramArray = paramString.split(",");
            for (String param : paramArray) {
                String[] item = param.split(":");
                if (item.length > 1) {
                    result.put(item[0], item[1]);
                } else if (!TextUtils.isEmpty(item[0])) {
                    result.put(item[0], "");
                }
            }
        }else {//单一参数
            String[] item = paramString.split(":");
            if (item.length > 1) {
                result.put(item[0], item[1]);
            } else if (!TextUtils.isEmpty(item[0])) {
                result.put(item[0], "");
            }
        }
        return result;
    }


    /**
     * The string is trimmed first, and a blank string yields a bean with no api and no data.
     */
    public static CNWXRequest parseRequestParam(String pageName) {
        CNWXRequest bean = new CNWXRequest();
        String requestString = pageName.trim();
        if (!TextUtils.isEmpty(requestString)) {
            if (JsonUtil.isJsonFormat(requestString)) {
                return parseJSONRequest(bean, requestString);
            } else {
                return parseStrRequest(bean, requestString);
            }
        }
        return bean;
    }

    private static CNWXRequest parseStrRequest(CNWXRequest bean, String requestString) {
        // api is the text before the first "?", and data is set only when a query exists. For
        // example, "getUser?id=5" gives api "getUser" and data {id="5"}.
        String[] urlArray = requestString.split("[?]");
        if (urlArray.length > 1) {
            bean.api = urlArray[0];
            bean.data = parseURLRequest(requestString);
        } else {
            bean.api = urlArray[0];
        }
        return bean;
    }

    /**
     * Uses the same splitting rules as parseObjURLRequest but stores String values; it serves both
     * navigation queries and string request data.
     */
    public static Map<String, String> parseURLRequest(String pageName) {
        Map<String, String> params = new HashMap<String, String>();
        String paramString = truncateUrlParam(pageName);
        if (paramString == null) {
            return params;
        }
        String[] paramArray = paramString.split("[&]");
        for (String param : paramArray) {
            String[] item = param.split("[=]", 2);
            if (item.length > 1) {
                params.put(item[0], item[1]);
            } else if (!TextUtils.isEmpty(item[0])) {
                params.put(item[0], "");
            }
        }
        return params;
    }

    /**
     * Returns the trimmed text before the first "?" when something follows it, otherwise the whole
     * trimmed string; "?x" therefore yields "".
     */
    private static String truncateUrl(String url) {
        String str_url = url.trim();
        String[] urlArray = str_url.split("[?]");
        if (str_url.length() > 1 && urlArray.length > 1) {
            if (urlArray[0] != null) {
                str_url = urlArray[0];
            }
        }
        return str_url;
    }

    /**
     * Only the segment between the first and second "?" is returned, so "a?b=1?c=2" gives "b=1".
     * The result is null when there is no query, including a trailing "?" with nothing after it.
     */
    private static String truncateUrlParam(String url) {
        String str_url = url.trim();
        String[] urlArray = str_url.split("[?]");
        if (str_url.length() > 1 && urlArray.length > 1) {
            if (urlArray[1] != null) {
                str_url = urlArray[1];
            } else {
                return null;
            }
        } else {
            return null;
        }
        return str_url;
    }


}
