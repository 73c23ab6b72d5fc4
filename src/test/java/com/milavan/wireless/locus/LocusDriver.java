package com.milavan.wireless.locus;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.milavan.wireless.bundle.delivery.DeliveryUserCenter;
import com.milavan.wireless.cdss.CdssTestSupport;
import com.milavan.sdk.init.OctanssTask;
import com.milavan.sdk.user.push.OctansInitManager;
import com.milavan.wireless.locus.config.LocusConfig;
import com.milavan.wireless.locus.location.store.ExceptionStore;
import com.milavan.wireless.locus.location.store.LocationStore;
import com.milavan.wireless.locus.service.DaemonService;
import com.milavan.wireless.locus.service.LiveTrackingService;
import com.milavan.wireless.locus.service.LocationReportService;
import com.milavan.wireless.locus.service.LocationStorageService;
import com.milavan.wireless.locus.transfer.TransferObserver;
import com.milavan.wireless.locus.util.ApplicationUtil;
import com.milavan.wireless.locus.util.WifiInfoManager;
import com.milavan.wireless.octans.config.OctansConfig;
import com.milavan.wireless.octans.persistence.OctansSQLiteDAO;
import com.milavan.wireless.octans.trail.TrailContext;
import com.milavan.wireless.octans.trail.TrailDownload;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Plays the system's part for the locus services under Robolectric: the intents the app starts
 * are handed to the services (IntentServices on a worker thread, as Android does), alarms are
 * fired when due, and the fixes of Android's location service are fed in.
 */
public class LocusDriver {

    public final Application app = RuntimeEnvironment.getApplication();
    public ServiceController<LiveTrackingService> tracking;
    public ActivityController<Activity> front;
    private int startId;

    public LocusDriver grantLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return this;
    }

    /**
     * The parts of the start this area needs, as in a new process: CDSS with its sync stand-in
     * (the courier server), then the start's Locus/Octans task.
     */
    public LocusDriver start() throws Exception {
        for (int tries = 0; ; tries++) {
            try {
                CdssTestSupport.startFresh();
                break;
            } catch (java.net.BindException busy) {
                // another test run on this machine holds the stand-in's port for a moment
                if (tries > 600) {
                    throw busy;
                }
                sleep(200);
            }
        }
        forgetProcess();
        new OctanssTask("octans", true).doTask();
        drain();
        return this;
    }

    /** The app in front (CDSS sends only then) and the seed courier (user "1") logged in. */
    public void loginInFront() throws Exception {
        front = CdssTestSupport.foreground();
        CdssTestSupport.login();
        drain();
    }

    /** Hands every started service intent to its service until none is left. */
    public void drain() {
        Intent intent;
        idle();
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            dispatch(intent);
            idle();
        }
    }

    private void dispatch(final Intent intent) {
        String cls = intent.getComponent().getClassName();
        if (cls.equals(LiveTrackingService.class.getName())) {
            if (tracking == null) {
                tracking = Robolectric.buildService(LiveTrackingService.class, intent).create();
            }
            tracking.withIntent(intent).startCommand(0, ++startId);
        } else if (cls.equals(DaemonService.DaemonInnerService.class.getName())) {
            Robolectric.buildService(DaemonService.DaemonInnerService.class, intent).create().startCommand(0, 1);
        } else if (cls.equals(LocationStorageService.class.getName())) {
            Robolectric.buildIntentService(LocationStorageService.class, intent).create().handleIntent();
        } else if (cls.equals(LocationReportService.class.getName())) {
            final LocationReportService service = Robolectric.buildIntentService(LocationReportService.class, intent).create().get();
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    ReflectionHelpers.callInstanceMethod(service, "onHandleIntent",
                            ReflectionHelpers.ClassParameter.from(Intent.class, intent));
                }
            });
            worker.start();
            while (worker.isAlive()) {
                idle();
                sleep(5);
            }
        }
    }

    /** Fires every alarm due within the given time from now. */
    public void fireAlarmsWithin(Duration ahead) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        long until = System.currentTimeMillis() + ahead.toMillis();
        ShadowAlarmManager.ScheduledAlarm alarm;
        while ((alarm = alarms.peekNextScheduledAlarm()) != null && alarm.getTriggerAtMs() <= until) {
            alarms.fireAlarm(alarm);
        }
        drain();
    }

    /** Android's location service reports a fix; time moves on by the given step first. */
    public void feedFix(double lat, double lon, float accuracy, Duration step) {
        shadowOf(Looper.getMainLooper()).idleFor(step);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setAccuracy(accuracy);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        drain();
    }

    /** The end of the test's process: the server stops, this area's statics go. */
    public void endProcess() {
        if (front != null) {
            // the app leaves the front, so no later test finds this activity there
            front.get().finish();
            front.pause().stop().destroy();
            front = null;
        }
        forgetProcess();
        CdssTestSupport.stop();
    }

    /**
     * Drops what this area holds in static fields (Robolectric keeps them from test to test while
     * each test starts a new Application).
     */
    private void forgetProcess() {
        Object manager = ReflectionHelpers.getStaticField(OctansInitManager.class, "sInstance");
        if (manager != null) {
            DeliveryUserCenter.getInstance().removeLoginStateListener(
                    (DeliveryUserCenter.LoginStateListener) ReflectionHelpers.getField(manager, "mLoginStateListener"));
        }
        Object[][] statics = {{OctansInitManager.class, "sInstance"}, {LocationStore.class, "mStorage"},
                {ExceptionStore.class, "mStorage"}, {WifiInfoManager.class, "sInstance"},
                {com.milavan.wireless.locus.location.LocationManager.class, "instance"},
                {TransferObserver.class, "instance"}, {LocusConfig.class, "openLog"}, {LocusConfig.class, "sWatcher"},
                {LocusConfig.class, "locationInterceptListener"}, {ApplicationUtil.class, "app"},
                {ApplicationUtil.class, "trackingServiceApp"}, {ApplicationUtil.class, "reportServiceApp"},
                {ApplicationUtil.class, "storageServiceApp"}, {OctansConfig.class, "watcherInstance"},
                {OctansSQLiteDAO.class, "instance"}, {TrailDownload.class, "instance"}, {TrailContext.class, "instance"},
                {com.milavan.sportsdk.Sports.class, "sInstance"}};
        for (Object[] field : statics) {
            ReflectionHelpers.setStaticField((Class<?>) field[0], (String) field[1], null);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 3000 && !condition.call(); i++) {
            drain();
            sleep(10);
        }
        if (!condition.call()) {
            throw new AssertionError("timed out");
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
