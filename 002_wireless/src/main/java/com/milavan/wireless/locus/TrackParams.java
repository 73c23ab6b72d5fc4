/*
 * Describes one event for location reporting: an event id, a string map of event parameters and a
 * flag asking for immediate upload. Locus.reportEventParams hands it to the tracking service, and
 * LocationInterceptParams carries it to the intercept listener. The map is created on first use,
 * and the object round-trips through a Parcel.
 */
package com.milavan.wireless.locus;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 事件类型定位上报参数
 */

public class TrackParams implements Parcelable {

    private String eventId;

    private Map<String, String> eventParams;

    /**
     * true 代表该条数据立即上报
     * false 代表执行上报流程
     */
    private boolean uploadImmediately;

    /**
     * true 代表该条数据附带 wifi 扫描列表
     */
    private boolean withWifi;

    public TrackParams() {
    }

    /**
     * Keeps the caller's map by reference, so later addParams calls write into that map.
     */
    public TrackParams(String eventId, Map<String, String> eventParams) {
        this.eventId = eventId;
        this.eventParams = eventParams;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public Map<String, String> getEventParams() {
        if (eventParams == null) {
            eventParams = new HashMap<>();
        }
        return eventParams;
    }

    public void setEventParams(Map<String, String> eventParams) {
        this.eventParams = eventParams;
    }

    public boolean isUploadImmediately() {
        return uploadImmediately;
    }

    public void setUploadImmediately(boolean uploadImmediately) {
        this.uploadImmediately = uploadImmediately;
    }

    public boolean isWithWifi() {
        return withWifi;
    }

    public void setWithWifi(boolean withWifi) {
        this.withWifi = withWifi;
    }



    /**
     * Uses the same on-demand creation as getEventParams, so entries can be added without setting
     * a map first.
     */
    public void addParams(String key, String value) {
        if (eventParams == null) {
            eventParams = new HashMap<>();
        }
        eventParams.put(key, value);
    }

    public String getStringEventParams() {
        String params = "";
        // Checks the field directly: a null map gives "", while an empty map gives "{}", unlike
        // ExtendParams, which returns "" in both cases.
        if (eventParams != null) {
            JSONObject jsonObject = new JSONObject(eventParams);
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
        dest.writeString(this.eventId);
        // Going through getEventParams means a null map is written as count 0 and read back as an
        // empty map.
        dest.writeInt(this.getEventParams().size());
        for (Map.Entry<String, String> entry : this.getEventParams().entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        // The flag is written after the map entries, so the constructor reads it last, only after
        // consuming exactly count pairs.
        dest.writeByte(this.uploadImmediately ? (byte) 1 : (byte) 0);
        dest.writeByte(this.withWifi ? (byte) 1 : (byte) 0);
    }

    protected TrackParams(Parcel in) {
        this.eventId = in.readString();
        int eventParamsSize = in.readInt();
        this.eventParams = new HashMap<String, String>(eventParamsSize);
        for (int i = 0; i < eventParamsSize; i++) {
            String key = in.readString();
            String value = in.readString();
            this.eventParams.put(key, value);
        }
        this.uploadImmediately = in.readByte() != 0;
        this.withWifi = in.readByte() != 0;
    }

    public static final Creator<TrackParams> CREATOR = new Creator<TrackParams>() {
        @Override
        public TrackParams createFromParcel(Parcel source) {
            return new TrackParams(source);
        }

        @Override
        public TrackParams[] newArray(int size) {
            return new TrackParams[size];
        }
    };
}
