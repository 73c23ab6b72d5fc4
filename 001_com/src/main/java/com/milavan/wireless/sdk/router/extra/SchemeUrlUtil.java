package com.milavan.wireless.sdk.router.extra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.milavan.wireless.sdk.router.Config;
import com.milavan.wireless.sdk.router.Router;
import com.milavan.wireless.sdk.router.util.JsonUtil;
import com.milavan.wireless.sdk.router.util.StringUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * scheme跳转参数工具
 */
public class SchemeUrlUtil {



    /**
     * Add a new key-value pair to the query of the URI.
     * <p>
     * An existing key will not be overwritten.
     *
     * @param key  项
     */
    public static Uri appendQueryParam(Uri builderOrigin, String key, Object value) {
        return appendQueryParam(builderOrigin, key, value, true);
    }


    /**
     * Add a new key-value pair to the query of the URI.
     * <p>
     * An existing key will not be overwritten.
     *
     * @param key  项
     * @param ignoreNull 忽略null字段
     */
    public static Uri appendQueryParam(Uri builderOrigin, String key, Object value, boolean ignoreNull) {
        if ( builderOrigin == null || key == null ) {
            return builderOrigin;
        }


        if ( value == null ) {
            if ( ignoreNull ) {
                return builderOrigin;
            }
        }

        String valueStr;
        if ( value instanceof CharSequence ) {
            valueStr = value.toString();
        } else if ( value instanceof Character ) {
            valueStr = value.toString();
        } else if ( value instanceof Byte ) {
            valueStr = value.toString();
        } else if ( value instanceof Short ) {
            valueStr = value.toString();
        } else if ( value instanceof Integer ) {
            valueStr = value.toString();
        } else if ( value instanceof Long ) {
            valueStr = value.toString();
        } else if ( value instanceof Float ) {
            valueStr = value.toString();
        } else if ( value instanceof Double ) {
            valueStr = value.toString();
        }  else if ( value instanceof Boolean ) {
            valueStr = value.toString();
        } else {
            //最后兜底为JSON
            valueStr = JsonUtil.object2Json(value);
        }

        return builderOrigin.buildUpon().appendQueryParameter(key, valueStr == null ? "" : valueStr).build();
    }

    /**
     * Add a new key-value pair to the query of the Path,
     * using the default scheme and host of the router config.
     * <p>
     * An existing key will not be overwritten.
     *
     * @param key   项
     */
    public static Uri appendQueryParam(String path, String key, Object value) {
        return appendQueryParam(path,key,value,true);
    }


    /**
     * Add a new key-value pair to the query of the Path,
     * using the default scheme and host of the router config.
     * <p>
     * An existing key will not be overwritten.
     *
     * @param key   项
     * @param ignoreNull 忽略null字段
     */
    public static Uri appendQueryParam(String path, String key, Object value, boolean ignoreNull) {
        if ( StringUtil.isTrimEmptyOrNull(path) ) {
            return null;
        }

        Config config = Router.getInstance().getConfig();
        return appendQueryParam(new Uri.Builder().scheme(config.getDefScheme()).authority(config.getDefHost()).path(path).build(), key, value, ignoreNull);
    }

    /**
     * 抽取uri中参数
     */
    @NonNull
    private static Map<String, String> extractUriParams(Uri uri) {
        Map<String, String> targetParamsMap = new LinkedHashMap<>();

        if(uri!=null){
            Set<String> queryParamNames = uri.getQueryParameterNames();
            if(queryParamNames!=null){
                for (String key : queryParamNames) {
                    if(key!=null){
                        targetParamsMap.put(key, uri.getQueryParameter(key));
                    }
                }
            }
        }

        return targetParamsMap;
    }

    public static void extractUriQuery2Bundle(Uri uri ,Bundle curIntentBundle){
        if(uri == null || curIntentBundle == null){
            return;
        }

        Map<String, String> targetParamsMap = extractUriParams(uri);
        for (Map.Entry<String,String> item : targetParamsMap.entrySet()){
            curIntentBundle.putString(item.getKey(),item.getValue());
        }
    }


    /**
     * 获取参数
     */
    public static String getQueryParam(Uri builder ,String key,String defValue){
        if(builder!=null && key!=null){
            String value = builder.getQueryParameter(key);
            return value != null ? value : defValue;
        }
        return defValue;
    }






    /*=============================================跳转app动作=============================================*/


    /**
     * 获取目标uri
     */
    public static String getTargetUri(Bundle extras){
        String targetUri = null;
        if(extras!=null){
            targetUri = extras.getString("target_router_uri",null);
        }

        return targetUri;
    }

    public static String getTargetUri(Intent intent){
        if(intent!=null){
            return getTargetUri(intent.getExtras());
        }
        return null;
    }

    /**
     *  以ACTION_VIEW打开uri字符串
     */
    public static void openApp(Context context, String serverUri){
        if(serverUri!=null){
            openApp(context, Uri.parse(serverUri));
        }
    }

    /**
     *  以ACTION_VIEW打开uri，context或uri为空时不处理
     */
    public static void openApp(Context app, Uri serverUri){
        if(app!=null && serverUri!=null){
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(serverUri);
                //非Activity的context启动页面需要FLAG_ACTIVITY_NEW_TASK
                if ( !( app instanceof Activity ) ) {
                    intent.setFlags((Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                app.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     *  使用Router配置中的Application打开uri字符串
     */
    public static void openApp(String serverUri){
        openApp(Router.getInstance().getConfig().getApplication(), serverUri);
    }


    /**
     *  使用Router配置中的Application打开uri
     */
    public static void openApp(Uri serverUri){
        openApp(Router.getInstance().getConfig().getApplication(), serverUri);
    }



    public static void routeTargetUri(Intent intent){
        String targetUri = getTargetUri(intent);
        Router.getInstance().buildUrl(targetUri).route();
    }


    public static void routeTargetUri(Bundle extras){
        String targetUri = getTargetUri(extras);
        Router.getInstance().buildUrl(targetUri).route();
    }
}
