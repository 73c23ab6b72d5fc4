/*
 * Package-private Parcelable.Creator whose createFromParcel builds a new OperateOrderRspDTO
 * through its Parcel constructor on each call, and whose newArray allocates typed arrays.
 */
package com.milavan.sdk.common.model;

import android.os.Parcel;
import android.os.Parcelable;

final class OperateOrderRspDTOCreator implements Parcelable.Creator<OperateOrderRspDTO> {

    @Override
    public OperateOrderRspDTO createFromParcel(Parcel source) {
        return new OperateOrderRspDTO(source);
    }

    @Override
    public OperateOrderRspDTO[] newArray(int size) {
        return new OperateOrderRspDTO[size];
    }
}
