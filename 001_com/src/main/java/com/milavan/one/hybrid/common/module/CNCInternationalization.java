/*
 * Reports locales to Weex scripts: the app's configured build locale, read from the
 * "app_config_common_liter" store, or the device default. Both are formatted as language-country.
 * The string lookup and language switch calls are kept as deprecated entry points. They check
 * input on some paths, then answer with an empty string or a bare success and change nothing.
 */
package com.milavan.one.hybrid.common.module;

import android.text.TextUtils;
import android.util.Log;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.milavan.one.hybrid.annotation.CNCHybridModule;
import com.milavan.one.hybrid.common.base.BaseCNCHybridModule;
import com.milavan.one.hybrid.common.base.HybridResponse;
import com.milavan.one.hybrid.common.utils.DataKeepEx;
import com.litesuits.common.data.DataKeeper;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * @Description:国际化
 */
@CNCHybridModule
public class CNCInternationalization extends BaseCNCHybridModule {
    /**
     * Keys under which the build language and country are kept in that store.
     */
    public static final String KEY_LOCALE_LANGUAGE = "app-locale-language";
    public static final String KEY_LOCALE_COUNTRY = "app-locale-country";
    private final String ACTION_GETSTRING = "getString";
    private final String ACTION_SWITCHLANGUAGE = "switchLanguage";

    /**
     * Locale("zh", "CN") gives "zh-CN". A locale with no country, such as Locale("en", ""), gives
     * "en-" with a trailing hyphen.
     */
    private String format(Locale locale) {
        return String.format("%s-%s", locale.getLanguage(), locale.getCountry());
    }

    @Override
    public List<String> geH5PluginActions() {
        List<String> actions = new ArrayList<>();
        actions.add(ACTION_GETSTRING);
        actions.add(ACTION_SWITCHLANGUAGE);
        return actions;
    }

    /**
     * With uiThread false, Weex runs this off the UI thread and hands the return value straight
     * back to the script. When neither key is stored, the defaults give "zh-CN".
     */
    @JSMethod(uiThread = false)
    public String getBuildLocale() {
        DataKeeper buildConfigDataKeeper = new DataKeepEx(getActivity(), "app_config_common_liter");
        Locale buildLocale = new Locale(buildConfigDataKeeper.get(KEY_LOCALE_LANGUAGE, "zh"), buildConfigDataKeeper.get(KEY_LOCALE_COUNTRY, "CN"));
        Log.i("LOCALE", "build locale:" + buildLocale.toString());
        return format(buildLocale);
    }

    /**
     * Uses the process default locale, so a device set to en_US yields "en-US".
     */
    @JSMethod(uiThread = false)
    public String getLanguage() {
        Locale locale = Locale.getDefault();
        Log.i("LOCALE", "system locale:" + locale.toString());
        return format(locale);
    }

    @JSMethod(uiThread = false)
    @Deprecated
    public String getString(String word) {
        // Always returns an empty string, whatever word is passed.
        return "";
    }

    @JSMethod
    @Deprecated
    public void getStringAsync(String word, JSCallback callback) {
        try {
            if (TextUtils.isEmpty(word)) {
                sendResultToWeex(callback, HybridResponse.newFailResponse(1004, "word can not be empty!"));
                return;
            }
            sendResultToWeex(callback, HybridResponse.newSuccessResponse(""));
        } catch (Exception e) {
            handleWeexException(e, callback, HybridResponse.newFailResponse(1006, "Native-Exception!"));
        }
    }

    @Deprecated
    @Override
    protected boolean onH5Event(H5Event event, H5BridgeContext context) {
        switch (getH5Method(event)) {
            case ACTION_GETSTRING:
                String word = getStringFromH5Data(event, "word");
                if (TextUtils.isEmpty(word)) {
                    sendResultToH5(context, HybridResponse.newFailResponse(1004, "word can not be empty!"));
                    // Returns false after already sending the failure, so the event is reported as
                    // not handled even though the page got a reply.
                    return false;
                }
                sendResultToH5(context, HybridResponse.newSuccessResponse(""));
                return true;
            case ACTION_SWITCHLANGUAGE:
                String language = getStringFromH5Data(event, "language");
                if (TextUtils.isEmpty(language)) {
                    sendResultToH5(context, HybridResponse.newFailResponse(1004, "language can not be empty!"));
                    return false;
                }
                sendResultToH5(context, HybridResponse.newSuccessResponse());
                return true;
        }
        // Other methods are claimed as handled without any result sent.
        return true;
    }

    @JSMethod
    @Deprecated
    public void switchLanguage(String language, JSCallback callback) {
        try {
            sendResultToWeex(callback, HybridResponse.newSuccessResponse());
        } catch (Exception e) {
            handleWeexException(e, callback, HybridResponse.newFailResponse(1006, "Native-Exception!"));
        }
    }
}
