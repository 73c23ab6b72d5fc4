/*
 * Bundles the event parameters and extra parameters that accompany a location handed to
 * LocationInterceptListener, and carries both across a Parcel. Either field may be null; nothing
 * in this class fills them in.
 */
package com.milavan.wireless.locus;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 拦截器所获取的属性检测对象
 */
public class LocationInterceptParams implements Parcelable {

    private TrackParams eventParams;
    private ExtendParams extendParams;

    public LocationInterceptParams() {
    }

    public void setEventParams(TrackParams eventParams) {
        this.eventParams = eventParams;
    }

    public TrackParams getEventParams() {
        return eventParams;
    }

    public void setExtendParams(ExtendParams extendParams) {
        this.extendParams = extendParams;
    }

    public ExtendParams getExtendParams() {
        return extendParams;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records each object's class along with its data and accepts null, so a
        // missing field round-trips as null.
        dest.writeParcelable(this.eventParams, flags);
        dest.writeParcelable(this.extendParams, flags);
    }

    protected LocationInterceptParams(Parcel in) {
        // Fields must be read in the order they were written; each read uses its own type's class
        // loader so the stored class can be resolved.
        this.eventParams = in.readParcelable(TrackParams.class.getClassLoader());
        this.extendParams = in.readParcelable(ExtendParams.class.getClassLoader());
    }

    public static final Creator<LocationInterceptParams> CREATOR = new Creator<LocationInterceptParams>() {
        @Override
        public LocationInterceptParams createFromParcel(Parcel source) {
            return new LocationInterceptParams(source);
        }

        @Override
        public LocationInterceptParams[] newArray(int size) {
            return new LocationInterceptParams[size];
        }
    };
}
