/*
 * Exposes device location and map-app helpers to Weex pages through JSMethods, and serves the H5
 * "getLocation" action. Weex calls read the last fix cached by Locus, or ask Locus for one new
 * fix, and answer the JSCallback with a CNWXResponse map. The H5 path starts the map SDK's
 * location manager and converts each AMapLocation through toResponse and the nested Location
 * class. The helpers read the context of mWXSDKInstance, so they need a Weex instance attached.
 * The map methods check whether the Baidu or Gaode map apps are installed and hand coordinates to
 * TakingHelper to start navigation.
 */
package com.milavan.one.hybrid.common.module;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.milavan.one.hybrid.annotation.CNCHybridModule;
import com.milavan.one.hybrid.common.base.BaseCNCHybridModule;
import com.milavan.one.hybrid.common.base.HybridResponse;
import com.milavan.one.hybrid.common.module.guoguo.CNLocation;
import com.milavan.one.hybrid.common.module.guoguo.CNLocationPermission;
import com.milavan.one.hybrid.common.module.guoguo.CNWXResponse;
import com.milavan.one.hybrid.common.module.guoguo.LocationModel;
import com.milavan.one.hybrid.common.module.guoguo.MapNavigateUtil;
import com.milavan.one.hybrid.common.module.guoguo.TakingHelper;
import com.milavan.wireless.locus.Locus;
import com.milavan.wireless.locus.OnLocationListener;
import com.milavan.wireless.locus.SimpleLocation;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@CNCHybridModule
public class CNCLocation extends BaseCNCHybridModule {

    public static final int MAX_DISTANCE = 300;

