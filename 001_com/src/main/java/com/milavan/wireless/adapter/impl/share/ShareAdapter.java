/*
 * Wraps a share framework service behind IShareAdapter. init reads an app name and a
 * ShareType-to-ShareItem table from a params map, creates the service, and registers a plugin for
 * each of eight default types that has an entry in that table. share sends content straight to one
 * plugin and turns framework events into the caller's callback. showShareWindow instead builds a
 * grid dialog of targets whose icons depend on whether a matching package is installed. Clicking
 * an item shares its content through the same doShare path, and a shared callback closes the
 * dialog on finish or failure.
 */
package com.milavan.wireless.adapter.impl.share;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.alibaba.android.shareframework.IShareFramework;
import com.alibaba.android.shareframework.ShareFrameworkService;
import com.alibaba.android.shareframework.data.ShareInfo;
import com.alibaba.android.shareframework.plugin.IShareCallback;
import com.alibaba.android.shareframework.plugin.ISharePlugin;
import com.alibaba.android.shareframework.plugin.SharePluginInfo;
import com.milavan.wireless.adapter.impl.R;
import com.milavan.wireless.adapter.impl.share.plugins.CopyPlugin;
import com.milavan.wireless.adapter.impl.share.plugins.DingTalkPlugin;
import com.milavan.wireless.adapter.impl.share.plugins.QQPlugin;
import com.milavan.wireless.adapter.impl.share.plugins.QzonePlugin;
import com.milavan.wireless.adapter.impl.share.plugins.SMSPlugin;
import com.milavan.wireless.adapter.impl.share.plugins.WeChatPlugin;
import com.milavan.wireless.adapter.impl.share.plugins.WeChatTimelinePlugin;
import com.milavan.wireless.adapter.impl.share.plugins.WeiboPlugin;
import com.milavan.wireless.adapter.impl.share.ui.ShareListAdapter;
import com.milavan.wireless.adapter.impl.share.ui.ShareMenuDialog;
import com.milavan.wireless.adapter.share.IShareAdapter;
import com.milavan.wireless.adapter.share.ShareContent;
import com.milavan.wireless.adapter.share.ShareException;
import com.milavan.wireless.adapter.share.ShareItem;
import com.milavan.wireless.adapter.share.ShareType;
import com.milavan.wireless.adapter.share.listener.ShareResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/*
* 分享组件，封装了 ShareFramework 提供的功能
* 应用需要先调用 init 来进行初始化
* */
public class ShareAdapter implements IShareAdapter {
    private static final String TAG = "ShareAdapter";

    private Context mContext = null;
    /**
     * Holds the dialog from the latest showShareWindow call; dismissShareWindow and the shared
     * callback act only on this one, and each new call replaces the reference.
     */
    private ShareMenuDialog mDialog = null;

    /**
     * Read by ShareItemClickListener to map a clicked position back to its SharePluginInfo, so it
     * has to be the adapter set on the visible grid.
     */
    private ShareListAdapter listAdapter = null;

    private String mAppName = null;
    private String mPackageName = null;

    private IShareCallback mCallback = null;

    /**
     * Supplies the display name and both icon ids per ShareType. A type without an entry is
     * neither registered nor shown in the menu.
     */
    private Map<ShareType, ShareItem> mShareItemInfos = null;

    private IShareFramework mShareFramework = null;

    /**
     * Set only at the end of an init that got past its parameter checks; registerPlugin,
     * unRegisterPlugin, getSupportShareItemList and showShareWindow check it.
     */
    private boolean initialized = false;

    private ShareResultListener mShareResultListener;

    public ShareAdapter() {
    }



    /**
     * Used for shares started from the menu. Finishing or failing a share dismisses the dialog,
     * while prepare and start are only logged; mShareResultListener hears about clicks and
     * cancellation, not results.
     */
    private IShareCallback callback = new IShareCallback() {

        @Override
        public void onShareFail(int errCode) {
            showMenu(false);
        }

        @Override
        public void onShareFinish() {
            showMenu(false);
        }

        @Override
        public void onSharePrepare() {
            Log.d(TAG, "onSharePrepare");
        }

        @Override
        public void onShareStart() {
            Log.d(TAG, "onShareStart");
        }

    };

    /**
     * Only the close case acts: passing true does nothing, and a missing dialog is ignored.
     */
    private void showMenu(boolean open) {
        if (mDialog == null) return;
        if (!open) {
            mDialog.dismiss();
        }
    }

    /**
     * Returns before init has created the service, so in that case the given callback never fires.
     */
    private void doShare(final Context context, final String pluginKey, final ShareInfo shareInfo,
                         final IShareCallback callback) {
        if (mShareFramework == null) return;
        mShareFramework.share(pluginKey, shareInfo, context, callback);
    }

