package com.milavan.sdk.common.weex.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The result a page pops back with: JSON text.
 */
public class CNWXPopParameter implements Parcelable {
    public String data;

    public CNWXPopParameter() {
    }

    protected CNWXPopParameter(Parcel in) {
        data = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CNWXPopParameter> CREATOR = new Creator<CNWXPopParameter>() {
        @Override
        public CNWXPopParameter createFromParcel(Parcel in) {
            return new CNWXPopParameter(in);
        }

        @Override
        public CNWXPopParameter[] newArray(int size) {
            return new CNWXPopParameter[size];
        }
    };
}
