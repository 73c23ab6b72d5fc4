/*
 * Wraps the UT analytics SDK in a singleton that turns Node objects (biz, click, debug, event and
 * page nodes) into analytics hits. Each public node method first fills in a missing page name with
 * compensateNode, then checks the id and/or page, then calls ignore(), which records the node in
 * NodeChainStore unless it opts out of the chain and drops it if it is marked ignoreTrack; only
 * after that is a hit built and sent through the SDK's default tracker. init must run first with a
 * non-null config: it registers the application with UTAnalytics and stores the config statically,
 * which also turns logging on or off. Page appear and disappear calls find the hosting Activity
 * from an Activity or Fragment and push the page name and params before the appear or disappear
 * call.
 */
package com.milavan.wireless.sdk.tracker;

import android.app.Activity;
import android.app.Fragment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.milavan.wireless.sdk.tracker.node.Node;
import com.milavan.wireless.sdk.tracker.node.NodeBiz;
import com.milavan.wireless.sdk.tracker.node.NodeClick;
import com.milavan.wireless.sdk.tracker.node.NodeDebug;
import com.milavan.wireless.sdk.tracker.node.NodeEvent;
import com.milavan.wireless.sdk.tracker.node.NodePage;
import com.ut.mini.IUTApplication;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTPageHitHelper;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;

import java.util.Map;

public class Tracker {

    private static final String TAG = "#" + Tracker.class.getSimpleName() + "#";
    /**
     * Static and set only by init; until then log() prints nothing, because it needs a non-null
     * config with mLogEnable set.
     */
    private static TrackConfig mTrackConfig;
    /**
     * Only stored by updateGlobalParams and returned by getGlobalParams; no other code in this
     * class reads it.
     */
    private IGlobalParams mGlobalParams;

    /**
     * A Fragment resolves to its host activity, which can be null when the fragment is detached;
     * any other page object also gives null, and the page methods then stop without sending.
     */
    private Activity checkActivity(NodePage nodePage) {
        if (nodePage == null) {
            return null;
        }
        Object pageObj = nodePage.getPageObj();
        if (pageObj instanceof Activity) {
            return (Activity) pageObj;
        } else if (pageObj instanceof Fragment) {
            return ((Fragment) pageObj).getActivity();
        } else if (pageObj instanceof android.support.v4.app.Fragment) {
            return ((android.support.v4.app.Fragment) pageObj).getActivity();
        }
        return null;
    }

    /**
     * True only for a non-null node with a non-empty id; biz, debug and event need only this
     * check, while click also needs checkPage.
     */
    private boolean checkId(Node node) {
        return !(node == null || TextUtils.isEmpty(node.getId()));
    }

    private boolean checkPage(Node node) {
        return !(node == null || TextUtils.isEmpty(node.getPage()));
    }

