package com.milavan.wireless.bridge.service.bizconfig;

import java.util.ArrayList;
import java.util.List;

/**
 * What the bridged bundle's pages show: the tabs of the drafts box and of the upload records, and
 * the waybill-detail and work-scan options.
 */
public class BizConfig {

    public final TabConfig mDraftsBoxConfig = new TabConfig();
    public final TabConfig mUploadRecordConfig = new TabConfig();
    public final WaybillDetailConfig mWaybillDetailConfig = new WaybillDetailConfig();
    public final WorkScanConfig mWorkScanConfig = new WorkScanConfig();

    /**
     * Tabs by their type numbers, in the order added.
     */
    public static class TabConfig {
        public final List<Integer> mTabs = new ArrayList<>();

        public void addTab(int tab) {
            mTabs.add(tab);
        }
    }

    public static class WaybillDetailConfig {
        public boolean needOnlineCollection = true;
        public boolean needAddLeaveMessage = true;
    }

    public static class WorkScanConfig {
        public boolean needAiScan = true;
    }
}
