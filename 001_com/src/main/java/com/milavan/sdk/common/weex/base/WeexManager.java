/*
 * Sets up the Weex runtime for the app and links native results back to Weex pages. init
 * configures the Phenix image pipeline, starts the SDK through WeexSDKManager, maps JS module
 * names and component tags to native classes, and then installs the login and image-upload
 * adapters. All pages share two static registries: JS callbacks keyed by window id, and named
 * dispatcher actions. invoke and invokeAndKeepAlive turn a CNWXResponse into a plain map and hand
 * it to the stored callback for a window. init must run before any page uses a registered name;
 * otherwise the name is unknown to the engine.
 */
package com.milavan.sdk.common.weex.base;

import android.app.Application;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.milavan.bgx.login.scan.ScanAuthActivity;
import com.milavan.cs.platform.event.CNEventModule;
import com.milavan.one.hybrid.WeexSDKManager;
import com.milavan.one.hybrid.common.component.CNCSlideUnlock;
import com.milavan.one.hybrid.common.module.CNCKeyboardListener;
import com.milavan.sdk.CNCourierSDK;
import com.milavan.sdk.common.util.JsonUtil;
import com.milavan.sdk.common.weex.WXLoginAdapter;
import com.milavan.sdk.common.weex.WXUserTrackAdapter;
import com.milavan.sdk.common.weex.action.WXActionManager;
import com.milavan.sdk.common.weex.extend.component.DividerView;
import com.milavan.sdk.common.weex.extend.component.RichText;
import com.milavan.sdk.common.weex.extend.component.TMSWeexScanInputComponent;
import com.milavan.sdk.common.weex.extend.module.AlipayModule;
import com.milavan.sdk.common.weex.extend.module.CNCDispatcher;
import com.milavan.sdk.common.weex.extend.module.CNCInterceptModule;
import com.milavan.sdk.common.weex.extend.module.CNCSecurityKVStorage;
import com.milavan.sdk.common.weex.extend.module.CNCSoundPlayer;
import com.milavan.sdk.common.weex.extend.module.CNCWeexAccount;
import com.milavan.sdk.common.weex.extend.module.CNOrange;
import com.milavan.sdk.common.weex.extend.module.CNOrderModule;
import com.milavan.sdk.common.weex.extend.module.CNSystemModule;
import com.milavan.sdk.common.weex.extend.module.CNWXActionModule;
import com.milavan.sdk.common.weex.extend.module.CNWXBaseHybridModule;
import com.milavan.sdk.common.weex.extend.module.CNWXConfigModule;
import com.milavan.sdk.common.weex.extend.module.CNWXDateModule;
import com.milavan.sdk.common.weex.extend.module.CNWXDomModule;
import com.milavan.sdk.common.weex.extend.module.CNWXEventModule;
import com.milavan.sdk.common.weex.extend.module.CNWXFaceAuthModule;
import com.milavan.sdk.common.weex.extend.module.CNWXFetchModule;
import com.milavan.sdk.common.weex.extend.module.CNWXInputPanelModule;
import com.milavan.sdk.common.weex.extend.module.CNWXLoadingProgressModule;
import com.milavan.sdk.common.weex.extend.module.CNWXLocalStorageModule;
import com.milavan.sdk.common.weex.extend.module.CNWXLocationModule;
import com.milavan.sdk.common.weex.extend.module.CNWXLogModule;
import com.milavan.sdk.common.weex.extend.module.CNWXMessageBoxModule;
import com.milavan.sdk.common.weex.extend.module.CNWXModalModule;
import com.milavan.sdk.common.weex.extend.module.CNWXNotifyModule;
import com.milavan.sdk.common.weex.extend.module.CNWXOCRModule;
import com.milavan.sdk.common.weex.extend.module.CNWXPickerModule;
import com.milavan.sdk.common.weex.extend.module.CNWXSecurityModule;
import com.milavan.sdk.common.weex.extend.module.CNWXToastModule;
import com.milavan.sdk.common.weex.extend.module.CNWXUploadImageModule;
import com.milavan.sdk.common.weex.extend.module.CNWXUploadModule;
import com.milavan.sdk.common.weex.extend.module.CNWXUrlRouterModule;
import com.milavan.sdk.common.weex.extend.module.CNWXUserTrackModule;
import com.milavan.sdk.common.weex.extend.module.CNWXWidgetModule;
import com.milavan.sdk.common.weex.extend.module.DisplayModule;
import com.milavan.sdk.common.weex.extend.module.ShareModule;
import com.milavan.sdk.common.weex.model.CNWXResponse;
import com.milavan.sdk.common.weex.view.CNWeexInput;
import com.milavan.sdk.common.weex.view.highlight.CNCInput;
import com.milavan.sdk.common.widget.GrabDiv;
import com.milavan.sdk.im.DoradoWXModule;
import com.milavan.sdk.im.IMWXModule;
import com.milavan.sdk.log.OSSUploadAdapter;
import com.milavan.wireless.bundle.delivery.weex.TMSWeexScanViewComponent;
import com.milavan.wireless.bundle.delivery.weex.WXDeliveryRecipientViewComponent;
import com.milavan.wireless.bundle.delivery.weex.WXHttpModule;
import com.milavan.wireless.bundle.delivery.weex.WXRecipientManagementViewComponent;
import com.milavan.wireless.bundle.delivery.weex.WXRecipientViewComponent;
import com.milavan.wireless.bundle.delivery.weex.module.WXAlertToastModule;
import com.milavan.wireless.bundle.delivery.weex.module.WXDataCacheModule;
import com.milavan.wireless.bundle.delivery.weex.module.WXDeliveryUserDataModule;
import com.milavan.wireless.bundle.delivery.weex.module.WXDeviceModule;
import com.milavan.wireless.bundle.delivery.weex.module.WXInputModule;
import com.milavan.wireless.bundle.delivery.weex.module.WXMediaPlayerModule;
import com.milavan.wireless.bundle.delivery.weex.module.WXVibratorModule;
import com.milavan.wireless.bundle.delivery.weex.module.WXWorkToolModule;
import com.milavan.wireless.sdk.platform.event.weex.WXPlatformEventModule;
import com.taobao.phenix.common.UnitedLog;
import com.taobao.phenix.compat.Alivfs4Phenix;
import com.taobao.phenix.compat.TBNetwork4Phenix;
import com.taobao.phenix.compat.TFormatLog;
import com.taobao.phenix.intf.Phenix;
import com.taobao.tbliveweexvideo.TBLiveWeexVideoComponent;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXException;
import com.taobao.weex.ui.SimpleComponentHolder;

