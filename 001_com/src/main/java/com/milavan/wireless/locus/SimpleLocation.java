/*
 * A Parcelable value object for one location result that carries coordinates and address parts
 * when it succeeds and an error code and text when it fails. writeToParcel and the Parcel
 * constructor move the fields in one fixed order, and CREATOR connects the two for Android. Each
 * field has a plain getter and setter. cs defaults to GCJ-02, and lm starts at 0, which
 * Locus.saveLocation treats as not yet filled in.
 */
package com.milavan.wireless.locus;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 定位结果，如果成功，会填充经纬度和位置信息，如果失败，会填充错误码和错误信息
 */
public class SimpleLocation implements Parcelable {
    /**
     * Codes for the cs field. A new instance starts with CS_GCJ02 unless setCs is called.
     */
    public static final int CS_GCJ02 = 1;
    public static final int CS_WGS84 = 2;
    /**
     * Location type codes run from 1 to 9; none of them is 0.
     */
    public static final int LOCATION_TYPE_GPS = 1;
    // 基站定位
    public static final int LOCATION_TYPE_CELL = 2;
    public static final int LOCATION_TYPE_WIFI = 3;
    public static final int LOCATION_TYPE_OTHER = 4;
    public static final int LOCATION_TYPE_SAME_REQ = 5;
    public static final int LOCATION_TYPE_FIX_CACHE = 6;
    public static final int LOCATION_TYPE_AMAP = 7;
    public static final int LOCATION_TYPE_OFFLINE = 8;
    public static final int LOCATION_TYPE_LAST_LOCATION_CACHE = 9;

    /**
     * Required by Parcelable. createFromParcel delegates to the protected constructor, which reads
     * the fields back in write order.
     */
    public static final Creator<SimpleLocation> CREATOR = new Creator<SimpleLocation>() {
        @Override
        public SimpleLocation createFromParcel(Parcel in) {
            return new SimpleLocation(in);
        }

        @Override
        public SimpleLocation[] newArray(int size) {
            return new SimpleLocation[size];
        }
    };
    private String address;
    private String adCode;
    /**
     * 位置所处的省份
     */
    private String province;

    /**
     * 位置所处的城市
     */
    private String city;

    /**
     * 位置所处区域
     */
    private String district;

    /**
     * 经纬度坐标系统
     */
    private int cs = CS_GCJ02;

    private String street;

    private String cityCode;

    /**
     * POI名称
     */
    private String poiName;

    /**
     * 纬度
     */
    private double latitude;
    /**
     * 经度
     */
    private double longitude;

    /**
     * 海拔高度
     */
    private double altitude;
    /**
     * 精度
     */
    private float accuracy;
    /**
     * 定位结果的生成时间
     */
    private long time;
    private String errorInfo;
    /**
     * 是否成功，如果定位失败会携带错误码和错误信息
     */
    private boolean success;
    /**
     * 错误码
     */
    private int errorCode;
    /**
     * 运动速度
     */
    private float speed;
    /**
     * 方向角，单位是度
     */
    private float bearing;
    /**
     * 定位类型
     */
    private int lm;

    private String country;

    private String provider;

    // 卫星数量
    private int satellites;

    /**
     * Leaves numbers at 0, strings null and success false, with cs at GCJ-02.
     */
    public SimpleLocation() {

    }

    /**
     * Must read exactly the order writeToParcel writes. A field added, removed or moved on one
     * side only shifts every later read onto the wrong value.
     */
    protected SimpleLocation(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        errorCode = in.readInt();
        errorInfo = in.readString();
        speed = in.readFloat();
        accuracy = in.readFloat();
        bearing = in.readFloat();
        cs = in.readInt();
        // success travels as a byte, and any nonzero value reads back as true.
        success = in.readByte() != 0;
        lm = in.readInt();
        time = in.readLong();
        altitude = in.readDouble();
        city = in.readString();
        district = in.readString();
        province = in.readString();
        poiName = in.readString();
        street = in.readString();
        adCode = in.readString();
        cityCode = in.readString();
        address = in.readString();
        // provider, country and satellites are at the end of both sequences, after address.
        provider = in.readString();
        country = in.readString();
        satellites = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAddress() {
        return address;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getBearing() {
        return bearing;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCountry() {
        return country;
    }

    public int getCs() {
        return cs;
    }

    public String getDistrict() {
        return district;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public double getLatitude() {
        return latitude;
    }

    public int getLm() {
        return lm;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getProvider() {
        return provider;
    }

    public String getProvince() {
        return province;
    }

    public int getSatellites() {
        return satellites;
    }

    public float getSpeed() {
        return speed;
    }

    public String getStreet() {
        return street;
    }

    public long getTime() {
        return time;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCs(int cs) {
        this.cs = cs;
    }

    public void setDistrict(String city) {
        this.district = city;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLm(int lm) {
        this.lm = lm;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setSatellites(int satellites) {
        this.satellites = satellites;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Mirrors the constructor's order. Null strings are allowed because Parcel.writeString
        // accepts null and readString returns it.
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(errorCode);
        dest.writeString(errorInfo);
        dest.writeFloat(speed);
        dest.writeFloat(accuracy);
        dest.writeFloat(bearing);
        dest.writeInt(cs);
        // Written as 1 or 0 to match the != 0 test on the read side.
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeInt(lm);
        dest.writeLong(time);
        dest.writeDouble(altitude);
        dest.writeString(city);
        dest.writeString(district);
        dest.writeString(province);
        dest.writeString(poiName);
        dest.writeString(street);
        dest.writeString(adCode);
        dest.writeString(cityCode);
        dest.writeString(address);
        dest.writeString(provider);
        dest.writeString(country);
        dest.writeInt(satellites);
    }
}
