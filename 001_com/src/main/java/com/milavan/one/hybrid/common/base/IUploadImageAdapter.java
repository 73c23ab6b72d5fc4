package com.milavan.one.hybrid.common.base;

/**
 * Upload service the app sets on WeexSDKManager for the CNCUploadFile and CNCUploadImage modules.
 */
public interface IUploadImageAdapter {
    void upload(BaseHybridModel model, IHybridCallback callback);
}
