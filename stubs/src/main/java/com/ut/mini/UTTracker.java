/*
 * Stand-in for the UT analytics SDK's tracker: the vendor SDK (not served by any public registry)
 * uploads hits to its server; this one writes them to the log.
 * Page hits are sent when a page disappears, with its name, properties and stay time. Each hit
 * carries the app's version and channel and the user set up in UTAnalytics; the last hits are
 * kept so what was sent can be read back.
 */
package com.ut.mini;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class UTTracker {

    private static final String TAG = "UTTracker";

    private static final int MAX_KEPT = 200;

    private final Map<Object, Map<String, String>> mPages = new WeakHashMap<>();
    private final Map<Object, Boolean> mSkipped = new WeakHashMap<>();
    private final LinkedList<Map<String, String>> mSent = new LinkedList<>();
    private Map<String, String> mNextPageProperties;
    private volatile boolean mLogEnable;

    void setLogEnable(boolean enable) {
        mLogEnable = enable;
    }

    public void send(Map<String, String> hit) {
        if (hit == null) {
            return;
        }
        Map<String, String> out = new HashMap<>(hit);
        IUTApplication app = UTAnalytics.getInstance().getUTApplication();
        if (app != null) {
            out.put("_appVersion", String.valueOf(app.getUTAppVersion()));
            out.put("_channel", String.valueOf(app.getUTChannel()));
        }
        String nick = UTAnalytics.getInstance().getUserNick();
        if (nick != null) {
            out.put("_nick", nick);
        }
        synchronized (mSent) {
            mSent.add(out);
            if (mSent.size() > MAX_KEPT) {
                mSent.removeFirst();
            }
        }
        if (mLogEnable) {
            Log.d(TAG, "send " + out);
        }
    }

    /** The hits sent so far (the last ones), oldest first. */
    public List<Map<String, String>> getSentHits() {
        synchronized (mSent) {
            return new ArrayList<>(mSent);
        }
    }

    /** Like pageAppear, and the page is tracked even if it was skipped before. */
    public synchronized void pageAppearDonotSkip(Object page) {
        mSkipped.remove(page);
        pageAppear(page);
    }

    /** The page's next disappearance sends no hit. */
    public synchronized void skipPage(Object page) {
        mSkipped.put(page, Boolean.TRUE);
    }

    /** Properties added to the next page that appears. */
    public synchronized void updateNextPageProperties(Map<String, String> properties) {
        mNextPageProperties = properties == null ? null : new HashMap<>(properties);
    }

    public synchronized void pageAppear(Object page) {
        Map<String, String> hit = page(page);
        if (mNextPageProperties != null) {
            hit.putAll(mNextPageProperties);
            mNextPageProperties = null;
        }
        hit.put("_start", String.valueOf(System.currentTimeMillis()));
        if (!hit.containsKey(UTHitBuilders.FIELD_PAGE)) {
            hit.put(UTHitBuilders.FIELD_PAGE, page.getClass().getSimpleName());
        }
        UTPageHitHelper.getInstance().mCurrentPageName = hit.get(UTHitBuilders.FIELD_PAGE);
    }

    public synchronized void pageDisAppear(Object page) {
        Map<String, String> hit = mPages.remove(page);
        if (mSkipped.remove(page) != null) {
            return;
        }
        if (hit == null || !hit.containsKey("_start")) {
            return;
        }
        long start = Long.parseLong(hit.remove("_start"));
        hit.put(UTHitBuilders.FIELD_EVENT_ID, String.valueOf(UTHitBuilders.EVENT_PAGE));
        hit.put("_duration", String.valueOf(System.currentTimeMillis() - start));
        send(hit);
    }

    public synchronized void updatePageName(Object page, String pageName) {
        if (pageName != null) {
            page(page).put(UTHitBuilders.FIELD_PAGE, pageName);
        }
    }

    public synchronized void updatePageProperties(Object page, Map<String, String> properties) {
        if (properties != null) {
            page(page).putAll(properties);
        }
    }

    private Map<String, String> page(Object page) {
        Map<String, String> hit = mPages.get(page);
        if (hit == null) {
            hit = new HashMap<>();
            mPages.put(page, hit);
        }
        return hit;
    }
}
