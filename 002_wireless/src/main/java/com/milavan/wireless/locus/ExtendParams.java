/*
 * Holds a free-form string-to-string map of extra parameters that can be rendered as JSON text or
 * sent across a Parcel. Every other member goes through getExtendinfo, which creates the map on
 * first use, so neither callers nor serialization ever see null.
 */
package com.milavan.wireless.locus;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 拓展参数
 */
public class ExtendParams implements Parcelable {

    private Map<String,String> extendinfo;

    public ExtendParams() {
    }

    /**
     * The given map is kept by reference, so later addParams calls write into the caller's own
     * map.
     */
    public ExtendParams(Map<String,String> extendInfo){
        this.extendinfo = extendInfo;
    }

    public Map<String,String> getExtendinfo() {
        if(extendinfo==null){
            extendinfo = new HashMap<>();
        }
        return extendinfo;
    }

    public void setExtendinfo(Map<String,String> extendinfo) {
        this.extendinfo = extendinfo;
    }

    public void addParams(String key,String value){
        getExtendinfo().put(key,value);
    }

    /**
     * Returns an empty string, not "{}", when the map is empty; a single entry "a"→"1" yields
     * {"a":"1"}.
     */
    public String getStringExtendInfo() {
        String params = "";
        if(getExtendinfo().size()!=0) {
            JSONObject jsonObject = new JSONObject(getExtendinfo());
            params = jsonObject.toString();
        }
        return params;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the entry count first and then key, value pairs; the Parcel constructor must read
        // them back in exactly this order.
        dest.writeInt(this.getExtendinfo().size());
        for (Map.Entry<String, String> entry : this.getExtendinfo().entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    protected ExtendParams(Parcel in) {
        int eventParamsSize = in.readInt();
        // A map is always created here, so an instance whose map was null arrives as one with an
        // empty map.
        this.extendinfo = new HashMap<String, String>(eventParamsSize);
        for (int i = 0; i < eventParamsSize; i++) {
            String key = in.readString();
            String value = in.readString();
            this.extendinfo.put(key, value);
        }
    }

    public static final Creator<ExtendParams> CREATOR = new Creator<ExtendParams>() {
        @Override
        public ExtendParams createFromParcel(Parcel source) {
            return new ExtendParams(source);
        }

        @Override
        public ExtendParams[] newArray(int size) {
            return new ExtendParams[size];
        }
    };
}
