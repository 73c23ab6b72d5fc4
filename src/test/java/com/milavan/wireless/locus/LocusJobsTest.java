package com.milavan.wireless.locus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.view.View;
import android.widget.TextView;

import com.milavan.sdk.user.push.OctansInitManager;
import com.milavan.wireless.locus.config.LocusConfig;
import com.milavan.wireless.locus.config.TrackingConfig;
import com.milavan.wireless.locus.location.store.LocationRecord;
import com.milavan.wireless.locus.location.store.LocationStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocusJobsTest {

    private LocusDriver d;

    @Before
    public void setUp() {
        d = new LocusDriver().grantLocation();
        Locus.openLog(d.app);
        OctansInitManager.getInstance(d.app).init();
        d.drain();
    }

    private String row(int id) {
        Notification n = shadowOf(d.tracking.get()).getLastForegroundNotification();
        View v = n.contentView.apply(d.app, null);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void initThenLoginTracksFixesIntoTheStore() {
        assertEquals("trail_orderdispatch_up", LocusConfig.getTopic(d.app));
        assertTrue(LocusConfig.getInitParams(d.app).isUserServerConfig());
        d.login();
        d.drain();
        assertTrue(TrackingConfig.isTracking(d.app));
        d.feedFix(30.25, 120.15, 8f, Duration.ofSeconds(11));
        d.feedFix(30.26, 120.16, 8f, Duration.ofSeconds(11));
        List<LocationRecord> rows = LocationStore.getInstance(d.app).loadAll();
        assertEquals(2, rows.size());
        assertEquals(30.26, rows.get(1).getLat(), 1e-9);
        assertTrue(row(R.id.layout_locus_notification_remoteviews_track_info).startsWith("定位成功"));
        assertEquals(30.26, Locus.getLastLocation(d.app).getLatitude(), 1e-9);
    }
}
