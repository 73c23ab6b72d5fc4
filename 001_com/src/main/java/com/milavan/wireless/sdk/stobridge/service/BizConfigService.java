/*
 * Supplies fixed business settings to the bridge and gates pushes on login state; getConfig builds
 * a new BizConfig on every call.
 */
package com.milavan.wireless.sdk.stobridge.service;

import android.content.Intent;

import com.milavan.sdk.CourierSDK;
import com.milavan.wireless.bridge.service.bizconfig.BizConfig;
import com.milavan.wireless.bridge.service.bizconfig.IBizConfigService;

public class BizConfigService implements IBizConfigService {
    @Override
    public BizConfig getConfig() {
        BizConfig bizConfig = new BizConfig();

        // Nine draft-box tabs, ids 0 to 8, are added in ascending order.
        bizConfig.mDraftsBoxConfig.addTab(0);
        bizConfig.mDraftsBoxConfig.addTab(1);
        bizConfig.mDraftsBoxConfig.addTab(2);
        bizConfig.mDraftsBoxConfig.addTab(3);
        bizConfig.mDraftsBoxConfig.addTab(4);
        bizConfig.mDraftsBoxConfig.addTab(5);
        bizConfig.mDraftsBoxConfig.addTab(6);
        bizConfig.mDraftsBoxConfig.addTab(7);
        bizConfig.mDraftsBoxConfig.addTab(8);

        // Upload records also get nine tabs, but numbered 1 to 9, so tab 0 is absent here.
        bizConfig.mUploadRecordConfig.addTab(1);
        bizConfig.mUploadRecordConfig.addTab(2);
        bizConfig.mUploadRecordConfig.addTab(3);
        bizConfig.mUploadRecordConfig.addTab(4);
        bizConfig.mUploadRecordConfig.addTab(5);
        bizConfig.mUploadRecordConfig.addTab(6);
        bizConfig.mUploadRecordConfig.addTab(7);
        bizConfig.mUploadRecordConfig.addTab(8);
        bizConfig.mUploadRecordConfig.addTab(9);

        // Online collection, leave-message and AI scan are switched off.
        bizConfig.mWaybillDetailConfig.needOnlineCollection = false;
        bizConfig.mWaybillDetailConfig.needAddLeaveMessage = false;
        bizConfig.mWorkScanConfig.needAiScan = false;
        return bizConfig;
    }

    @Override
    public boolean canPushContinue(Intent intent) {
        // The intent is not read; a push continues only while the SDK reports a logged-in user.
        if(CourierSDK.instance().isLogin()) {
            return true;
        }
        return false;
    }
}