import java.util.HashMap;
import java.util.Map;

import org.weex.plugin.WeexAceChart.WXAChartComponent;
import org.weex.plugin.WeexAceChart.WXAcePieChartComponent;
import org.weex.plugin.WeexAceChart.WXAceRoseChartComponent;
import org.weex.plugin.WeexAceChart.WXScatterPlotChartComponent;

public class WeexManager {
    public static final String TAG = "WeexManager";
    /**
     * Holds one callback per window id. addCallback with an existing id replaces the older
     * callback. Entries stay in the map after they are invoked, until destory clears the whole
     * map.
     */
    public static HashMap<String, JSCallback> callbackMap = new HashMap();
    /**
     * Named native handlers that callers fetch through getAction. destory does not clear this map;
     * entries leave only through unRegistAction.
     */
    public static HashMap<String, CNCDispatcher.Action> actionMap = new HashMap();

    /**
     * Everything is static, so the class is never instantiated.
     */
    private WeexManager() {
    }

    public static void addCallback(String windowId, JSCallback callback) {
        callbackMap.put(windowId, callback);
    }

    /**
     * Clears only the callbacks. Registered actions survive, so a later getAction still finds
     * them.
     */
    public static void destory() {
        callbackMap.clear();
    }

    /**
     * Returns null for a name that was never registered or was removed by unRegistAction.
     */
    public static CNCDispatcher.Action getAction(String action) {
        return actionMap.get(action);
    }

    public static JSCallback getCallback(String windowId) {
        return callbackMap.get(windowId);
    }

    /**
     * resData must not be null: reading resData.data would throw NullPointerException. The result
     * always has the same six keys, so pages can read them without checking for presence.
     */
    public static Map<String, Object> getResponseMap(CNWXResponse resData) {
        Map<String, Object> result = new HashMap();
        // An empty Object stands in for missing data, so the "data" key is never null in the map.
        if (resData.data == null) {
            result.put("data", new Object());
        } else if (!(resData.data instanceof String)) {
            result.put("data", resData.data);
        } else if (JsonUtil.isJsonFormat((String) resData.data)) {
            result.put("data", JSON.parse((String) resData.data));
        } else {
            result.put("data", resData.data);
        }
        // The status fields are copied as they are, whatever their values.
        result.put("errorInfo", resData.errorInfo);
        result.put("success", resData.success);
        result.put("error", resData.error);
        result.put("message", resData.message);
        result.put("code", resData.code);
        return result;
    }

    /**
     * The context is reduced to its application context and cast to Application, which the SDK
     * initializer takes.
     */
    public static void init(Context context, boolean isDebug) {
        // The image pipeline is built before the SDK starts, so it is ready when pages begin
        // loading images.
        initPhenix(context);
        WeexSDKManager.getInstance().initialize((Application) context.getApplicationContext(), CNCourierSDK.IS_WEEX_ENGINE_INIT, isDebug, "CourierSDK", "CNGroup", null, new WXUserTrackAdapter(), null);
        // Modules and components are registered after initialize, which is the engine they are
        // registered into.
        registerMoudlesAndComponents(context);
        // The pages' login and upload go through the app's own login and the OSS upload.
        WeexSDKManager.getInstance().setLoginAdapter(new WXLoginAdapter());
        WeexSDKManager.getInstance().setImageUploadAdapter(new OSSUploadAdapter(context));
    }

