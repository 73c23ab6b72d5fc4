/*
 * Serves a fixed set of JavaScript bridge actions for H5 pages. onPrepare registers the action
 * names with the container's event filter, and handleEvent matches the event's action string
 * through one if-else chain. Most branches answer through the bridge context, drawing on
 * CourierSDK account, config and version data, stored preferences, the latest location or the top
 * H5 page's context. Two pieces of state live across calls: the city picker, which CHOOSE_CITY
 * opens and HIDE_CHOOSE_CITY_PIKER dismisses, and a lazily built text-to-speech manager that
 * onRelease frees.
 */
package com.milavan.sdk.common.webview.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CoreNode;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebula.util.H5Utils;
import com.milavan.android.log.CNLog;
import com.milavan.base.service.BgxConfigService;
import com.milavan.bgx.bgxcommon.SDKEnv;
import com.milavan.bgxlibrary.CommonRouter;
import com.milavan.bgxlibrary.Otto;
import com.milavan.one.hybrid.common.utils.TTSManager;
import com.milavan.pickview.CityPickerView;
import com.milavan.pickview.city.CityPicker;
import com.milavan.pickview.city.JsonSaveUtil;
import com.milavan.sdk.CourierSDK;
import com.milavan.sdk.common.helper.CNStatisticHelper;
import com.milavan.sdk.common.model.PickerResult;
import com.milavan.sdk.common.util.Environment;
import com.milavan.sdk.common.util.LocationUtils;
import com.milavan.sdk.common.util.Log;
import com.milavan.sdk.common.util.PreferencesUtils;
import com.milavan.sdk.common.util.StringUtil;
import com.milavan.sdk.common.webview.model.H5BaseRequestParam;
import com.milavan.sdk.common.webview.model.UserModel;
import com.milavan.one.hybrid.common.model.CNPickModel;
import com.milavan.one.hybrid.common.view.DatePickerView;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.sdk.user.login.LogoutHelper;
import com.milavan.wireless.common.service.account.Session;
import com.milavan.wireless.common.service.account.User;
import com.milavan.wireless.locus.SimpleLocation;
import com.ut.mini.UTPageHitHelper;

import java.util.HashMap;
import java.util.Map;

public class H5JsApiPlugin extends H5SimplePlugin {

    public static final String TAG = "H5JsApiPlugin";

    public static final String ON_ACCS_DATA = "onACCSData";
    public static final String RESUME_FROM_NATIVE = "resumeFromNative";

    public static final String BASE_HYBRID = "getBaseInfo";

    public static final String GET_VERSION = "CNCGetVersion";
    //埋点
    public static final String USER_TRACK = "userTrack";
    //页面间 跳转 并获取数据
    public static final String CN_POP_TO ="cnPopTo";
    /**
     * These two are keys read from the cnPopTo parameters, not action names.
     */
    public static final String NAV_URL = "navurl";
    public static final String NO_RE_RENDER = "noRender";

    //发送短信
    public static final String SEND_SMS = "sendMessageSMS";

    public static final String CHOOSE_CITY = "CNCChooseCity";
    public static final String CHOOSE_DATE = "CNCDatePicker";
    public static final String HIDE_CHOOSE_CITY_PIKER  = "CNCHideCityPicker";

    public static final String GET_STORAGE_BY_KEY = "CNCGetItem";
    public static final String SET_STORAGE_BY_KEY = "CNCSetItem";
    public static final String GET_AD_CODE = "getAdCode";
    public static final String IS_COURIER_APP = "CNCIsCourierAPP";
    public static final String LOGOUT = "CNCLogout";
    public static final String GET_LOCATION = "CNCLocation";
    public static final String SDKCPINFO = "sdkCpInfo";


    public static final String TTS_VOICE = "CNCVoice.voice";

    public static final String BIZ_CP_CODE = "getBizCpCode";

    /**
     * Holds the picker opened by the last CHOOSE_CITY call so HIDE_CHOOSE_CITY_PIKER can dismiss
     * it; each CHOOSE_CITY call replaces it with a new view.
     */
    private CityPickerView cityPicker;

    /**
     * Created on the first TTS_VOICE call from the top H5 page's context and reused by later
     * calls; released in onRelease.
     */
    private TTSManager ttsManager;