    /**
     * Copies each ShareContent field one-to-one onto ShareInfo; the content's shareType becomes
     * the message type, not the plugin key.
     */
    private ShareInfo toShareInfo(ShareContent shareContent) {
        ShareInfo
            shareInfo = new ShareInfo();
        shareInfo.mTitle = shareContent.title;
        shareInfo.mContent = shareContent.content;
        shareInfo.mImageUrl = shareContent.imageUrl;
        shareInfo.mUrl = shareContent.url;
        shareInfo.mImagePath = shareContent.imagePath;
        shareInfo.mImageBitmap = shareContent.imageBitmap;
        shareInfo.mMessageType = shareContent.shareType;

        return shareInfo;
    }

    /**
     * Bypasses the dialog and uses the ShareType's value as the plugin key. Prepare maps to
     * onPrepare, finish to onSuccess, and every error code to the same ShareException via
     * onFailure; start is ignored. The callback is called without a null check.
     */
    @Override
    public void share(Activity activity, final ShareType shareType,
                      final ShareContent content,
                      final com.milavan.wireless.adapter.share.IShareCallback callback) {
        doShare(activity, shareType.getValue(), toShareInfo(content), new IShareCallback() {
            @Override
            public void onSharePrepare() {
                callback.onPrepare(shareType, content);
            }

            @Override
            public void onShareStart() {

            }

            @Override
            public void onShareFinish() {
                callback.onSuccess(shareType, content);
            }

            @Override
            public void onShareFail(int errCode) {
                callback.onFailure(shareType, content, new ShareException("Internal issue."));
            }
        });
    }


    /**
     * Tries the eight default types in a fixed order. Each one registers only if the init table
     * has an entry for it, and the boolean results are not used.
     */
    private void registerDefaultPlugins() {
        if (mContext == null) {
            return;
        }

        doRegisterPlugin(ShareType.Share2DingTalk);
        doRegisterPlugin(ShareType.Share2Weixin);
        doRegisterPlugin(ShareType.Share2WeixinTimeline);
        doRegisterPlugin(ShareType.Share2SinaWeibo);
        doRegisterPlugin(ShareType.Share2QQ);
        doRegisterPlugin(ShareType.Share2Qzone);
        doRegisterPlugin(ShareType.Share2Copy);
        doRegisterPlugin(ShareType.Share2SMS);
    }

    public boolean registerPlugin(ShareType shareType) {
        // Rejects calls made before init or with a null type.
        if (!initialized || mShareFramework == null || shareType == null) return false;
        return doRegisterPlugin(shareType);
    }

    /**
     * Fails with false when the type is missing from the table or its entry is null; otherwise it
     * builds the plugin that matches the type from the table entry and registers it with the
     * service. Example: a table holding only Share2QQ makes the default registration create one
     * QQPlugin and return false for the other seven types.
     */
    private boolean doRegisterPlugin(ShareType shareType) {
        boolean result = true;
        if (mShareItemInfos.containsKey(shareType)) {
            ISharePlugin sharePlugin = null;
            ShareItem item2Register = mShareItemInfos.get(shareType);
            if (item2Register == null) {
                Log.d(TAG, String.format("Invalid share item (%s) info registered.", shareType.getValue()));
                return false;
            }
            switch (shareType) {
                case Share2DingTalk: {
                    sharePlugin = new DingTalkPlugin(item2Register);
                    break;
                }
                case Share2Weixin: {
                    sharePlugin = new WeChatPlugin(item2Register);
                    break;
                }
                case Share2WeixinTimeline: {
                    sharePlugin = new WeChatTimelinePlugin(item2Register);
                    break;
                }
                case Share2SinaWeibo: {
                    sharePlugin = new WeiboPlugin(item2Register);
                    break;
                }
                case Share2QQ: {
                    sharePlugin = new QQPlugin(item2Register);
                    break;
                }
                case Share2Qzone:{
                    // The only plugin that is given the context as well as its item.
                    sharePlugin = new QzonePlugin(mContext, item2Register);
                    break;
                }
                case Share2Copy: {
                    sharePlugin = new CopyPlugin(item2Register);
                    break;
                }
                case Share2SMS: {
                    sharePlugin = new SMSPlugin(item2Register);
                    break;
                }
                default: {
                    Log.w(TAG, String.format("Does not support for %s.", shareType.getValue()));
                    break;
                }
            }

            if (sharePlugin != null) {
                mShareFramework.registerSharePlugin(sharePlugin);
            }
        } else {
            result = false;
            Log.d(TAG, String.format("No share item (%s) info registered.", shareType.getValue()));
        }

        return result;
    }

    public boolean unRegisterPlugin(ShareType shareType) {
        if (!initialized || mShareFramework == null || shareType == null) return false;
        return doUnRegisterPlugin(shareType);
    }