    public static void initDebugEnvironment(boolean isDebug, String callback) {
        WXEnvironment.sRemoteDebugMode = isDebug;
        StringBuilder builder = new StringBuilder();
        builder.append("ws://");
        builder.append(callback);
        builder.append(":8088");
        builder.append("/debugProxy/native");
        WXEnvironment.sRemoteDebugProxyUrl = builder.toString();
        // Reloads the engine so the new debug mode and proxy URL apply to pages loaded afterwards.
        WXSDKEngine.reload();
    }

    /**
     * Phenix is bound to the context first, then given a disk cache, an HTTP loader and a log
     * formatter. build comes last so it sees all of these settings.
     */
    private static void initPhenix(Context context) {
        Phenix.instance().with(context);
        Alivfs4Phenix.setupDiskCache();
        TBNetwork4Phenix.setupHttpLoader(context.getApplicationContext());
        UnitedLog.setFormatLog(new TFormatLog());
        Phenix.instance().build();
    }

    private static void initWXCrashReporter(Context context) {
    }

    /**
     * A window with no stored callback gets nothing and no error. With Weex, a plain invoke is
     * meant as a one-shot reply to the page.
     */
    public static void invoke(String windowId, CNWXResponse resBody) {
        JSCallback callback = getCallback(windowId);
        if (callback != null) {
            callback.invoke(getResponseMap(resBody));
        }
    }

    /**
     * Uses invokeAndKeepAlive so the same JS callback can receive further results, as with
     * progress or repeated events. Use invoke for a single reply.
     */
    public static void invokeAndKeepAlive(String windowId, CNWXResponse resBody) {
        JSCallback callback = getCallback(windowId);
        if (callback != null) {
            callback.invokeAndKeepAlive(getResponseMap(resBody));
        }
    }

    /**
     * Registering an existing name replaces its handler.
     */
    public static void registAction(String action, CNCDispatcher.Action a) {
        actionMap.put(action, a);
    }

