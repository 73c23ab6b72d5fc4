package com.milavan.wireless.bridge.service.tool;

public interface IDetectIdCardInfoCallback {

    void onResult(IdCardInfo idCardInfo);
}
