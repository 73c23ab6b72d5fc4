package com.milavan.wireless.bridge.service.bizconfig;

import android.content.Intent;

/**
 * The host's settings for the bridged bundle's pages, and whether a push may open its page.
 */
public interface IBizConfigService {

    BizConfig getConfig();

    boolean canPushContinue(Intent intent);
}
