/*
 * Routes a page string to a WebView for H5 pages, to the Weex container activity for .js bundles,
 * or to a native screen through Nav or the key-based CommonRouter. navigation accepts either a raw
 * URL or a JSON object with url, param and navtype fields, and hands off to jumpPage when no
 * navtype is given. jumpPage reads navtype from the URL's own query and otherwise guesses from the
 * URL's shape. WXUrlParser turns query and param strings into maps, which the openers copy into
 * extras or router parameters. A closePage value that parses to true makes the native openers, and
 * the Weex opener when it is not waiting for a result, finish the calling activity after
 * launching.
 */
package com.milavan.sdk.common.weex.jump;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.bgxlibrary.CommonRouter;
import com.milavan.sdk.CourierSDK;
import com.milavan.sdk.common.helper.CNStatisticHelper;
import com.milavan.sdk.common.helper.WVNavhelper;
import com.milavan.sdk.common.util.CommonUtils;
import com.milavan.sdk.common.util.JsonUtil;
import com.milavan.sdk.common.util.Log;
import com.milavan.sdk.common.weex.base.WXContainerActivity;
import com.milavan.sdk.router.RouterModel;
import com.milavan.wireless.common.service.account.Session;

import java.util.Map;

/**
 * 支持navtype 跳转
 */
public class WXNavigator {
    private static final String TAG = "WXNavigator";

    public static void jumpPage(String pageName, final Activity context) {
        String url = pageName;
        // Only the segment between the first and second "?" is parsed, and the map is empty, never
        // null, when there is no query.
        final Map<String, String> params = WXUrlParser.parseURLRequest(url);
        String navtype = params.get("navtype");
        if (!TextUtils.isEmpty(navtype)) {
            if (navtype.equals("weex")) {
                openWeexUrl(context, url, params);
            } else if (navtype.equals("h5")) {
                // This H5 branch calls the WebView helper directly, so no session_code is
                // appended.
                WVNavhelper.gotoWVWebView(context, url);
            } else if (navtype.equals("native")) {
                openNative(context, url, params);
            }
        } else {// 兼容操作
            if (pageName.contains(".html")) {
                openH5Url(pageName, params, context);
            } else {
                // 格式不规范 默认按weex参数解析
                boolean weexURL = WXUrlParser.isWeexUrl(pageName);
                if (weexURL) {
                    openWeexUrl(context, pageName, params);
                } else {
                    if (pageName.startsWith("cp://")) {
                        // 兼容不规范的跳转问题
                        openNative(context, pageName, params);
                    } else {
                        if (!pageName.contains("//") && !pageName.contains(".")) {//native
                            openNativeByURLRouter(url, params, context);
                        } else {//h5
                            openH5Url(pageName, params, context);
                        }
                    }
                }
            }
        }
    }