    private boolean doUnRegisterPlugin(ShareType shareType) {
        boolean result = true;
        // The service returns the plugin it removed, so null means nothing was registered under
        // this key.
        ISharePlugin sharePlugin = mShareFramework.unRegisterSharePlugin(shareType.getValue());
        if (sharePlugin == null) {
            Log.d(TAG, "No share plugin registered.");
            result = false;
        }

        return result;
    }

    private void unRegisterPlugins() {
        if(mShareFramework != null){
            for(ShareType shareType : mShareItemInfos.keySet()){
                doUnRegisterPlugin(shareType);
            }
            mShareFramework = null;
        }
    }

    /**
     * The listener is told about grid item clicks and dialog cancellation.
     */
    public void registerShareResultListener(ShareResultListener shareResultListener) {
        this.mShareResultListener = shareResultListener;
    }

    public void removeShareResultListener() {
        this.mShareResultListener = null;
    }

    /**
     * Returns without changes, leaving the adapter uninitialized, when params or appName is
     * missing. The context must be non-null, because its package name is read straight away. An
     * absent parameters key gives an empty table and so no registered plugins, but a key present
     * with a null value throws. The cast is unchecked, so the map must hold ShareType keys and
     * ShareItem values.
     */
    public void init(Context context, HashMap<String, Object> params) {
        if (params == null) {
            Log.e(TAG, "Invalid parameters.");
            return;
        }

        if (params.get("appName") == null) {
            Log.e(TAG, "Invalid app name");
            return;
        }

        mContext = context;
        mAppName = (String) params.get("appName");
        mPackageName = mContext.getPackageName();
        if (params.containsKey("parameters")) {
            mShareItemInfos = (Map<ShareType, ShareItem>) params.get("parameters");
            if (mShareItemInfos == null) {
                throw new RuntimeException("Invalid share items info.");
            }
        } else {
            mShareItemInfos = new HashMap<ShareType, ShareItem>();
        }
        // The service has to exist before registerDefaultPlugins, because doRegisterPlugin calls
        // it without a null check.
        mShareFramework = new ShareFrameworkService();
        initialized = true;
        registerDefaultPlugins();
    }

    @Override
    public void dismissShareWindow() {
        // Does nothing when no dialog was created or it is already closed.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

    /**
     * Builds a fresh dialog on each call. shareItems must be non-null, since it is iterated to
     * build the content map; shareItemList decides which targets appear, and cancelling reports
     * click(true, null) to the result listener.
     */
    @Override
    public void showShareWindow(Activity activity, Map<ShareType, ShareContent> shareItems, List<ShareItem> shareItemList, String title) {
        if(!initialized)return;
        if(activity == null) {
            return;
        }
        final Map<ShareType, ShareInfo>
            shareInfo = toShareInfoMap(shareItems);

        mDialog = new ShareMenuDialog(activity, true, new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                if(mShareResultListener != null) {
                    mShareResultListener.click(true, null);
                }
            }
        });

        // The dialog's layout must contain share_menu_grid. listAdapter is assigned here, before
        // any click can reach the listener that reads it.
        GridView shareList = (GridView) mDialog.findViewById(R.id.share_menu_grid);
        listAdapter = new ShareListAdapter(activity, shareInfo);
        List<SharePluginInfo> sharePluginInfos = toSharePluginInfo(shareItemList);
        listAdapter.setData(sharePluginInfos);
        shareList.setAdapter(listAdapter);
        shareList.setOnItemClickListener(new ShareItemClickListener(activity, shareInfo));

