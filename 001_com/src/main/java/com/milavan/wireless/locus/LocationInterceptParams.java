/*
 * Bundles the tracking parameters and extension parameters handed to an interception callback, and
 * carries both across a Parcel. Either field may be null, and writeParcelable and readParcelable
 * carry a null field through as null.
 */
package com.milavan.wireless.locus;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 定位拦截时附带的参数
 */

public class LocationInterceptParams implements Parcelable{

    private ExtendParams extendParams;
    private TrackParams eventParams;

    public LocationInterceptParams() {

    }

    public TrackParams getEventParams() {
        return eventParams;
    }
    public void setEventParams(TrackParams eventParams) {
        this.eventParams = eventParams;
    }
    public ExtendParams getExtendParams() {
        return extendParams;
    }
    public void setExtendParams(ExtendParams extendParams) {
        this.extendParams = extendParams;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // eventParams is written first and extendParams second, and the Parcel constructor must
        // read them in exactly this order.
        dest.writeParcelable(this.eventParams, flags);
        dest.writeParcelable(this.extendParams, flags);
    }

    protected LocationInterceptParams(Parcel in) {
        // Each read passes its own class's loader so the nested Parcelable type can be found when
        // unparceling.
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