    /**
     * Returns false only when a context exists and fine location is not granted; with a null
     * context it reports true.
     */
    private boolean hasPermission() {
        if (mWXSDKInstance.getContext() != null && ContextCompat.checkSelfPermission(mWXSDKInstance.getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * Reports whether the GPS provider is enabled; a null context or any exception while querying
     * the LocationManager gives false.
     */
    private boolean isGpsOpen() {
        boolean isOpen = false;
        try {
            Context ctx = mWXSDKInstance.getContext();
            if (ctx == null) {
                return false;
            }
            LocationManager locationManager
                    = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
            isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (isOpen){
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOpen;
    }

    /**
     * The AMap error code decides success: 0 or below counts as success. Code 0 gives a successful
     * response with code string "0", while code 4 gives a failure with "4" and the SDK's error
     * text; the Location payload is built in either case.
     */
    private HybridResponse<Location> toResponse(AMapLocation aMapLocation) {
        Location location = new Location(aMapLocation);
        boolean success = aMapLocation.getErrorCode() <= 0;
        HybridResponse<Location> response = new HybridResponse<>(success, aMapLocation.getErrorCode() + "",
                aMapLocation.getErrorInfo(), location);
        return response;
    }

    /**
     * Echoes the given coordinates back as a LocationModel and always reports success, without
     * reading the device position.
     */
    @JSMethod
    public void checkTargetLocation(double lat, double lon, JSCallback callback) {
        CNWXResponse<LocationModel> response = new CNWXResponse<>();
        response.data = new LocationModel(lat, lon);
        response.success = true;

        if (callback != null) {
            callback.invoke(CNWXResponse.getResponseMap(response));
        }
    }

    /**
     * Every H5 action of this module lands here with no method check, since only getLocation is
     * registered. Each update delivered to the listener is sent to the same bridge context, and
     * returning true marks the event as handled.
     */
    @Override
    protected boolean onH5Event(H5Event h5Event, H5BridgeContext bridgeContext) {
        com.milavan.mapsdk.LocationManager.getInstance().startLocation(getActivity(), new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                sendResultToH5(bridgeContext, toResponse(aMapLocation));
            }
        });
        return true;
    }

    @Override
    public List<String> geH5PluginActions() {
        List<String> h5ExtraActions = new ArrayList<>();
        h5ExtraActions.add(ACTION_GETLOCATION);
        return h5ExtraActions;
    }

    private static final String ACTION_GETLOCATION = "getLocation";

    /**
     * Resolves the label resource from the application's PackageInfo and returns its string;
     * returns null when the package lookup throws NameNotFoundException.
     */
    public String getAppName() {
        try {
            Context context = mWXSDKInstance.getContext().getApplicationContext();
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the last location Locus holds rather than requesting a new fix. With none, the
     * response fails with an error text; otherwise it carries latitude, longitude and city. A null
     * callback means nothing is sent.
     */
    @JSMethod
    public void getCoordinate(JSCallback callback) {
        CNWXResponse<CNLocation> response = new CNWXResponse<>();
        SimpleLocation simpleLocation = Locus.getLastLocation(mWXSDKInstance.getContext());

        if (simpleLocation == null) {
            response.success = false;
            response.error = "获取定位信息失败";
        } else {
            CNLocation location = new CNLocation(simpleLocation.getLatitude(),
                    simpleLocation.getLongitude(), simpleLocation.getCity());
            response.success = true;
            response.data = location;
        }

        if (callback != null) {
            callback.invoke(CNWXResponse.getResponseMap(response));
        }
    }


    /**
     * Uses the same cached-fix lookup as getCoordinate, extended with altitude, bearing, speed,
     * address parts, accuracy and fix time taken from that fix.
     */
    @JSMethod
    public void getLocation(JSCallback callback) {
        CNWXResponse<CNLocation> response = new CNWXResponse<>();
        SimpleLocation simpleLocation = Locus.getLastLocation(mWXSDKInstance.getContext());

        if (simpleLocation == null) {
            response.success = false;
            response.error = "获取定位信息失败";
        } else {
            CNLocation location = new CNLocation(simpleLocation.getLatitude(),
                    simpleLocation.getLongitude(), simpleLocation.getCity());
            location.setAltitude(simpleLocation.getAltitude());//获取海拔
            location.setBearing(simpleLocation.getBearing());//获取方向
            location.setSpeed(simpleLocation.getSpeed());//获取速度
            location.setAddress(simpleLocation.getAddress());//完整地址
            location.setDistrict(simpleLocation.getDistrict());//区
            location.setProvince(simpleLocation.getProvince());//省份
            location.setCountry(simpleLocation.getCountry());//获取国家
            location.setStreet(simpleLocation.getStreet());//街道
            // GPS state and permission are sampled at call time rather than taken from the cached
            // fix, so they describe the device now while the other fields describe the stored fix.
            location.setLoc_open(isGpsOpen());//GPS是否打开
            location.setLoc_auth(hasPermission());//是否有定位权限
            location.setLoc_success(simpleLocation.isSuccess());//定位是否成功
            location.setLoc_accuracy(simpleLocation.getAccuracy());//获取精度信息
            location.setLoc_type(simpleLocation.getLm());//获取Lm内容
            location.setLoc_time(simpleLocation.getTime());
            // The package id comes from the application context's package name; pkg_name goes
            // through getAppName and can be null.
            location.setPkg_id(mWXSDKInstance.getContext().getApplicationContext().getPackageName());//获取包名
            location.setPkg_name(getAppName());
            response.success = true;
            response.data = location;
        }

        if (callback != null) {
            callback.invoke(CNWXResponse.getResponseMap(response));
        }
    }
    /**
     * Requests a single location fix and answers only when Locus calls back; the response is
     * always marked successful and the answer sits in data.
     */
    @JSMethod
    public void getLocationPermission(final JSCallback callback){
        CNWXResponse<CNLocationPermission> response = new CNWXResponse<>();
        response.success = true;
        Locus.requestOnceLocation(mWXSDKInstance.getContext(), new OnLocationListener() {
            @Override
            public void onLocation(SimpleLocation simpleLocation) {
                CNWXResponse<CNLocationPermission> response = new CNWXResponse<>();
                response.success = true;
                // Error code 12 gives a false permission directly. For any other code the result
                // follows the GPS provider switch, so a fix taken with GPS off also reports false.
                if (simpleLocation.getErrorCode() == 12){
                    response.data = new CNLocationPermission(false);
                }else {
                    // GPS是否打开
                    boolean isOpen = isGpsOpen();
                    if (isOpen) {
                        response.data = new CNLocationPermission(true);
                    } else {
                        response.data = new CNLocationPermission(false);
                    }
                }
                if (callback != null){
                    callback.invoke(CNWXResponse.getResponseMap(response));
                }
            }
        });
    }

    /**
     * Value carried in the H5 response that toResponse builds; its boxed fields are filled from
     * the AMapLocation getters at construction.
     */
    public static class Location {
        public Long time;

        public Double latitude;
        public Double longitude;
        public Double altitude; //海拔

        public Float accuracy;  //精度

        public String province; //省份
        public String city; //城市
        public String district; //区
        public String street; //街道
        public String address; //完整地址
        public String poiName; //POI建筑名

        public Location(AMapLocation aMapLocation) {
            this.time = aMapLocation.getTime();
            this.latitude = aMapLocation.getLatitude();
            this.longitude = aMapLocation.getLongitude();
            this.altitude = aMapLocation.getAltitude();
            this.accuracy = aMapLocation.getAccuracy();

            this.province = aMapLocation.getProvince();
            this.city = aMapLocation.getCity();
            this.district = aMapLocation.getDistrict();
            this.street = aMapLocation.getStreet();
            this.address = aMapLocation.getAddress();
            // poiName is filled from the AOI name getter.
            this.poiName = aMapLocation.getAoiName();
        }
    }


    /**
     * The install state is reported in "success" itself, with an empty JSON object as data, so
     * false here means the app is not installed.
     */
    @JSMethod
    public void isInstallBaiduMap(JSCallback callback) {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        boolean baiduStatus = MapNavigateUtil.isBaiduMapInstalled(mWXSDKInstance.getContext());
        resultMap.put("success", baiduStatus);
        resultMap.put("data", new JSONObject());
        callback.invoke(resultMap);
    }


    @JSMethod
    public void isInstallGaodeMap(JSCallback callback) {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        boolean gaodeStatus = MapNavigateUtil.isAmapInstalled(mWXSDKInstance.getContext());
        resultMap.put("success", gaodeStatus);
        resultMap.put("data", new JSONObject());
        callback.invoke(resultMap);
    }

    /**
     * Parses the string coordinates and passes map type 1 to TakingHelper, where jumpToGaodeMap
     * passes 2. Any Throwable, such as a NumberFormatException from a bad coordinate or a
     * ClassCastException when the context is not an Activity, is printed and swallowed, and the
     * page gets no reply.
     */
    @JSMethod
    public void jumpToBaiduMap(String name, String lat, String lng) {
        try {
            TakingHelper.navigationMapByType((Activity) mWXSDKInstance.getContext(), name, Double.parseDouble(lat), Double.parseDouble(lng), 1);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as jumpToBaiduMap, with map type 2.
     */
    @JSMethod
    public void jumpToGaodeMap(String name, String lat, String lng) {
        try {
            TakingHelper.navigationMapByType((Activity) mWXSDKInstance.getContext(), name, Double.parseDouble(lat), Double.parseDouble(lng), 2);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @JSMethod
    public void jumpToSystemMap(String name, String lat, String lng) {

    }
}