    /**
     * Looked up once per plugin instance and may be null, so each use below checks it before
     * reading its context.
     */
    private BgxConfigService bgxConfigService = (BgxConfigService) ServiceContainer.getInstance().getService("ConfigService");


    /**
     * Each matched branch returns true, and any other action returns false. Some branches answer
     * later from a picker listener rather than before returning.
     */
    @Override
    public boolean handleEvent(H5Event event, final H5BridgeContext bridgeContext) {
        String action = event.getAction();
        if (BASE_HYBRID.equals(action)) {
            // An empty or absent bizSessionType selects the default account session and user;
            // otherwise the ones for that type are read.
            String systemType = H5Utils.getString(event.getParam(), "bizSessionType");
            H5BaseRequestParam h5BaseRequestParam = new H5BaseRequestParam();
            Session session;
            User user;
            if(TextUtils.isEmpty(systemType)) {
                session = CourierSDK.instance().accountService().session();
                user = CourierSDK.instance().accountService().userInfo();
            }else{
                session = CourierSDK.instance().accountService().session(systemType);
                user = CourierSDK.instance().accountService().userInfo(systemType);
            }
            // The user fields stay unset unless session and user both exist and the session
            // reports OK, so a logged-out page still gets the config parts.
            if(session != null && user != null && session.isOK()){
                h5BaseRequestParam.user_id = user.getOpenID();
                h5BaseRequestParam.session_code = session.getSession();
                h5BaseRequestParam.cp_code = user.getCpCode();
                h5BaseRequestParam.userinfo = new UserModel(user);
            }
            if(null !=bgxConfigService){
                // The user agent text is parsed as JSON, so it has to be JSON object text.
                h5BaseRequestParam.user_agent = JSON.parseObject(Environment.getUserAgent(bgxConfigService.context));
            }
            String extendData = CourierSDK.instance().getConfigData().extendData;
            if(null != extendData){
                h5BaseRequestParam.extend_data = JSON.parseObject(extendData);
            }
            String configData = CourierSDK.instance().getConfigData().configData;
            if(null != configData){
                h5BaseRequestParam.config_data = JSON.parseObject(configData);
            }
            h5BaseRequestParam.assignSessionAndUid();
            JSONObject responseResult = new JSONObject();
            responseResult.put("success", true);
            responseResult.put("data", h5BaseRequestParam);
            bridgeContext.sendBridgeResult(responseResult);
            CNLog.d("js bridge userinfo:\n" + responseResult.toJSONString());
            return true;
        } else if (SDKCPINFO.equals(action)) {
            // Always answers success false with null data, whatever the parameters.
            JSONObject responseResult = new JSONObject();
            responseResult.put("success", false);
            responseResult.put("data", null);
            bridgeContext.sendBridgeResult(responseResult);
            return true;
        } else if(USER_TRACK.equals(action)) {
            String pageName = H5Utils.getString(event.getParam(),"pageName");
            String utAction = H5Utils.getString(event.getParam(),"action");
            // Each param value is stored as its string form, e.g. {count: 3} becomes "count" ->
            // "3".
            JSONObject params = H5Utils.getJSONObject(event.getParam(),"param",null);
            Map<String, String> paramsMap = new HashMap<>();

            if (params != null) {
                for (String s : params.keySet()) {
                    paramsMap.put(s, params.getString(s));
                }
            }

            if (StringUtil.isBlank(pageName)) {
               Log.w("H5JsApiPlugin", "pageName is blank!");
               pageName = UTPageHitHelper.getInstance().getCurrentPageName(); //记录全局页面 名
            }

            // The page name is set on the top H5 page's activity before the action check, so even
            // a call with a blank action updates it; the cast needs that context to be an
            // Activity.
            CNStatisticHelper.updatePageName(((Activity)CourierSDK.instance().getH5Service().getTopH5Page().getContext().getContext()),pageName);

            // A blank action skips the custom hit but still reports the event as handled.
            if (StringUtil.isBlank(utAction)) {
                android.util.Log.e("H5JsApiPlugin", "utAction is blank!");
                return true;
            }
            CNStatisticHelper.customHit(pageName, utAction, paramsMap);
            return true;
        } else if(CN_POP_TO.equals(action)){
            android.util.Log.d(CN_POP_TO, "action param: " + event.getParam().toJSONString());
            String url = H5Utils.getString(event.getParam(), NAV_URL);

            android.util.Log.d(CN_POP_TO, "url: " + url);
            JSONObject params = event.getParam().getJSONObject("data");
            if( params != null){
                Uri.Builder builder = Uri.parse(url).buildUpon();
                for (String s : params.keySet()) {
                    builder.appendQueryParameter(s, params.getString(s));
                }
                url = builder.build().toString();
                //保存POP 数据
                Otto.setPopResult(params.toJSONString());
            }
            android.util.Log.d(TAG, "build url: " + url);
            // A blank target just closes the current activity.
            if(StringUtil.isBlank(url)){
                event.getActivity().finish();
            }else{
                if(params == null){
                    // Without data the target is relaunched with CLEAR_TOP only and no extras.
                    CommonRouter.getInstance().launch(url, Intent.FLAG_ACTIVITY_CLEAR_TOP, null);
                }else{
                    //无界面刷新
                    if((params.containsKey(NO_RE_RENDER ) && params.getBoolean(NO_RE_RENDER)) || url.startsWith("voice_input")){
                        // With noRender true, or a url starting with voice_input, SINGLE_TOP is
                        // added and the noRender flag passed along with the data as a JSON string.
                        Map<String,Object> param = new HashMap<>();
                        param.put("data",params.toJSONString());
                        param.put(NO_RE_RENDER,true);
                        CommonRouter.getInstance().launch(url, Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP,param);
                    }else{
                        //正常刷新
                        Map<String,Object> param = new HashMap<>();
                        param.put("data",params.toJSONString());
                        CommonRouter.getInstance().launch(url, Intent.FLAG_ACTIVITY_CLEAR_TOP,param);
                    }
                }

                // The calling activity is finished after any launch.
                event.getActivity().finish();
            }
            return true;
        } else if(SEND_SMS.equals(action)) {
            JSONArray phone = H5Utils.getJSONArray(event.getParam(),"phoneNumbers",new JSONArray());
            String msg = H5Utils.getString(event.getParam(), "content");
            // Each number is followed by a semicolon, e.g. ["123", "456"] gives "smsto:123;456;";
            // an empty list gives "smsto:" with no recipient.
            String nuber = "";
            if(phone.size() > 0) {
                for (int i = 0,len = phone.size(); i < len;i++) {
                    nuber += phone.get(i) + ";";
                }
            }
            Intent smsIntent =new Intent(Intent.ACTION_VIEW);
            smsIntent.setData(Uri.parse("smsto:" + nuber));
            smsIntent.putExtra("sms_body", msg);
            // Opens a messaging app with the body prefilled; no bridge result is sent.
            event.getActivity().startActivity(smsIntent);
            return true;
        } else if(CHOOSE_CITY.equals(action)){
            Context context = CourierSDK.instance().getH5Service().getTopH5Page().getContext().getContext();
            // A new picker replaces the field each time; its listener answers this call's bridge
            // context with the chosen city name and city code as adcode, leaving out province and
            // district.
            cityPicker = new CityPickerView(context);
            cityPicker.setSelectListener(new CityPicker.CityPickerListener() {

                @Override
                public void selected(String province, String provinceCode, String cityCode, String city,
                                     String districtCode) {
                    JSONObject param = new JSONObject();
                    param.put("cityName",city);
                    param.put("adcode",cityCode);
                    bridgeContext.sendBridgeResult(param);
                }
                @Override
                public void onDrawFinish() {
                }
            });
            // City data comes from the cached JSON file, and the country level is hidden before
            // showing.
            cityPicker.setData(JsonSaveUtil.getInstance(context).getJsonFromCacheFile());
            cityPicker.hideCountry();
            cityPicker.show();
            return true;
        } else if(CHOOSE_DATE.equals(action)){
            Context context = CourierSDK.instance().getH5Service().getTopH5Page().getContext().getContext();
            JSONObject params = event.getParam();
            // Missing strings default to empty and autohide to true before they reach the picker.
            String selectedDate = H5Utils.getString(params,"selectedDate","");
            String endDate = H5Utils.getString(params,"endDate","");
            String startDate = H5Utils.getString(params,"startDate","");
            String dateFormat = H5Utils.getString(params,"dateFormat","");
            String title = H5Utils.getString(params,"title","");
            boolean autohide = H5Utils.getBoolean(params,"autohide",true);
            DatePickerView.pickDate(context, title, selectedDate, endDate, startDate, dateFormat,autohide, new DatePickerView.OnPickListener() {
                @Override
                public void onPick(boolean success, @Nullable String pickDate) {
                    // success is true in both cases; didFinish tells a picked date, which carries
                    // data, from a dismissed picker, which carries none.
                    if (success) {
                        PickerResult pickerResult = new PickerResult();
                        pickerResult.setSuccess(true);
                        pickerResult.setDidFinish(true);

                        CNPickModel cnPickModel = new CNPickModel(pickDate);
                        pickerResult.setData(cnPickModel);

                        JSONObject js = (JSONObject) JSON.toJSON(pickerResult);
                        bridgeContext.sendBridgeResult(js);
                    } else {
                        PickerResult pickerResult = new PickerResult();
                        pickerResult.setSuccess(true);
                        pickerResult.setDidFinish(false);

                        JSONObject js = (JSONObject) JSON.toJSON(pickerResult);
                        bridgeContext.sendBridgeResult(js);
                    }
                }
            });
            return true;
        } else if(GET_STORAGE_BY_KEY.equals(action)){
            // A key never set reads as true, so the flag works as a first-start marker until
            // SET_STORAGE_BY_KEY writes false.
            String key = event.getParam().getString("key");

            boolean isFirstStart = PreferencesUtils.getBoolean(key, true);
            JSONObject responseResult = new JSONObject();
            responseResult.put("value", isFirstStart);
            bridgeContext.sendBridgeResult(responseResult);
            return true;
        } else if(GET_VERSION.equals(action)){
            String appVersion = CourierSDK.instance().getAppVersion();
            StringBuilder sb = new StringBuilder();
            // App version with the SDK version in parentheses, e.g. "5.1" and "2.0" give
            // "5.1(2.0)"; outside the online environment a hyphen and the environment's string
            // form are appended.
            sb.append(appVersion).append("(").append(CourierSDK.instance().getSdkVersion()).append(")");
            String version = sb.toString();
            if(CourierSDK.instance().getSdkEnv() != SDKEnv.ONLINE){
                sb = new StringBuilder();
                sb.append(version);
                sb.append("-");
                sb.append(CourierSDK.instance().getSdkEnv());
            }

            JSONObject responseResult = new JSONObject();
            responseResult.put("version", sb.toString());
            bridgeContext.sendBridgeResult(responseResult);
            return true;
        } else if(SET_STORAGE_BY_KEY.equals(action)) {
            JSONObject params = event.getParam();
            String key = params.getString("key");
            // getBooleanValue yields false when value is absent, so a call without it stores
            // false.
            boolean value = params.getBooleanValue("value");

            PreferencesUtils.putBoolean(key, value);
            bridgeContext.sendBridgeResult(new JSONObject());
            return true;
        } else if(GET_AD_CODE.equals(action)){
            // adCode is left out when there is no config service or no latest location; the reply
            // is then an empty object.
            JSONObject params = new JSONObject();
            if(null != bgxConfigService) {
                SimpleLocation simpleLocation = LocationUtils.getLatestLocation(bgxConfigService.context);
                if (simpleLocation != null) {
                    params.put("adCode",simpleLocation.getAdCode());
                }
            }
            bridgeContext.sendBridgeResult(params);
            return true;
        } else if(IS_COURIER_APP.equals(action)){
            JSONObject params = new JSONObject();
            params.put("isCourierApp", CourierSDK.instance().isCourierAPP());
            bridgeContext.sendBridgeResult(params);
            return true;
        } else if(LOGOUT.equals(action)){
            // Logs out from the calling activity with a null second argument; no bridge result is
            // sent.
            LogoutHelper.logout(event.getActivity(), null);
            return true;
        }else if(GET_LOCATION.equals(action)){
            JSONObject params = new JSONObject();
            if(null != bgxConfigService) {
                SimpleLocation latestLocation =  LocationUtils.getLatestLocation(bgxConfigService.context);
                // With a config service but no location both coordinates are 0; without the
                // service the reply is empty. The locals are filled crosswise and then put
                // crosswise, so the latitude key carries getLatitude() and the longitude key
                // getLongitude().
                double latitude = 0;
                double longitude = 0;
                if(latestLocation != null) {
                    latitude = latestLocation.getLongitude();
                    longitude = latestLocation.getLatitude();
                }
                params.put("latitude", longitude);
                params.put("longitude", latitude);
            }
            bridgeContext.sendBridgeResult(params);
            return true;
        } else if(HIDE_CHOOSE_CITY_PIKER.equals(action)){
            // Dismisses only a picker still held; the call counts as handled either way and sends
            // no result.
            if(null != cityPicker) {
                cityPicker.dismiss();
                cityPicker = null;
            }
            return true;
        } else if(TTS_VOICE.equals(action)){
            JSONObject params = event.getParam();

            String text = H5Utils.getString(params,"text","");
            float rate = H5Utils.getFloat(params,"rate",0.5f);
            // Maps rate around 0.5 to a signed speed: 0.5 gives 0, 1.0 gives 500, 0 gives -500;
            // the cast truncates toward zero.
            int speed = (int) ((rate - 0.5)*1000);
            float volume = H5Utils.getFloat(params,"volume",1.0f);

            // Volume 1.0 gives 100, 0.5 gives 50.
            int sVolume = (int)(volume * 100);
            float pitch = H5Utils.getFloat(params,"pitch",1.0f);
            // Pitch 1.0 gives 0, 1.75 gives 500, 0.25 gives -500.
            int sPitch = (int)(((pitch - 1)/0.75)*500);
            if(ttsManager == null){
                ttsManager = new TTSManager(CourierSDK.instance().getH5Service().getTopH5Page().getContext().getContext());
            }
            if(ttsManager != null) {
                // Speaks the text in pcm format; no bridge result is sent.
                ttsManager.readText(text,"pcm", sVolume, speed, sPitch);
            }
            return true;
        } else if(BIZ_CP_CODE.equals(action)){

            // Reads the default account's user only; a missing user answers success false, and a
            // missing cp code becomes an empty string.
            User user = CourierSDK.instance().accountService().userInfo();
            if(null != user) {
                String cpCode = user.getCpCode();
                if(null == cpCode) {
                    cpCode = "";
                }
                JSONObject responseResult = new JSONObject();
                responseResult.put("success", true);
                JSONObject data = new JSONObject();
                data.put("bizCpCode", cpCode);
                responseResult.put("data", data);
                bridgeContext.sendBridgeResult(responseResult);
            } else {
                JSONObject responseResult = new JSONObject();
                responseResult.put("success", false);
                bridgeContext.sendBridgeResult(responseResult);
            }
            return true;
        }

        return false;
    }

    @Override
    public void onInitialize(H5CoreNode h5CoreNode) {
        super.onInitialize(h5CoreNode);
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        filter.addAction(ON_ACCS_DATA);
        filter.addAction(RESUME_FROM_NATIVE);
        filter.addAction(BASE_HYBRID);
        filter.addAction(USER_TRACK);
        filter.addAction(CN_POP_TO);
        filter.addAction(SEND_SMS);
        filter.addAction(CHOOSE_CITY);
        filter.addAction(CHOOSE_DATE);
        filter.addAction(GET_STORAGE_BY_KEY);
        filter.addAction(SET_STORAGE_BY_KEY);
        filter.addAction(GET_VERSION);
        filter.addAction(GET_AD_CODE);
        filter.addAction(IS_COURIER_APP);
        filter.addAction(LOGOUT);
        filter.addAction(GET_LOCATION);
        filter.addAction(HIDE_CHOOSE_CITY_PIKER);
        filter.addAction(BIZ_CP_CODE);
        filter.addAction(SDKCPINFO);
        filter.addAction(TTS_VOICE);
    }

    /**
     * Frees the speech manager if a TTS_VOICE call created one.
     */
    public void onRelease() {
        if(null != ttsManager ){
            ttsManager.release();
        }
    }
}
