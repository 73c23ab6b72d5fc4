package com.milavan.sdk.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable model passed between the SDK's screens; nothing in the tree fills it yet, so it
 * carries no fields of its own.
 */
public class OperateOrderRspDTO implements Parcelable {

    public static final Creator<OperateOrderRspDTO> CREATOR = new OperateOrderRspDTOCreator();

    public OperateOrderRspDTO() {
    }

    OperateOrderRspDTO(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
