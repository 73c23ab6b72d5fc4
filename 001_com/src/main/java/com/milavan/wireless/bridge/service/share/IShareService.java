package com.milavan.wireless.bridge.service.share;

/**
 * Shares to WeChat.
 */
public interface IShareService {

    void share(ShareInfo shareInfo);
}