    /**
     * The string names are the identifiers that pages use in requireModule and as element tags.
     * Renaming one breaks every page that uses the old name, and registering a name twice depends
     * on how the engine handles duplicates.
     */
    private static void registerMoudlesAndComponents(Context context) {
        // One try covers all registrations. A WXException from any call skips every registration
        // after it, including the scanLogin action, but the two managers below still initialize.
        try {
            WXSDKEngine.registerComponent("acechartandroid", WXAChartComponent.class);
            WXSDKEngine.registerComponent("acechartandroidrose", WXAceRoseChartComponent.class);
            WXSDKEngine.registerComponent("acechartandroidpie", WXAcePieChartComponent.class);
            WXSDKEngine.registerComponent("acechartandroidstack", WXScatterPlotChartComponent.class);
            WXSDKEngine.registerModule("event", CNWXEventModule.class);
            WXSDKEngine.registerModule("CNNavigator", CNWXUrlRouterModule.class);
            WXSDKEngine.registerModule("top", CNWXFetchModule.class);
            WXSDKEngine.registerModule("actionSheet", CNWXActionModule.class);
            WXSDKEngine.registerModule("userTrack", CNWXUserTrackModule.class);
            WXSDKEngine.registerModule("uploadImage", CNWXUploadImageModule.class);
            WXSDKEngine.registerModule("loadingProgress", CNWXLoadingProgressModule.class);
            WXSDKEngine.registerModule("toast", CNWXToastModule.class);
            WXSDKEngine.registerModule("baseHybrid", CNWXBaseHybridModule.class);
            WXSDKEngine.registerModule("widgets", CNWXWidgetModule.class);
            WXSDKEngine.registerModule("messageBoxModule", CNWXMessageBoxModule.class);
            WXSDKEngine.registerModule("CNCLocalStorage", CNWXLocalStorageModule.class);
            WXSDKEngine.registerModule("CNCLog", CNWXLogModule.class);
            WXSDKEngine.registerModule("CNCLocation", CNWXLocationModule.class);
            WXSDKEngine.registerModule("CNCConfig", CNWXConfigModule.class);
            WXSDKEngine.registerModule("CNCDom", CNWXDomModule.class);
            WXSDKEngine.registerModule("CNCInputPanel", CNWXInputPanelModule.class);
            WXSDKEngine.registerModule("CNCModal", CNWXModalModule.class);
            WXSDKEngine.registerModule("CNCAlipay", AlipayModule.class);
            WXSDKEngine.registerModule("picker", CNWXPickerModule.class);
            WXSDKEngine.registerModule("CNCDate", CNWXDateModule.class);
            WXSDKEngine.registerModule("CNCSecurity", CNWXSecurityModule.class);
            WXSDKEngine.registerModule("notify", CNWXNotifyModule.class);
            WXSDKEngine.registerModule("CNCKeyListener", CNCKeyboardListener.class);
            WXSDKEngine.registerModule("DisplayUtils", DisplayModule.class);
            WXSDKEngine.registerModule("CNCDispatcher", CNCDispatcher.class);
            WXSDKEngine.registerModule("CNCSoundPlayer", CNCSoundPlayer.class);
            WXSDKEngine.registerModule("CNCSecurityKVStorage", CNCSecurityKVStorage.class);
            WXSDKEngine.registerModule("CNCWeexAccount", CNCWeexAccount.class);
            WXSDKEngine.registerModule("CNCUploadFile", CNWXUploadModule.class);
            WXSDKEngine.registerModule("CNCOCR", CNWXOCRModule.class);
            WXSDKEngine.registerModule("CNOrderModule", CNOrderModule.class);
            WXSDKEngine.registerModule("CNOrange", CNOrange.class);
            WXSDKEngine.registerModule("CNCIntercept", CNCInterceptModule.class);
            WXSDKEngine.registerModule("ShareKit", ShareModule.class);
            WXSDKEngine.registerModule("CNCAlertToast", WXAlertToastModule.class);
            WXSDKEngine.registerModule("CNCMediaPlayer", WXMediaPlayerModule.class);
            WXSDKEngine.registerModule("CNCDataCache", WXDataCacheModule.class);
            WXSDKEngine.registerModule("CNCVibrator", WXVibratorModule.class);
            WXSDKEngine.registerModule("CNCDevice", WXDeviceModule.class);
            WXSDKEngine.registerModule("CNCWorkTool", WXWorkToolModule.class);
            WXSDKEngine.registerModule("CNSystem", CNSystemModule.class);
            WXSDKEngine.registerModule("WXDeliveryUserData", WXDeliveryUserDataModule.class);
            WXSDKEngine.registerModule("WXInputModule", WXInputModule.class);
            WXSDKEngine.registerModule("CNEvent", CNEventModule.class);
            WXSDKEngine.registerModule("WXPlatformEventModule", WXPlatformEventModule.class);
            WXSDKEngine.registerComponent("richtext", RichText.class);
            WXSDKEngine.registerComponent("divider", DividerView.class);
            // This registration uses the holder overload, which builds GrabDiv through a
            // SimpleComponentHolder, instead of the class overload used by the other tags.
            WXSDKEngine.registerComponent(new SimpleComponentHolder(GrabDiv.class), false, "grab-layout");
            WXSDKEngine.registerComponent("cnc-sliding-unlock", CNCSlideUnlock.class);
            WXSDKEngine.registerComponent("cnc-input", CNWeexInput.class);
            WXSDKEngine.registerComponent("scan-input", TMSWeexScanInputComponent.class);
            WXSDKEngine.registerComponent("scan-view", TMSWeexScanViewComponent.class);
            WXSDKEngine.registerComponent("scan-delivery-recipient", WXDeliveryRecipientViewComponent.class);
            WXSDKEngine.registerComponent("delivery-recipient", WXRecipientViewComponent.class);
            WXSDKEngine.registerComponent("delivery-recipient-management", WXRecipientManagementViewComponent.class);
            // The delivery pages' request module, registered by nothing before; named after its class as
            // WXInputModule is.
            WXSDKEngine.registerModule("WXHttpModule", WXHttpModule.class);
            WXSDKEngine.registerModule("CNCFaceAuth", CNWXFaceAuthModule.class);
            WXSDKEngine.registerModule("CNCDorado", DoradoWXModule.class);
            WXSDKEngine.registerModule("CNIM", IMWXModule.class);
            WXSDKEngine.registerComponent("cnc-rich-input", CNCInput.class);
            // The scanLogin action passes the caller's context and the raw data string to
            // ScanAuthActivity without parsing them here.
            registAction("scanLogin", new CNCDispatcher.Action() {
                @Override
                public void handle(Context context, String data) {
                    ScanAuthActivity.action(context, data);
                }
            });
            // The video component has its own catch for any Exception. A failure here is printed
            // and does not stop the rest of the setup.
            try {
                WXSDKEngine.registerComponent("video", TBLiveWeexVideoComponent.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (WXException e) {
            e.printStackTrace();
        }
        // Runs outside the try, so these managers initialize even when a registration failed.
        WXDataManager.init(context);
        WXActionManager.init(context);
    }

    /**
     * Removing a name that is not registered does nothing. After removal, getAction returns null
     * for that name.
     */
    public static void unRegistAction(String action) {
        actionMap.remove(action);
    }
}