    /**
     * 解析url、param、navtype后按navtype分发跳转
     *
     * @param context
     * @param pageName url或json格式的跳转参数
     */
    public static void navigation(final Activity context, String pageName) {

        // A plain URL is wrapped as {url:"..."} so that both input forms go through one JSON
        // parse. A URL containing a double quote keeps the wrapped text from parsing, so the
        // exception is logged, url stays empty and nothing opens.
        boolean isJson = JsonUtil.isJsonFormat(pageName);
        StringBuilder temp = new StringBuilder();
        if (!isJson) {
            temp.append("{url:\"").append(pageName).append("\"}");
        } else {
            temp.append(pageName);
        }
        String combinedUrl = temp.toString();
        String url = "";
        String param = "";
        String navType = "";
        try {
            JSONObject object = JSON.parseObject(combinedUrl);
            // getString yields null for a missing key, and the TextUtils.isEmpty checks below
            // treat null like an empty string.
            url = object.getString("url");
            param = object.getString("param");
            navType = object.getString("navtype");

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Without navtype, the JSON param field is not used, and jumpPage works only from the
        // url's own query.
        if (TextUtils.isEmpty(navType) && !TextUtils.isEmpty(url)) { // 未指定navtype
            jumpPage(url, context);
            return;
        } else {
            if (navType.equals("native")) {
                openNative(context, url, param);
            } else if (navType.equals("h5")) {
                openH5Url(url, param, context);
            } else if (navType.equals("weex")) {
                openWeexUrl(context, url, param);
            } else {
                // For an unrecognised navtype, a url without "?" opens nothing. Otherwise the
                // query's navtype is tried first; failing h5 or weex, a url with no dot and no
                // "//" goes to the router, and anything else goes to Nav.
                if (url.contains("?")) {
                    Uri uri = Uri.parse(url);
                    String navtype = uri.getQueryParameter("navtype");
                    if (!TextUtils.isEmpty(navtype) && navtype.equals("h5")) {
                        openH5Url(url, param, context);
                    } else if (!TextUtils.isEmpty(navtype) && navtype.equals("weex")) {
                        openWeexUrl(context, url, param);
                    } else {

                        if (!url.contains("//") && !url.contains(".")) {//URLRouter
                            Map<String, String> params = WXUrlParser.parseParams(param);
                            openNativeByURLRouter(url, params, context);
                        } else {
                            openNative(context, url, param);

                        }

                    }
                }
            }
        }
    }

    /**
     * 打开H5界面
     */
    public static void openH5Url(String url, String param, Context context) {
        // 拼接用户信息（仅限本应用的H5页面）
        Session session = CourierSDK.instance().accountService().session();
        // session_code is appended only when the account session is valid and the URL's host
        // matches an H5 router entry, so other hosts do not get it here. appendQueryParameter
        // encodes it and adds it after any existing query.
        if (session != null && session.isOK() && isAppHost(url)) {
            String session_code = session.getSession();
            Uri baseUrl = Uri.parse(url);
            Uri.Builder builder = baseUrl.buildUpon();
            Uri finalUrl = builder.appendQueryParameter("session_code", session_code).build();
            url = finalUrl.toString();
        }

        // An empty or null param opens the plain WebView; otherwise the param string is passed on
        // unchanged.
        if (TextUtils.isEmpty(param)) {
            WVNavhelper.gotoWVWebView(context, url);
        } else {
            WVNavhelper.gotoWVWebViewWithParam(context, url, param);
        }

    }

    /** Whether the URL's host is one of the H5 pages that the key router registers. */
    private static boolean isAppHost(String url) {
        // A URL with no host, such as a relative path, yields false. Only hosts are compared, so
        // scheme, port and path make no difference.
        String host = Uri.parse(url).getHost();
        for (RouterModel model : CommonRouter.getInstance().getRouters().values()) {
            if (model.type == RouterModel.Type.H5 && host != null) {
                for (String page : model.urls) {
                    if (host.equals(Uri.parse(page).getHost())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Session handling matches the String overload; here the map only decides which WebView helper
     * is called, and its entries are not passed on.
     */
    public static void openH5Url(String url, Map<String, String> param, Context context) {
        // 拼接用户信息（仅限本应用的H5页面）
        Session session = CourierSDK.instance().accountService().session();
        if (session != null && session.isOK() && isAppHost(url)) {
            String session_code = session.getSession();
            Uri baseUrl = Uri.parse(url);
            Uri.Builder builder = baseUrl.buildUpon();
            Uri finalUrl = builder.appendQueryParameter("session_code", session_code).build();
            url = finalUrl.toString();
        }

        if (param.isEmpty()) {
            WVNavhelper.gotoWVWebView(context, url);
        } else {
            WVNavhelper.gotoWVWebViewWithParam(context, url, (String) null);
        }

    }

    /**
     * parseParams returns null for an empty param, and the Map overload treats null as no extras.
     */
    public static void openNative(final Activity context, String url, String param) {
        Map<String, String> params = WXUrlParser.parseParams(param);
        openNative(context, url, params);
    }

    public static void openNative(final Activity context, String url, Map<String, String> params) {

        // The query part is dropped before Nav resolves the target, so callers must put those
        // values in params; jumpPage does this with the map parsed from the same URL.
        String navHome = url;
        if (url.contains("?")) {
            navHome = url.substring(0, url.indexOf("?"));
        }

        Bundle bundle = new Bundle();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        Nav.from(context)
                .withExtras(bundle)
                .toUri(navHome);
        // closePage is checked after launching. Boolean.parseBoolean accepts only a
        // case-insensitive "true", so "1" or "yes" leave the activity open.
        if (!CommonUtils.isEmpty(params) && params.containsKey("closePage")) {
            if (Boolean.parseBoolean(params.get("closePage"))) {
                context.finish();
            }
        }
    }

    /**
     * 通过URLRouter打开native页面
     *
     * @param url    native页面只用
     * @param param
     * @param activity
     */
    private static void openNativeByURLRouter(String url, Map<String, String> param, Activity activity) {
        CommonRouter.Builder builder = new CommonRouter.Builder();
        builder.addKey(url);
        if (!CommonUtils.isEmpty(param)) {
            for (Map.Entry<String, String> stringStringEntry : param.entrySet()) {
                builder.addParameters(stringStringEntry.getKey(), stringStringEntry.getValue());
            }
        }
        // Runs before the router is built and launched, with the key as its value.
        CNStatisticHelper.updateNextProp(activity, url);
        CommonRouter router = builder.build();
        router.launch();

        if (!CommonUtils.isEmpty(param) && param.containsKey("closePage")) {
            if (Boolean.parseBoolean(param.get("closePage"))) {
                activity.finish();
            }
        }
    }

    public static void openWeexUrl(final Activity context, String url, String param) {
        Map<String, String> params = WXUrlParser.parseParams(param);
        openWeexUrl(context, url, params);
    }

    public static void openWeexUrl(final Activity context, String url, final Map<String, String> params) {
        openWeexUrl(context, url, null, params);
    }

    /**
     * weex 跳转
     *
     * @param context
     * @param url
     * @param title
     * @param params
     */
    public static void openWeexUrl(final Activity context, String url, String title, final Map<String, String> params) {
        String scheme = Uri.parse(url).getScheme();
        StringBuilder builder = new StringBuilder();
        if (TextUtils.equals("http", scheme) || TextUtils.equals("https", scheme) ||
                TextUtils.equals("file", scheme)) {
            builder.append(url);
        } else {
            builder.append("http:").append(url);
        }
        final String weexUrl = builder.toString();
        String navHome = weexUrl;
        // The url extra carries no query, so the query's values reach the container only through
        // the JSON-serialised params in the param extra.
        if (weexUrl.contains("?")) {
            navHome = weexUrl.substring(0, weexUrl.indexOf("?"));
        }

        String json_param = "";
        String requestCode = null;
        String pageName = "";
        // An empty or null map leaves param as an empty string rather than "{}", with no request
        // code or page name.
        if (!CommonUtils.isEmpty(params)) {
            json_param = JSON.toJSONString(params);
            requestCode = params.get("request_code");
            pageName = params.get("pageName");
        }
        // An explicit title wins; otherwise the title comes from params and may stay null.
        if (TextUtils.isEmpty(title) && params != null) {
            title = params.get("title");
        }
        Bundle args = new Bundle();
        args.putString("param", json_param);
        args.putString("url", navHome);
        args.putString("title", title);
        args.putString("pageName", pageName);

        final Intent intent = new Intent(context,
                WXContainerActivity.class);

        intent.putExtras(args);

        // With a request_code, the code goes through Integer.parseInt, so a non-numeric value
        // throws NumberFormatException, and closePage is not consulted.
        if (TextUtils.isEmpty(requestCode)) {
            context.startActivity(intent);
            if (!CommonUtils.isEmpty(params) && params.containsKey("closePage")) {
                if (Boolean.parseBoolean(params.get("closePage"))) {
                    context.finish();
                }
            }
        } else {
            context.startActivityForResult(intent, Integer.parseInt(requestCode));
        }
    }

}
