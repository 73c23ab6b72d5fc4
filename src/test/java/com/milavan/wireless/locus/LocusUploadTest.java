package com.milavan.wireless.locus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.milavan.stub.server.CourierServer;
import com.milavan.stub.server.cdss.CdssSyncServer;
import com.milavan.wireless.bundle.delivery.DeliveryUserCenter;
import com.milavan.wireless.cdss.CDSSContext;
import com.milavan.wireless.cdss.CdssTestSupport;
import com.milavan.wireless.locus.config.TrackingConfig;
import com.milavan.wireless.locus.location.store.ExceptionStore;
import com.milavan.wireless.locus.location.store.LocationRecord;
import com.milavan.wireless.locus.location.store.LocationStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Uploads through TransferObserver, the CDSS watcher and CDSS to the sync stand-in, from the
 * start and a login of the seed courier (user "1").
 */
@RunWith(RobolectricTestRunner.class)
public class LocusUploadTest {

    private static final String TOPIC = "trail_orderdispatch_up";

    private LocusDriver d;

    @Before
    public void setUp() throws Exception {
        d = new LocusDriver().grantLocation().start();
        d.loginInFront();
    }

    @After
    public void tearDown() {
        d.endProcess();
    }

    /** The records of every upload the sync stand-in has taken on the track topic. */
    private static List<JSONObject> uploaded() {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject upload : CdssSyncServer.get().uploads("1", TOPIC)) {
            for (Object row : JSON.parseArray(upload.getString("data"))) {
                rows.add((JSONObject) row);
            }
        }
        return rows;
    }

    private String reportRow() {
        Notification n = shadowOf(d.tracking.get()).getLastForegroundNotification();
        View v = n.contentView.apply(d.app, null);
        return ((TextView) v.findViewById(R.id.layout_locus_notification_remoteviews_report_info)).getText().toString();
    }

    private static SimpleLocation point(double lat, double lon) {
        SimpleLocation p = new SimpleLocation();
        p.setSuccess(true);
        p.setLatitude(lat);
        p.setLongitude(lon);
        p.setAccuracy(5f);
        return p;
    }

    @Test
    public void trackedFixesAreUploadedByTheReportAlarmAndDeletedOnSuccess() throws Exception {
        // the start event went up with the common fields
        JSONObject start = uploaded().get(0);
        assertEquals(1, start.getIntValue("dt"));
        assertEquals(1, start.getIntValue("reportType"));
        assertEquals("0.2.7", start.getString("sdkVersion"));
        assertEquals(1, start.getLongValue("accessPermissions") & 0x1);
        d.feedFix(30.25, 120.15, 8f, Duration.ofSeconds(11));
        d.feedFix(30.26, 120.16, 8f, Duration.ofSeconds(11));
        assertEquals(2, LocationStore.getInstance(d.app).getCount());

        d.fireAlarmsWithin(Duration.ofSeconds(601));
        d.waitFor(() -> LocationStore.getInstance(d.app).getCount() == 0);
        List<Double> lats = new ArrayList<>();
        for (JSONObject row : uploaded()) {
            if (row.getIntValue("dt") == 0 && row.getBooleanValue("suc")) {
                lats.add(row.getDouble("lat"));
            }
        }
        assertEquals(Arrays.asList(30.26, 30.25), lats);
        d.drain();
        assertTrue(reportRow(), reportRow().matches("上报成功 \\d\\d:\\d\\d"));
    }

    @Test
    public void logoutStopsTrackingAndItsStopEventGoesUpBeforeCdssDropsTheUser() throws Exception {
        assertTrue(TrackingConfig.isTracking(d.app));
        long start = System.currentTimeMillis();
        DeliveryUserCenter.getInstance().logout();
        d.drain();
        // at once, not after the report service's 60 s wait for an answer that never comes
        assertTrue(System.currentTimeMillis() - start < 30_000);
        JSONObject stop = uploaded().get(uploaded().size() - 1);
        assertEquals(1, stop.getIntValue("dt"));
        assertEquals(2, stop.getIntValue("reportType"));
        d.waitFor(() -> CDSSContext.userId == null);
        assertFalse(TrackingConfig.isTracking(d.app));
    }

    @Test
    public void aFailedUploadKeepsTheRecordsAndTellsTheInterceptorAndTheNotification() throws Exception {
        final List<String> errors = new ArrayList<>();
        Locus.setOnLocationInterceptListener(new LocationInterceptListener() {
            @Override
            public boolean onLocationChangedWithParams(SimpleLocation location, LocationInterceptParams params) {
                return false;
            }

            @Override
            public boolean onBindUserError() {
                return false;
            }

            @Override
            public boolean onReportError(String errorCode, String errorMessage) {
                errors.add(errorCode);
                return false;
            }
        });
        Locus.saveLocation(d.app, point(30.1, 120.1));
        d.drain();
        CourierServer.stop();
        LocationReport.report(d);
        // the interceptor hears the failure on CDSS's thread after the report service is let go
        d.waitFor(() -> !errors.isEmpty());
        assertEquals(Collections.singletonList("NETWORK_ERROR"), errors);
        assertEquals(1, LocationStore.getInstance(d.app).getCount());
        assertTrue(reportRow(), reportRow().startsWith("上报失败 NETWORK_ERROR"));
    }

    @Test
    public void aFailedPointIsStoredWithItsErrorReason() {
        SimpleLocation p = point(30.1, 120.1);
        p.setSuccess(false);
        p.setErrorCode(12);
        p.setErrorInfo("缺少定位权限");
        Locus.saveLocation(d.app, p);
        d.drain();
        List<LocationRecord> rows = LocationStore.getInstance(d.app).loadAll();
        assertEquals(1, rows.size());
        assertEquals("缺少定位权限", rows.get(0).getEr());
    }

    @Test
    public void storedRecordsGoUpInBatchesOfTwenty() throws Exception {
        for (int i = 0; i < 45; i++) {
            Locus.saveLocation(d.app, point(30 + i / 100.0, 120));
        }
        d.drain();
        int before = uploaded().size();
        LocationReport.report(d);
        // 45 rows make two batches of 20, newest first; the 5 oldest wait for the next report
        assertEquals(40, uploaded().size() - before);
        List<LocationRecord> left = LocationStore.getInstance(d.app).loadAll();
        assertEquals(5, left.size());
        assertEquals(30.04, left.get(4).getLat(), 1e-9);
    }

    @Test
    public void aPointOrAnEventCanGoUpAtOnce() throws Exception {
        SimpleLocation p = point(31.5, 121.5);
        Locus.saveLocationUploadImmediately(d.app, p);
        d.drain();
        JSONObject immediate = uploaded().get(uploaded().size() - 1);
        assertEquals(31.5, immediate.getDoubleValue("lat"), 1e-9);
        assertEquals(0, LocationStore.getInstance(d.app).getCount());

        TrackParams event = new TrackParams();
        event.setEventId("sign");
        event.addParams("waybill", "880000000007");
        event.setUploadImmediately(true);
        Locus.reportEventParams(d.app, event);
        d.drain();
        d.feedFix(31.6, 121.6, 6f, Duration.ofSeconds(2));
        d.waitFor(() -> signed() != null);
        assertEquals("{\"waybill\":\"880000000007\"}", signed().getString("ep"));
        assertEquals(31.6, signed().getDoubleValue("lat"), 1e-9);
    }

    private static JSONObject signed() {
        for (JSONObject row : uploaded()) {
            if ("sign".equals(row.getString("eis"))) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void intervalsSetOnTheServerReachTheTrackingService() throws Exception {
        // the watcher asks for the config 10 s after init; then the back office changes it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        d.drain();
        JSONObject config = new JSONObject().fluentPut(TOPIC,
                new JSONObject().fluentPut("location_track_interval", 5).fluentPut("location_report_interval", 120));
        CdssTestSupport.admin("rows", new JSONObject().fluentPut("user", "1").fluentPut("topic", TOPIC)
                .fluentPut("rows", Arrays.asList(new JSONObject().fluentPut("uuid", "c1").fluentPut("method", 2).fluentPut("data", config))));
        d.waitFor(() -> TrackingConfig.getReportInterval(d.app) == 120);
        assertEquals(5, TrackingConfig.getTrackInterval(d.app));
        assertEquals(5000, com.milavan.wireless.locus.location.LocationManager.getInstance(d.app)
                .getLocationClientOption().getInterval());
    }

    @Test
    public void theStartsInterceptorAddsTodaysStepsToEachStoredFix() {
        SensorManager sensors = (SensorManager) d.app.getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(counter);
        Locus.saveLocation(d.app, point(30.1, 120.1));
        d.drain();
        // steps since boot: the day's first count is the base
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{5000f}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{5120f}).build());
        Locus.saveLocation(d.app, point(30.2, 120.2));
        d.drain();
        List<LocationRecord> rows = LocationStore.getInstance(d.app).loadAll();
        assertEquals("{\"sdkversion\":\"0.2.7\"}", rows.get(0).getExt());
        assertEquals("120", JSON.parseObject(rows.get(1).getExt()).getString("step"));
    }

    @Test
    public void aFailedFixIsKeptAsAnExceptionRecordAndUploaded() throws Exception {
        shadowOf(d.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationParams params = new LocationParams();
        params.setLocationMode(LocationMode.High_Accuracy);
        params.setTrackInterval(10);
        Locus.setLocationParams(params);
        d.drain();
        assertEquals(1, ExceptionStore.getInstance(d.app).getCount());
        LocationReport.report(d);
        assertEquals(0, ExceptionStore.getInstance(d.app).getCount());
        JSONObject error = uploaded().get(uploaded().size() - 1);
        assertEquals(2, error.getIntValue("dt"));
        assertEquals(101, error.getIntValue("reportType"));
        assertEquals("12", error.getString("errorCode"));
    }

    /** A report as the alarm or a location callback asks for it. */
    private static final class LocationReport {
        static void report(LocusDriver d) {
            com.milavan.wireless.locus.service.LocationReportService.reportLocation(d.app);
            d.drain();
        }
    }
}
