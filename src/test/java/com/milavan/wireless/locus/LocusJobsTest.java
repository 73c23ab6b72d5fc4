package com.milavan.wireless.locus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.milavan.sdk.CourierApplication;
import com.milavan.wireless.locus.config.LocusConfig;
import com.milavan.wireless.locus.config.TrackingConfig;
import com.milavan.wireless.locus.location.LocationManager;
import com.milavan.wireless.locus.location.store.LocationRecord;
import com.milavan.wireless.locus.location.store.LocationStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocusJobsTest {

    private LocusDriver d;

    @Before
    public void setUp() throws Exception {
        d = new LocusDriver().grantLocation().start();
    }

    @After
    public void tearDown() {
        d.endProcess();
    }

    private android.location.LocationManager locationManager() {
        return (android.location.LocationManager) d.app.getSystemService(Context.LOCATION_SERVICE);
    }

    private String row(int id) {
        Notification n = shadowOf(d.tracking.get()).getLastForegroundNotification();
        View v = n.contentView.apply(d.app, null);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void initThenLoginTracksFixesIntoTheStore() throws Exception {
        String main = android.os.Looper.getMainLooper().getThread().getName();
        assertTrue(((CourierApplication) d.app).getTaskRunner().getFinishedTasks().contains("octans@" + main));
        assertEquals("trail_orderdispatch_up", LocusConfig.getTopic(d.app));
        assertTrue(LocusConfig.getInitParams(d.app).isUserServerConfig());
        d.loginInFront();
        assertTrue(TrackingConfig.isTracking(d.app));
        d.feedFix(30.25, 120.15, 8f, Duration.ofSeconds(11));
        d.feedFix(30.26, 120.16, 8f, Duration.ofSeconds(11));
        List<LocationRecord> rows = LocationStore.getInstance(d.app).loadAll();
        assertEquals(2, rows.size());
        assertEquals(30.26, rows.get(1).getLat(), 1e-9);
        assertTrue(row(R.id.layout_locus_notification_remoteviews_track_info).startsWith("定位成功"));
        assertEquals(30.26, Locus.getLastLocation(d.app).getLatitude(), 1e-9);
    }

    @Test
    public void requestOnceLocationGivesOneFixThenShutsDownOrGivesThePermissionError() {
        final List<SimpleLocation> got = new ArrayList<>();
        OnLocationListener listener = new OnLocationListener() {
            @Override
            public void onLocation(SimpleLocation simpleLocation) {
                got.add(simpleLocation);
            }
        };
        Locus.requestOnceLocation(d.app, listener);
        d.feedFix(31.23, 121.47, 12f, Duration.ofSeconds(1));
        d.feedFix(31.24, 121.48, 12f, Duration.ofSeconds(2));
        assertEquals(1, got.size());
        assertTrue(got.get(0).isSuccess());
        assertEquals(121.47, got.get(0).getLongitude(), 1e-9);
        assertTrue(shadowOf(locationManager()).getLocationUpdateListeners().isEmpty());

        shadowOf(d.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Locus.requestOnceLocation(d.app, listener);
        LocusDriver.idle();
        assertEquals(2, got.size());
        assertFalse(got.get(1).isSuccess());
        assertEquals(12, got.get(1).getErrorCode());
    }

    @Test
    public void trackingSurvivesAServiceRestartAndEndTrackStopsIt() throws Exception {
        d.loginInFront();
        assertEquals(1225, shadowOf(d.tracking.get()).getLastForegroundNotificationId());
        assertTrue(row(R.id.layout_locus_notification_remoteviews_start_info).startsWith("开启(10,"));
        assertEquals("等待定位", row(R.id.layout_locus_notification_remoteviews_track_info));
        AlarmManager alarms = (AlarmManager) d.app.getSystemService(Context.ALARM_SERVICE);
        // the report alarm (600 s) and the keep-alive alarm (600 x 10 s)
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());

        d.tracking.destroy();
        d.tracking = null;
        d.fireAlarmsWithin(Duration.ofSeconds(6));
        assertNotNull("restarted by its alarm", d.tracking);
        d.feedFix(30.3, 120.1, 15f, Duration.ofSeconds(11));
        assertEquals(1, LocationStore.getInstance(d.app).getCount());

        Locus.endTrack(d.app);
        d.drain();
        assertFalse(TrackingConfig.isTracking(d.app));
        assertEquals("停止采集", row(R.id.layout_locus_notification_remoteviews_start_info));
        d.feedFix(30.4, 120.2, 15f, Duration.ofSeconds(11));
        assertEquals(1, LocationStore.getInstance(d.app).getCount());
    }

    @Test
    public void settingLocationParamsKeepsTheInitParams() {
        LocationParams params = new LocationParams();
        params.setLocationMode(LocationMode.Battery_Saving);
        params.setTrackInterval(30);
        Locus.setLocationParams(params);
        d.drain();
        assertEquals("private_cdss", LocusConfig.getInitParams(d.app).getTransferType());
        assertTrue(LocusConfig.getInitParams(d.app).isUserServerConfig());
        assertEquals(LocationMode.Battery_Saving.getId(), Locus.getLocationParams().getLocationMode().getId());
        assertEquals(30000, LocationManager.getInstance(d.app).getLocationClientOption().getInterval());
    }
}
