package com.milavan.wireless.adapter.share;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shares content: directly to one target, or through a menu of targets.
 */
public interface IShareAdapter {
    void share(Activity activity, ShareType shareType, ShareContent content, IShareCallback callback);

    void showShareWindow(Activity activity, Map<ShareType, ShareContent> shareItems, List<ShareItem> shareItemList, String title);

    void dismissShareWindow();

    ArrayList<ShareItem> getSupportShareItemList();
}
