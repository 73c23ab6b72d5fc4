/*
 * Finds live activities by the path of a URL saved in each activity's intent extras under one
 * fixed key, and finishes a chosen set of them. exist and find both walk the activity list from
 * AppLifecycleManager and read that stored path. pop turns a PopData description into a finish set
 * in a fixed order: matches of the target, then the anchor, then what getTopActivitys returns for
 * the anchor, then minus the exclusions. It finishes that set in reverse order. PopData is a
 * chained builder that holds the target, the exclusions and four flags.
 */
package com.milavan.wireless.sdk.router.lifecycle;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.milavan.wireless.sdk.router.util.LogUtil;
import com.milavan.wireless.sdk.router.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AppPopManager {

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialization makes that happen once.
     */
    private static class InstanceHolder {
        static AppPopManager INSTANCE = new AppPopManager();
    }

    public static AppPopManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final String TAG = "AppPopManager_";

    private AppPopManager() {
    }

    /**
     * Returns true as soon as any activity's stored URL path equals path, and false if none does
     * or the list is empty.
     */
    public boolean exist(String path) {
        List<Activity> activityList = AppLifecycleManager.getInstance().getAllActivity();

        for (Activity activity : activityList) {

            Bundle bundleS = null;
            if (activity.getIntent() != null) {
                bundleS = activity.getIntent().getExtras();
            }

            String urlS = null;

            if (bundleS != null) {
                String url = bundleS.getString("NTeRQWvye18AkPd6G");

                if (!StringUtil.isTrimEmptyOrNull(url)) {
                    Uri uri = Uri.parse(url);
                    urlS = uri.getPath();
                }
            }

            if (StringUtil.equalString(path, urlS)) {
                return true;
            }
        }

        return false;
    }

    @NonNull
    public Set<Activity> find(Uri uri, Bundle bundle) {

        return find(uri, bundle, null);
    }

    /**
     * Collects, in list order and without duplicates, every activity whose stored path matches and
     * whose extras hold each key of bundle with the same string value.
     */
    @NonNull
    public Set<Activity> find(Uri uri, Bundle bundle, String pathRegex) {

        Set<Activity> activityS = new LinkedHashSet<>();

        final String finalUrl = (uri != null && !StringUtil.isTrimEmptyOrNull(uri.getPath())) ? uri.getPath() : null;

        // With neither a path nor a regex nothing could match, so the empty set is returned
        // without scanning.
        if (StringUtil.isTrimEmptyOrNull(finalUrl) && StringUtil.isTrimEmptyOrNull(pathRegex)) {
            return activityS;
        }

        List<Activity> activityList = AppLifecycleManager.getInstance().getAllActivity();

        for (Activity activity : activityList) {

            Bundle bundleS = null;
            if (activity.getIntent() != null) {
                bundleS = activity.getIntent().getExtras();
            }

            String urlS = null;
            if (bundleS != null) {
                String url = bundleS.getString("NTeRQWvye18AkPd6G");

                if (!StringUtil.isTrimEmptyOrNull(url)) {
                    Uri uriS = Uri.parse(url);
                    urlS = uriS.getPath();
                }
            }

            //检查url
            boolean matchUrl = false;
            // An exact path takes priority and the regex is used only when uri gave no path;
            // String.matches needs the whole path to match, and a malformed pattern throws, which
            // is caught and leaves matchUrl false.
            if (!StringUtil.isTrimEmptyOrNull(finalUrl)) {
                matchUrl = StringUtil.equalString(finalUrl, urlS);
            } else if (!StringUtil.isTrimEmptyOrNull(pathRegex) && !StringUtil.isTrimEmptyOrNull(urlS)) {
                try {
                    matchUrl = urlS.matches(pathRegex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //检查bundle
            boolean matchBundle = true;
            // do-while(false) only lets break leave the check early; a null or empty bundle leaves
            // matchBundle true, so any extras match.
            do {
                if (bundle != null && bundle.keySet() != null &&
                        bundle.keySet().size() != 0) {

                    // Extras with fewer keys than bundle cannot contain them all, so this is a
                    // quick reject.
                    if (bundleS == null || bundleS.keySet() == null ||
                            bundleS.keySet().size() < bundle.keySet().size()) {
                        matchBundle = false;
                        break;
                    }

                    for (String key : bundle.keySet()) {
                        Object originValue = bundle.get(key);
                        Object targetValue = bundleS.get(key);

                        // Values are compared by their toString text, so an Integer 5 in bundle
                        // matches a String "5" in the extras.
                        String originStrV = originValue != null ? originValue.toString() : null;
                        String targetStrV = targetValue != null ? targetValue.toString() : null;

                        if (!StringUtil.equalString(originStrV, targetStrV)) {
                            matchBundle = false;
                            break;
                        }
                    }
                }
            } while (false);


            if (matchUrl && matchBundle) {
                activityS.add(activity);
            }
        }

        return activityS;
    }

    /**
     * Does nothing for null popData or a null target. An exception before the finish loop cancels
     * every finish, and one thrown inside it stops the loop partway.
     */
    public void pop(PopData popData) {


        LogUtil.log(TAG + "pop (popData) = " + popData);


        if (popData == null) {
            return;
        }

        try {

            PopData.Component targetC = popData.mTargetComponent;
            Set<Activity> finishTargets = new LinkedHashSet<>();

            if (targetC != null) {
                List<Activity> activityList = new ArrayList<>(find(targetC.mUri, targetC.mBundle,
                        targetC.mPathRegex));

                if (activityList.size() > 0) {
                    // With matches [A, B, C], mAnchorLastMost true anchors C and false anchors A.
                    Activity anchorActivity = activityList.get(
                            popData.mAnchorLastMost ? activityList.size() - 1 : 0);

                    if (popData.mPopNonAnchorTargets) {
                        finishTargets.addAll(activityList);
                    }

                    // This runs after the addAll, so popAnchor false removes the anchor even when
                    // all matches were added; with the defaults every match is finished.
                    if (popData.mPopAnchor) {
                        finishTargets.add(anchorActivity);
                    } else {
                        finishTargets.remove(anchorActivity);
                    }

                    if (popData.mPopStackAfterAnchor) {
                        List<Activity> topActivityList = AppLifecycleManager.getInstance()
                                .getTopActivitys(anchorActivity, false);

                        finishTargets.addAll(topActivityList);
                    }

                    // Exclusions are applied last, so they override every rule above. They use
                    // only uri and bundle, never mPathRegex, and one with no uri path matches
                    // nothing.
                    Set<PopData.Component> excludeComS = popData.mExcludeComponents;

                    for (PopData.Component excludeC : excludeComS) {

                        List<Activity> excludeActivityList = new ArrayList<>(find(excludeC.mUri, excludeC.mBundle));

                        finishTargets.removeAll(excludeActivityList);
                    }
                }
            }


            List<Activity> activities = new ArrayList<>(finishTargets);

            LogUtil.log(TAG + "pop (activities) = " + LogUtil.logActivityStackInfo(activities));


            //从集合末尾开始依次finish
            Collections.reverse(activities);

            for (Activity activity : activities) {
                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static class PopData {
        /**
         * Describes activities to match; mPathRegex is not set by the constructor and must be
         * assigned directly.
         */
        public static class Component {
            public Uri mUri;
            public String mPathRegex;
            public Bundle mBundle;

            public Component(Uri uri, Bundle bundle) {
                mUri = uri;
                mBundle = bundle;
            }

            @Override
            public String toString() {
                final StringBuilder sb = new StringBuilder();
                sb.append("Component{");
                sb.append("uri=").append(mUri);
                sb.append("pathRegex=").append(mPathRegex);
                sb.append(", bundle=").append(mBundle);
                sb.append('}');
                return sb.toString();
            }
        }


        /**
         * When this is null, pop finishes nothing.
         */
        Component mTargetComponent;
        Set<Component> mExcludeComponents = new LinkedHashSet<>();
        /**
         * Defaults: anchor the last match, finish the anchor and all other matches, leave the
         * activities above the anchor.
         */
        boolean mAnchorLastMost = true;
        boolean mPopAnchor = true;
        boolean mPopStackAfterAnchor = false;
        boolean mPopNonAnchorTargets = true;


        public PopData() {
        }

        /**
         * 设置当目标界面存在多个时是否锚定最后打开的一个
         */
        public PopData anchorLastMost(boolean anchorLastMost) {
            mAnchorLastMost = anchorLastMost;
            return this;
        }

        /**
         * 排除界面
         */
        public PopData excluseComponent(Component excludeComponent) {

            if (excludeComponent != null) {
                mExcludeComponents.add(excludeComponent);
            }

            return this;
        }

        /**
         * 排除界面
         */
        public PopData excluseComponents(Set<Component> excludeComponents) {

            if (excludeComponents != null) {
                for (Component c : excludeComponents) {
                    excluseComponent(c);
                }
            }

            return this;
        }

        /**
         * 是否要关闭锚定的界面
         */
        public PopData popAnchor(boolean popAnchor) {
            mPopAnchor = popAnchor;
            return this;
        }

        /**
         * 是否关闭所有非锚定界面
         */
        public PopData popNonAnchorTargets(boolean popNonAnchorTargets) {

            mPopNonAnchorTargets = popNonAnchorTargets;

            return this;
        }

        /**
         * 是否关闭锚定界面上方的所有界面
         */
        public PopData popStackAfterAnchor(boolean popStackAfterAnchor) {
            mPopStackAfterAnchor = popStackAfterAnchor;
            return this;
        }

        /**
         * 目标界面
         */
        public PopData targetComponent(Component targetComponent) {
            mTargetComponent = targetComponent;
            return this;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append("PopData{").append('\n');
            sb.append(", targetCom=").append(mTargetComponent).append('\n');
            sb.append(", excludeCom=").append(mExcludeComponents).append('\n');
            sb.append(", anchorLastMost=").append(mAnchorLastMost).append('\n');
            sb.append(", popAnchor=").append(mPopAnchor).append('\n');
            sb.append(", popStackAfterAnchor=").append(mPopStackAfterAnchor).append('\n');
            sb.append(", popNonAnchorTargets=").append(mPopNonAnchorTargets).append('\n');
            sb.append('}');
            return sb.toString();
        }
    }
}