        // mDialog is replaced even when the activity is finishing; the window is only not shown in
        // that case.
        if(!activity.isFinishing()){
            mDialog.show();
        }

    }

    private class ShareItemClickListener implements OnItemClickListener {
        private Context mContext;
        private Map<ShareType, ShareInfo> mShareInfoMap;

        private ShareItemClickListener(Context context, Map<ShareType, ShareInfo> map) {
            this.mContext = context;
            this.mShareInfoMap = map;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View v,
                                int position, long id) {
            // Positions index the list built by toSharePluginInfo, so the plugin key is turned
            // back into a ShareType to find the content. A target with no content is only logged,
            // and the listener is not told.
            SharePluginInfo p = (SharePluginInfo) listAdapter.getItem(position);
            if(mShareInfoMap.containsKey(ShareType.getEnum(p.mPluginKey))){
                ShareInfo shareInfo = mShareInfoMap.get(ShareType.getEnum(p.mPluginKey));
                // Shares using the listener's activity context and the shared dialog callback,
                // then reports click(false, type).
                doShare(mContext, p.mPluginKey, shareInfo, callback);
                if(mShareResultListener != null){
                    mShareResultListener.click(false,ShareType.getEnum(p.mPluginKey));
                }
            }else{
                Log.i(TAG,"没有设置"+p.mPluginKey + "的分享数据！");
            }

        }
    }

    /**
     * Entries with null content are dropped, so clicking their targets logs instead of sharing.
     * The field copy matches toShareInfo.
     */
    private Map<ShareType, ShareInfo> toShareInfoMap(Map<ShareType, ShareContent> items) {
        Map<ShareType, ShareInfo>
            shareInfos = new HashMap<ShareType, ShareInfo>();
        for (Entry<ShareType, ShareContent> entry : items.entrySet()) {
            ShareContent item = entry.getValue();
            if (item != null) {
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.mTitle = item.title;
                shareInfo.mContent = item.content;
                shareInfo.mImageUrl = item.imageUrl;
                shareInfo.mUrl = item.url;
                shareInfo.mImagePath = item.imagePath;
                shareInfo.mImageBitmap = item.imageBitmap;
                shareInfo.mMessageType = item.shareType;
                shareInfos.put(entry.getKey(), shareInfo);
            }
        }

        return shareInfos;
    }

    /**
     * A null or empty list falls back to every registered plugin. An item appears only if the init
     * table knows its type, and it takes its name and key from the table entry; the icon is the
     * available one when the target counts as installed, otherwise the unavailable one. Example:
     * Share2Weixin and Share2SMS, both in the table, with the Weixin package absent, give two
     * entries: Share2Weixin with its unavailable icon and Share2SMS with its available icon.
     */
    private List<SharePluginInfo> toSharePluginInfo(List<ShareItem> shareItems) {
        List<SharePluginInfo> shareItemInfos = new ArrayList<SharePluginInfo>();
        // Queries installed packages once per menu build instead of once per item.
        List<String> installedAppList = getAppAvailableList();

        List<ShareItem> items = null;
        if(shareItems != null ){
            items = shareItems;
            if(shareItems.size() == 0){
                items = getSupportShareItemList();
            }
        }else{
            items = getSupportShareItemList();
        }
        for (ShareItem shareItem : items) {
            SharePluginInfo info = new SharePluginInfo();
            if (mShareItemInfos.containsKey(shareItem.getShareType())) {
                ShareItem shareItemInfo = mShareItemInfos.get(shareItem.getShareType());
                info.mName = shareItemInfo.getName();
                info.mPluginKey = shareItemInfo.getShareType().getValue();
                if (isSharePluginInstalled(installedAppList, shareItem.getShareType())) {
                    info.mIconResource = shareItemInfo.getAvailabeResourceId();
                } else {
                    info.mIconResource = shareItemInfo.getUnavailabeResourceId();
                }
                shareItemInfos.add(info);
            }
        }

        return shareItemInfos;
    }

    /**
     * Returns null before init. After that, it returns one ShareItem per registered plugin,
     * carrying only the type mapped from the plugin key.
     */
    @Override
    public ArrayList<ShareItem> getSupportShareItemList() {
        ArrayList<ShareItem> supportItems = null;
        if (!initialized || mShareFramework == null) return supportItems;
        supportItems = new ArrayList<ShareItem>();
        List<SharePluginInfo> pluginInfos = mShareFramework.getPluginInfos();
        for (SharePluginInfo pluginInfo : pluginInfos) {
            ShareItem shareItem = new ShareItem();

            shareItem.setShareType(ShareType.getEnum(pluginInfo.mPluginKey));

            supportItems.add(shareItem);
        }

        return supportItems;
    }

    /**
     * Copy and SMS always count as available. The other types check for a fixed package name, with
     * the two Weixin types sharing one; any type not listed counts as unavailable.
     */
    private boolean isSharePluginInstalled(List<String> installedAppList, ShareType shareType) {
        switch (shareType) {
            case Share2DingTalk: {
                return installedAppList.contains("com.alibaba.android.rimet");
            }
            case Share2Copy: {
                return true;
            }
            case Share2QQ: {
                return installedAppList.contains("com.tencent.mobileqq");
            }
            case Share2Qzone:{
                return installedAppList.contains("com.qzone");
            }
            case Share2SinaWeibo: {
                return installedAppList.contains("com.sina.weibo");
            }
            case Share2SMS: {
                return true;
            }
            case Share2Weixin:
            case Share2WeixinTimeline: {
                return installedAppList.contains("com.tencent.mm");
            }
        }
        return false;
    }

    /**
     * Collects the package name of every package the PackageManager lists, where flags 0 asks for
     * no extra details. A null result gives an empty list.
     */
    private List<String> getAppAvailableList() {
        PackageManager pm = mContext.getPackageManager();
        // 获取手机内所有应用
        List<PackageInfo> paklist = pm.getInstalledPackages(0);

        List<String> appName = new ArrayList<String>();
        if (paklist != null) {
            for (int i = 0; i < paklist.size(); i++) {
                PackageInfo pak = paklist.get(i);
                appName.add(pak.packageName);
            }
        }

        return appName;
    }
}
