package com.milavan.wireless.sdk.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.milavan.wireless.sdk.tracker.node.Node;
import com.milavan.wireless.sdk.tracker.node.NodeBiz;
import com.milavan.wireless.sdk.tracker.node.NodeClick;
import com.milavan.wireless.sdk.tracker.node.NodeDebug;
import com.milavan.wireless.sdk.tracker.node.NodePage;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTPageHitHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The tracker as the start sets it up (Tracker.init from the Application).
 */
@RunWith(RobolectricTestRunner.class)
public class TrackerTest {

    public static class OrderActivity extends Activity implements NodePage.IPageName, NodePage.IPageParams {
        @Override
        public String getTrackerPageName() {
            return "Page_Order";
        }

        @Override
        public Map<String, String> getTrackerPageParams() {
            return Collections.singletonMap("orderId", "7");
        }
    }

    public static class BuiltActivity extends Activity implements NodePage.IPageBuilder {
        @Override
        public PageBuilder getPageBuilder() {
            return new PageBuilder("Page_Built").pageUrl("bgx://sto/built").param("from", "push");
        }
    }

    private static List<Map<String, String>> hits() {
        return UTAnalytics.getInstance().getDefaultTracker().getSentHits();
    }

    private static Map<String, String> lastHit() {
        List<Map<String, String>> hits = hits();
        return hits.get(hits.size() - 1);
    }

    @Test
    public void pageHitCarriesTheNameAndParamsThePageGives() {
        Activity order = Robolectric.buildActivity(OrderActivity.class).setup().get();
        Tracker.getInstance().pageAppear(order);
        assertEquals("Page_Order", UTPageHitHelper.getInstance().getCurrentPageName());
        Tracker.getInstance().pageDisAppear(order);
        Map<String, String> hit = lastHit();
        assertEquals("Page_Order", hit.get("_page"));
        assertEquals("7", hit.get("orderId"));
        assertEquals("1.0", hit.get("_appVersion"));

        Activity built = Robolectric.buildActivity(BuiltActivity.class).setup().get();
        Tracker.getInstance().pageAppear(built);
        Tracker.getInstance().pageDisAppear(built);
        assertEquals("push", lastHit().get("from"));
        assertEquals("Page_Built", Tracker.getInstance().getPageName(built));
        assertEquals("Activity", Tracker.getInstance().getPageName(new Activity()));
        assertEquals("unknown", Tracker.getInstance().getPageName(null));
        // A skipped page sends nothing when it disappears.
        int sent = hits().size();
        Tracker.getInstance().pageAppear(built);
        Tracker.getInstance().skipPage(built);
        Tracker.getInstance().pageDisAppear(built);
        assertEquals(sent, hits().size());
    }

    @Test
    public void hitsNeedAnIdAndClicksAPageAndTheChainKeepsOnlyBizAndClickNodes() {
        Activity order = Robolectric.buildActivity(OrderActivity.class).setup().get();
        Tracker.getInstance().pageAppear(order);
        int sent = hits().size();
        Tracker.getInstance().biz(new NodeBiz(null));
        Tracker.getInstance().click(new NodeClick("pay"));
        assertEquals("Page_Order_pay", lastHit().get("_arg1"));
        Tracker.getInstance().pageDisAppear(order);
        Tracker.getInstance().biz((NodeBiz) new NodeBiz("quiet").ignoreTrack());
        Tracker.getInstance().debug(new NodeDebug("trace"));
        // The click, the page hit and the debug hit; not the biz without id or the ignored one.
        assertEquals(sent + 3, hits().size());
        assertEquals("trace", lastHit().get("_arg1"));

        List<Node> chain = NodeChainStore.getNodes();
        Node last = chain.get(chain.size() - 1);
        assertEquals("quiet", last.getId());
        assertEquals("pay", chain.get(chain.size() - 2).getId());
        for (Node node : chain) {
            assertFalse(node instanceof NodeDebug || node instanceof NodePage);
        }
    }
}
