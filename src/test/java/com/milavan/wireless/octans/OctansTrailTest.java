package com.milavan.wireless.octans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.milavan.wireless.cdss.CdssTestSupport;
import com.milavan.wireless.cdss.core.TopicManager;
import com.milavan.wireless.locus.LocusDriver;
import com.milavan.wireless.octans.trail.dto.OrderDispatchTrailInfoDTO;
import com.milavan.wireless.octans.trail.dto.TrailInfoDTO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

/**
 * Trails of dispatched orders pushed by the sync stand-in to the logged-in courier (user "1"),
 * from the start (OctansInitManager inits OctansTrail) and a page's subscription.
 */
@RunWith(RobolectricTestRunner.class)
public class OctansTrailTest {

    private static final String BIZ = "trail_orderdispatch";

    private LocusDriver d;

    @Before
    public void setUp() throws Exception {
        d = new LocusDriver().grantLocation().start();
        d.loginInFront();
        OctansTrail.startPushTrail(BIZ, null);
        // the subscription is in place once CDSS holds the topic again after the server's answer
        d.waitFor(() -> TopicManager.getInstance().getTopic(BIZ) != null);
    }

    @After
    public void tearDown() {
        d.endProcess();
    }

    private static void push(String bizKey, long timestamp, double lat) throws Exception {
        JSONObject trail = new JSONObject().fluentPut("userId", 1).fluentPut("bizKey", bizKey).fluentPut("timestamp", timestamp)
                .fluentPut("lon", 120.2).fluentPut("lat", lat).fluentPut("senderDistance", 350.5);
        CdssTestSupport.admin("rows", new JSONObject().fluentPut("user", "1").fluentPut("topic", BIZ)
                .fluentPut("rows", Arrays.asList(new JSONObject().fluentPut("method", 1).fluentPut("data", trail))));
    }

    private static List<TrailInfoDTO> query(String bizKey) {
        return new OctansTrail().queryTrailInfos(BIZ, bizKey);
    }

    private static int received() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OctansInitManager")) {
            n += item.msg.startsWith("trails received: " + BIZ) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void pushedTrailsAreStoredHandedOnOnceAndQueried() throws Exception {
        push("880000000007", 1700000000000L, 30.1);
        // the trails are stored before they are handed on
        d.waitFor(() -> query("880000000007").size() == 1 && received() >= 1);
        OrderDispatchTrailInfoDTO trail = (OrderDispatchTrailInfoDTO) query("880000000007").get(0);
        assertEquals(30.1, trail.lat, 1e-9);
        assertEquals(350.5, trail.senderDistance, 1e-9);
        assertEquals(1, received());

        // the same point again is stored once and not handed on again; another order's is
        push("880000000007", 1700000000000L, 30.1);
        push("880000000008", 1700000005000L, 30.2);
        d.waitFor(() -> query(null).size() == 2 && received() >= 2);
        assertEquals(2, received());
        assertTrue(query("880000000009").isEmpty());
    }

    @Test
    public void theClearCommandAndTheEndOfTheSubscriptionDropTheStoredTrails() throws Exception {
        push("880000000007", 1700000000000L, 30.1);
        d.waitFor(() -> query(null).size() == 1);
        CdssTestSupport.admin("command", new JSONObject().fluentPut("user", "1").fluentPut("topic", BIZ).fluentPut("command", "clear"));
        d.waitFor(() -> query(null).isEmpty());

        push("880000000008", 1700000005000L, 30.2);
        d.waitFor(() -> query(null).size() == 1);
        OctansTrail.stopPushTrail(BIZ, null);
        assertTrue(query(null).isEmpty());
    }
}
