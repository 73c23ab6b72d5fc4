/*
 * Holds string key-value extras that can be turned into a JSON string or carried across a Parcel.
 * The map is created lazily on first access, so every accessor and the parcel writer see a
 * non-null map. writeToParcel writes the entry count and then each key and value pair. The Parcel
 * constructor reads them back in that same order.
 */
package com.milavan.wireless.locus;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 扩展信息参数,key-value形式
 */

public class ExtendParams implements Parcelable {

    /**
     * Can be null until getExtendinfo creates it. A map passed in is kept as the same object
     * rather than copied.
     */
    private Map<String,String> extendinfo;

    public ExtendParams() {
    }

    public ExtendParams(Map<String, String> extendinfo) {
        this.extendinfo = extendinfo;
    }

    public Map<String, String> getExtendinfo() {
        if (extendinfo == null) {
            extendinfo = new HashMap<>();
        }
        return extendinfo;
    }

    public void setExtendinfo(Map<String, String> extendinfo) {
        this.extendinfo = extendinfo;
    }

    public String getStringExtendInfo(){
        if (getExtendinfo().size() != 0) {
            JSONObject jsonObject = new JSONObject(getExtendinfo());
            return jsonObject.toString();
        }else {
            // An empty map yields an empty string rather than "{}".
            return "";
        }
    }

    public void addParams(String key,String value){
        getExtendinfo().put(key,value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The count written first tells the reader how many key and value pairs follow, so this
        // order must match the Parcel constructor.
        dest.writeInt(getExtendinfo().size());
        for (Map.Entry<String, String> entry : getExtendinfo().entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    protected ExtendParams(Parcel in) {
        int size = in.readInt();
        // Sized with the count just read. Entries are rebuilt in the order they were written.
        extendinfo = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            String value = in.readString();
            extendinfo.put(key, value);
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