    /**
     * Fills the page name only when it is empty, so a page set by the caller is never overwritten.
     * For NodePage the order is: the PageBuilder, then IPageName, then the class's simple name.
     * For example, a plain Activity subclass MainActivity with neither interface gets page
     * "MainActivity". A null page object gets "unknown".
     */
    private void compensateNode(Node node) {
        if (node == null) {
            return;
        }
        if (node instanceof NodePage) {
            Object pageObj = ((NodePage) node).getPageObj();
            if (TextUtils.isEmpty(node.getPage())) {
                // When the page object implements both interfaces, a non-null PageBuilder wins; a
                // builder with an empty mPageName adds no url or params and falls through to the
                // class-name fallback below.
                if (pageObj instanceof NodePage.IPageBuilder && ((NodePage.IPageBuilder) pageObj).getPageBuilder() != null) {
                    PageBuilder pageBuilder = ((NodePage.IPageBuilder) pageObj).getPageBuilder();
                    if (pageBuilder != null) {
                        if (!TextUtils.isEmpty(pageBuilder.mPageName)) {
                            node.setPage(pageBuilder.mPageName);
                            node.setPageUrl(pageBuilder.mPageUrl);
                            node.addParams(pageBuilder.mParams);
                        }
                    }
                } else if (pageObj instanceof NodePage.IPageName && ((NodePage.IPageName) pageObj).getTrackerPageName() != null) {
                    String trackerPageName = ((NodePage.IPageName) pageObj).getTrackerPageName();
                    if (!TextUtils.isEmpty(trackerPageName)) {
                        node.setPage(trackerPageName);
                        // Extra params are taken only when a non-empty tracker page name was
                        // found.
                        if (pageObj instanceof NodePage.IPageParams) {
                            node.addParams(((NodePage.IPageParams) pageObj).getTrackerPageParams());
                        }
                    }
                }
            }
            if (TextUtils.isEmpty(node.getPage())) {
                if (pageObj == null) {
                    node.setPage("unknown");
                } else {
                    node.setPage(pageObj.getClass().getSimpleName());
                }
            }
        } else {
            // Non-page nodes borrow whatever page name the SDK currently holds; if that is empty
            // too, click() rejects the node in checkPage.
            if (TextUtils.isEmpty(node.getPage())) {
                node.setPage(UTPageHitHelper.getInstance().getCurrentPageName());
            }
        }
    }

    /**
     * Uses a lazy holder, so the instance is created on first access, and the JVM's class
     * initialisation makes that creation happen once even across threads.
     */
    public static Tracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns true when the caller must stop sending. Debug and page nodes are always forced out
     * of the chain. A node marked ignoreTrack but not ignoreChain is still added to NodeChainStore
     * even though no hit is sent.
     */
    private boolean ignore(Node node, @NonNull String nodeName) {
        if (node == null) {
            return true;
        }
        if (node instanceof NodeDebug || node instanceof NodePage) {
            node.ignoreChain();
        }
        if (node.isIgnoreChain()) {
            log(nodeName + " node >> ignoreChain");
        } else {
            NodeChainStore.addNode(node);
        }
        if (node.isIgnoreTrack()) {
            log(nodeName + " node >> ignoreTrack");
            return true;
        }
        return false;
    }

    /**
     * The config is logged before the null check, but mTrackConfig is still unset at that point,
     * so that first message prints only on a later init call with logging enabled.
     */
    public static void init(TrackConfig trackConfig) {
        log("tracker init (config) = " + (trackConfig != null ? trackConfig.toString() : null));
        if (trackConfig != null) {
            mTrackConfig = trackConfig;
            // The anonymous IUTApplication keeps a reference to trackConfig and reads its fields
            // on every call, so later changes to that object's fields are seen by the SDK. It
            // turns off the SDK crash handler and returns no crash listener.
            UTAnalytics.getInstance().setAppApplicationInstance(trackConfig.mApplication, new IUTApplication() {
                @Override
                public String getUTAppVersion() {
                    return trackConfig.mAppVersion;
                }

                @Override
                public String getUTChannel() {
                    return trackConfig.mChannel;
                }

                @Override
                public IUTCrashCaughtListner getUTCrashCraughtListener() {
                    return null;
                }

                @Override
                public IUTRequestAuthentication getUTRequestAuthInstance() {
                    // A new authentication object built from the app key is returned each time the
                    // SDK asks for one.
                    return new UTSecuritySDKRequestAuthentication(trackConfig.mAppKey);
                }

                @Override
                public boolean isAliyunOsSystem() {
                    return false;
                }

                @Override
                public boolean isUTCrashHandlerDisable() {
                    return true;
                }

                @Override
                public boolean isUTLogEnable() {
                    return trackConfig.mLogEnable;
                }
            });
        } else {
            // Fails fast, so a missing config surfaces at startup rather than as silently dropped
            // hits.
            throw new RuntimeException("tracker init config is null");
        }
    }

    private boolean isActivityPage(Object pageObj) {
        return pageObj != null && pageObj instanceof Activity;
    }

