/*
 * Stand-in for the WindVane H5 container's app parameters, given to WindVaneSDK.init.
 */
package android.taobao.windvane.config;

public class WVAppParams {

    public String imei;
    public String imsi;
    public String appKey;
    public String ttid;
    public String appTag;
    public String appVersion;
}
