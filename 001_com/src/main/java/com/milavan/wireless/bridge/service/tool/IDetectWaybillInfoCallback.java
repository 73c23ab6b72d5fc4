package com.milavan.wireless.bridge.service.tool;

public interface IDetectWaybillInfoCallback {

    void onResult(WaybillInfo waybillInfo);
}