    private boolean isFragmentPage(Object pageObj) {
        return pageObj != null && (pageObj instanceof Fragment || pageObj instanceof android.support.v4.app.Fragment);
    }

    /**
     * Static so that init and other static code can use it; a no-op until init stores a config
     * with logging enabled.
     */
    public static void log(String message) {
        if (mTrackConfig != null && mTrackConfig.mLogEnable) {
            Log.d(TAG, message);
        }
    }

    /**
     * Each call wraps the raw page object in a fresh NodePage, so the page name is resolved again
     * from the object on every appear.
     */
    private void pageAppearInner(Object pageObj) {
        pageAppear(new NodePage(pageObj));
    }

    private void pageDisAppearInner(Object pageObj) {
        pageDisAppear(new NodePage(pageObj));
    }

    /**
     * compensateNode runs before the null check, which works because it returns early on null. The
     * node id becomes the custom event id, and the page is the resolved or borrowed page name.
     */
    public void biz(NodeBiz nodeBiz) {
        compensateNode(nodeBiz);
        log("biz node >> " + nodeBiz);
        if (nodeBiz == null) {
            return;
        }
        if (!checkId(nodeBiz)) {
            log("biz node >> id is null");
            return;
        }
        if (ignore(nodeBiz, "biz")) {
            return;
        }
        log("biz node >> success!!!");
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(nodeBiz.getId());
        builder.setEventPage(nodeBiz.getPage());
        builder.setProperties(nodeBiz.getParams());
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * A click needs both a page and an id, because the control hit is keyed by both.
     */
    public void click(NodeClick nodeClick) {
        compensateNode(nodeClick);
        log("click node >> " + nodeClick);
        if (nodeClick == null) {
            return;
        }
        if (!checkPage(nodeClick)) {
            log("click node >> page is null");
            return;
        }
        if (!checkId(nodeClick)) {
            log("click node >> id is null");
            return;
        }
        if (ignore(nodeClick, "click")) {
            return;
        }
        log("click node >> success!!!");
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(nodeClick.getPage(), nodeClick.getId());
        builder.setProperties(nodeClick.getParams());
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * Debug nodes never reach NodeChainStore, because ignore() forces ignoreChain for them, but
     * they are still sent unless ignoreTrack is set.
     */
    public void debug(NodeDebug nodeDebug) {
        compensateNode(nodeDebug);
        log("debug node >> " + nodeDebug);
        if (nodeDebug == null) {
            return;
        }
        if (!checkId(nodeDebug)) {
            log("debug node >> id is null");
            return;
        }
        if (ignore(nodeDebug, "debug")) {
            return;
        }
        log("debug node >> success!!!");
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(nodeDebug.getId());
        builder.setEventPage(nodeDebug.getPage());
        builder.setProperties(nodeDebug.getParams());
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * Follows the same path as biz(): only the id is required, and the result is sent as a custom
     * hit.
     */
    public void event(NodeEvent nodeEvent) {
        compensateNode(nodeEvent);
        log("event node >> " + nodeEvent);
        if (nodeEvent == null) {
            return;
        }
        if (!checkId(nodeEvent)) {
            log("event node >> id is null");
            return;
        }
        if (ignore(nodeEvent, "event")) {
            return;
        }
        log("event node >> success!!!");
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(nodeEvent.getId());
        builder.setEventPage(nodeEvent.getPage());
        builder.setProperties(nodeEvent.getParams());
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    public IGlobalParams getGlobalParams() {
        return mGlobalParams;
    }

    /**
     * Resolves a name the same way compensateNode does, but without changing any node or
     * collecting params. For example, a HomeFragment whose PageBuilder has an empty name returns
     * "HomeFragment".
     */
    public String getPageName(Object mPageObject) {
        String pageName = null;
        if (mPageObject instanceof NodePage.IPageBuilder && ((NodePage.IPageBuilder) mPageObject).getPageBuilder() != null) {
            PageBuilder pageBuilder = ((NodePage.IPageBuilder) mPageObject).getPageBuilder();
            pageName = pageBuilder.mPageName;
        } else if (mPageObject instanceof NodePage.IPageName && ((NodePage.IPageName) mPageObject).getTrackerPageName() != null) {
            pageName = ((NodePage.IPageName) mPageObject).getTrackerPageName();
        }
        if (TextUtils.isEmpty(pageName)) {
            if (mPageObject == null) {
                pageName = "unknown";
            } else {
                pageName = mPageObject.getClass().getSimpleName();
            }
        }
        return pageName;
    }

    public void pageAppear(Activity activity) {
        pageAppearInner(activity);
    }

    public void pageAppear(Fragment fragment) {
        pageAppearInner(fragment);
    }

    public void pageAppear(android.support.v4.app.Fragment fragment) {
        pageAppearInner(fragment);
    }

    /**
     * The activity check comes before the page check; the page nearly always passes, since
     * compensateNode falls back to a class name or "unknown" and only leaves it empty when a
     * non-page caller-set value is empty.
     */
    public void pageAppear(NodePage nodePage) {
        compensateNode(nodePage);
        log("pageAppear node >> " + nodePage);
        if (nodePage == null) {
            return;
        }
        Activity mActivity = checkActivity(nodePage);
        if (mActivity == null) {
            log("pageAppear node >> activity is null");
            return;
        }
        if (!checkPage(nodePage)) {
            log("pageAppear node >> page is null");
            return;
        }
        if (ignore(nodePage, "pageAppear")) {
            return;
        }
        log("pageAppear node >> success!!!");
        // The name and properties are set on the activity before the appear call so that the page
        // hit carries them; reordering would attach them to nothing or to the next page.
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(mActivity, nodePage.getPage());
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(mActivity, nodePage.getParams());
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(mActivity);
    }

    public void pageDisAppear(Activity activity) {
        pageDisAppearInner(activity);
    }

    public void pageDisAppear(Fragment fragment) {
        pageDisAppearInner(fragment);
    }

    public void pageDisAppear(android.support.v4.app.Fragment fragment) {
        pageDisAppearInner(fragment);
    }

    /**
     * Mirrors pageAppear(NodePage): it pushes the name and params again before closing the page,
     * since a NodePage built here may resolve a different name than the one used on appear.
     */
    public void pageDisAppear(NodePage nodePage) {
        compensateNode(nodePage);
        log("pageDisAppear node >> " + nodePage);
        if (nodePage == null) {
            return;
        }
        Activity mActivity = checkActivity(nodePage);
        if (mActivity == null) {
            log("pageDisAppear node >> activity is null");
            return;
        }
        if (!checkPage(nodePage)) {
            log("pageDisAppear node >> page is null");
            return;
        }
        if (ignore(nodePage, "pageDisAppear")) {
            return;
        }
        log("pageDisAppear node >> success!!!");
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(mActivity, nodePage.getPage());
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(mActivity, nodePage.getParams());
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(mActivity);
    }

    /**
     * Passed straight to the SDK with no logging or null check.
     */
    public void skipPage(Activity activity) {
        UTAnalytics.getInstance().getDefaultTracker().skipPage(activity);
    }

    public void updateGlobalParams(IGlobalParams globalParams) {
        log("updateGlobalParams globalParams = " + globalParams);
        mGlobalParams = globalParams;
    }

    /**
     * Forwarded to the SDK for the next page hit; nothing here keeps the map.
     */
    public void updateNextPageProperties(Map<String, String> properties) {
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(properties);
    }

    /**
     * The nick and id are logged in plain text when logging is enabled, then forwarded unchanged.
     */
    public void updateUser(String nick, String id) {
        log("updateUser userNick,userId = " + nick + "," + id);
        UTAnalytics.getInstance().updateUserAccount(nick, id);
    }

    private static class InstanceHolder {
        static Tracker INSTANCE = new Tracker();
    }

}
