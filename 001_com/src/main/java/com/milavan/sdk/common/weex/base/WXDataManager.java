/*
 * Routes data requests from pages to providers kept in a static map keyed by type. init clears the
 * map and installs three default providers, so any registerProvider call made before init is lost,
 * while later registrations replace entries under the same key. getResponse gives every request
 * that TopUtil treats as a Top request to the "request_type_http" provider, and any other request
 * to the provider keyed by its api, returning null when there is none.
 */
package com.milavan.sdk.common.weex.base;

import android.content.Context;

import com.milavan.sdk.common.util.TopUtil;
import com.milavan.sdk.common.weex.model.CNWXRequest;
import com.milavan.sdk.common.weex.model.CNWXResponse;
import com.milavan.sdk.user.messagebox.provider.MessageDataProvider;
import com.milavan.sdk.user.messagebox.provider.SessionDataProvider;

import java.util.HashMap;
import java.util.Map;

public class WXDataManager {

    private static WXDataManager instance;

    /**
     * Shared by all callers. Keys are request api names, or "request_type_http" for Top requests.
     */
    public static Map<String, IDataProvider> providerMap = new HashMap<>();
    private WXDataManager() {

    }
    private WXDataManager(Context context) {
    }

    /**
     * get data reponse by request
     *
     * @param request
     * @return
     */
    public static CNWXResponse getResponse(CNWXRequest request) {
        IDataProvider provider;
        // A Top request goes to the HTTP provider even when a provider is registered under its
        // exact api name.
        if (TopUtil.isTopRequest(request.api)) {
            provider = providerMap.get("request_type_http");
        } else {
            provider = providerMap.get(request.api);
        }
        if (provider != null) {
            return provider.getResponse(request);
        } else {
            return null;
        }
    }

    /**
     * init
     *
     * @param context
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new WXDataManager();
        }
        providerMap.clear();

        providerMap.put("message", new MessageDataProvider());
        providerMap.put("session", new SessionDataProvider());
        providerMap.put("request_type_http", new HttpDataProvider());
    }

    /**
     * register provider
     *
     * @param type
     * @param provider
     */
    public static void registerProvider(String type, IDataProvider provider) {
        providerMap.put(type, provider); // will replace provider if key already exists.
    }

    /**
     * unregister providder
     *
     * @param type
     */
    public static void unregisterProvider(String type) {
        providerMap.remove(type);
    }
}
