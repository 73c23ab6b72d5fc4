package com.milavan.bgxlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.milavan.sdk.CourierSDK;
import com.milavan.sdk.common.weex.jump.WXNavigator;
import com.milavan.sdk.router.RouterModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The key router: opens a page by its key (the query after the key is kept). Weex and Legox keys
 * open the Weex container with the page's script URL in the data URI's url parameter; H5 keys open
 * the H5 container with the URL of the current server environment; native keys open their
 * activity. String values handed to launch and the Builder's extras go to the Intent's extras.
 */
public class CommonRouter {

    private static final String TAG = "CommonRouter";
    public static final String WEEX_CONTAINER = "com.milavan.sdk.common.weex.base.WXContainerActivity";
    public static final String SCHEME = "courier";

    private static final CommonRouter INSTANCE = new CommonRouter();
    private static final HashMap<String, RouterModel> sRouters = new HashMap<>();
    private static Context sContext;

    private String mKey;
    private final Map<String, String> mParameters = new LinkedHashMap<>();
    private final Bundle mExtras = new Bundle();

    public static CommonRouter getInstance() {
        return INSTANCE;
    }

    /**
     * At the start: the application context used when no activity is in front, and an empty key
     * table for the route tables to fill.
     */
    public void init(Context context) {
        sContext = context.getApplicationContext();
        sRouters.clear();
    }

    /** The key table, filled by the route tables at the start. */
    public HashMap<String, RouterModel> getRouters() {
        return sRouters;
    }

    public boolean launch(String key) {
        return launch(key, 0, null);
    }

    public boolean launch(String key, int flags) {
        return launch(key, flags, null);
    }

    public boolean launch(String key, Map<String, ?> params) {
        return launch(key, 0, params);
    }

    public boolean launch(String key, int flags, Map<String, ?> params) {
        return open(key, flags, null, extras(params), null, 0);
    }

    /**
     * Opens the key's page for a result: the activity gets the page's result under requestCode in
     * its onActivityResult (an H5 key's page is opened as launch opens it).
     */
    public boolean launchForResult(Activity activity, String key, Map<String, ?> params, int requestCode) {
        return open(key, 0, null, extras(params), activity, requestCode);
    }

    private static Bundle extras(Map<String, ?> params) {
        Bundle extras = new Bundle();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                putExtra(extras, e.getKey(), e.getValue());
            }
        }
        return extras;
    }

    /** Launches what the Builder set up. */
    public boolean launch() {
        return open(mKey, 0, mParameters, mExtras, null, 0);
    }

    private boolean open(String keyWithQuery, int flags, Map<String, String> parameters, Bundle extras,
                         Activity forResult, int requestCode) {
        if (TextUtils.isEmpty(keyWithQuery)) {
            return false;
        }
        String key = keyWithQuery;
        String query = null;
        int q = keyWithQuery.indexOf('?');
        if (q >= 0) {
            key = keyWithQuery.substring(0, q);
            query = keyWithQuery.substring(q + 1);
        }
        RouterModel model = sRouters.get(key);
        if (model == null) {
            Log.w(TAG, "no page for key " + key);
            return false;
        }
        Context context = forResult != null ? forResult : currentContext();
        if (context == null) {
            return false;
        }
        if (model.type == RouterModel.Type.H5) {
            int slot = CourierSDK.instance().getSdkEnv().ordinal();
            // WXNavigator's H5 path: the session code is added when the session is good.
            WXNavigator.openH5Url(appendQuery(model.getH5Url(slot), query, parameters), (String) null, context);
            return true;
        }
        Intent intent = new Intent();
        if (model.isWeex()) {
            String pageUrl = appendQuery(model.getBundleUrl(), query, parameters);
            intent.setClassName(context, WEEX_CONTAINER);
            intent.setData(new Uri.Builder().scheme(SCHEME).authority("weex")
                    .appendQueryParameter("url", pageUrl).build());
            if (model.type == RouterModel.Type.WEEX_SINGLE) {
                // One page instance: opening it again reuses the page in front.
                flags |= Intent.FLAG_ACTIVITY_SINGLE_TOP;
                extras.putBoolean("is_page_resused", true);
            }
        } else {
            intent.setClassName(context, model.className);
            intent.setData(Uri.parse(appendQuery(SCHEME + "://native/" + key, query, parameters)));
        }
        intent.putExtras(extras);
        if (!(context instanceof Activity)) {
            flags |= Intent.FLAG_ACTIVITY_NEW_TASK;
        }
        intent.addFlags(flags);
        if (forResult != null) {
            forResult.startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
        return true;
    }

    private static Context currentContext() {
        Activity top = CourierSDK.instance().getCurrentTopActivity();
        // Only a page of the running application (one from before a new start is not).
        if (top != null && !top.isFinishing() && top.getApplicationContext() == sContext) {
            return top;
        }
        return sContext;
    }

    /** Adds the key's query and the parameters to a URL's query, ahead of any #fragment. */
    static String appendQuery(String url, String query, Map<String, String> parameters) {
        StringBuilder add = new StringBuilder();
        if (!TextUtils.isEmpty(query)) {
            add.append(query);
        }
        if (parameters != null) {
            for (Map.Entry<String, String> e : parameters.entrySet()) {
                if (add.length() > 0) {
                    add.append('&');
                }
                add.append(Uri.encode(e.getKey())).append('=').append(Uri.encode(e.getValue()));
            }
        }
        if (add.length() == 0) {
            return url;
        }
        String fragment = "";
        int hash = url.indexOf('#');
        if (hash >= 0) {
            fragment = url.substring(hash);
            url = url.substring(0, hash);
        }
        return url + (url.indexOf('?') >= 0 ? "&" : "?") + add + fragment;
    }

    private static void putExtra(Bundle extras, String key, Object value) {
        if (value == null) {
            return;
        }
        if (value instanceof Boolean) {
            extras.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            extras.putString(key, (String) value);
        } else if (value instanceof Parcelable) {
            extras.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            extras.putSerializable(key, (Serializable) value);
        } else {
            extras.putString(key, String.valueOf(value));
        }
    }

    /** A launch set up piece by piece: key, query parameters and extras. */
    public static class Builder {
        private final CommonRouter router = new CommonRouter();

        public Builder addKey(String key) {
            router.mKey = key;
            return this;
        }

        public Builder addParameters(String key, String value) {
            router.mParameters.put(key, value);
            return this;
        }

        public Builder addExtras(String key, String value) {
            router.mExtras.putString(key, value);
            return this;
        }

        public Builder addExtras(String key, boolean value) {
            router.mExtras.putBoolean(key, value);
            return this;
        }

        public Builder addExtras(String key, Parcelable value) {
            router.mExtras.putParcelable(key, value);
            return this;
        }

        public CommonRouter build() {
            return router;
        }
    }
}
