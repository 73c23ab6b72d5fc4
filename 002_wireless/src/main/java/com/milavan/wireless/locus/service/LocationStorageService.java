/*
 * Persists location fixes off the caller's thread. The static saveLocation helpers pack a
 * SimpleLocation and optional TrackParams into an intent and start this IntentService. Its worker
 * thread unpacks them, fills missing params from LocusConfig, converts the fix to a LocationRecord
 * and inserts it through LocationStore. Before the insert, a configured LocationInterceptListener
 * sees the fix and a shared LocationInterceptParams, and can drop the fix or swap the params. A
 * stored fix whose TrackParams asks for immediate upload also starts LocationReportService.
 */
package com.milavan.wireless.locus.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.amap.api.location.AMapLocation;
import com.milavan.wireless.locus.ExtendParams;
import com.milavan.wireless.locus.LocationInterceptListener;
import com.milavan.wireless.locus.LocationInterceptParams;
import com.milavan.wireless.locus.SimpleLocation;
import com.milavan.wireless.locus.TrackParams;
import com.milavan.wireless.locus.config.LocusConfig;
import com.milavan.wireless.locus.location.LocationRecord;
import com.milavan.wireless.locus.location.LocationStore;
import com.milavan.wireless.locus.util.ApplicationUtil;
import com.milavan.wireless.locus.util.LocationUtils;

public class LocationStorageService extends IntentService {
    private static final String TAG = LocationStorageService.class.getSimpleName();
    private static final String ACTION_SAVE_LOCATION = "action_save_location";

    private static final String KEY_LOCATION = "location";

    private static final String KEY_EVENT = "event";
    private static final String KEY_EXTEND = "extend";

    private static final String KEY_ACCURACY = "accuracy";
    private static final String KEY_BEARING = "bearing";
    private static final String KEY_SPEED = "speed";

    /**
     * use one object to avoid create object every save
     */
    private static LocationInterceptParams defaultParams;

    /**
     * The no-arg constructor is the one the system uses to create the service; the application is
     * handed to ApplicationUtil in onCreate, once it is attached.
     */
    public LocationStorageService() {
        this(LocationStorageService.class.getSimpleName());
    }

    private void init() {
        ApplicationUtil.initStorageApplication(getApplication());
    }

    public LocationStorageService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents without the save action are ignored, so the service only reacts to intents built
        // by the static helpers or carrying the same action.
        if (intent == null || !ACTION_SAVE_LOCATION.equals(intent.getAction())) {
            return;
        }
        SimpleLocation simpleLocation = intent.getParcelableExtra(KEY_LOCATION);

        TrackParams eventParams = null;
        ExtendParams extendParams = null;

        if (intent.hasExtra(KEY_EVENT)) {
            eventParams = intent.getParcelableExtra(KEY_EVENT);
        }

        if (intent.hasExtra(KEY_EXTEND)) {
            extendParams = intent.getParcelableExtra(KEY_EXTEND);
        }

        // Missing or null extras fall back to the values held by LocusConfig; the static helpers
        // never add an extend extra, so for their intents the extend params always come from
        // LocusConfig.
        if (eventParams == null) {
            eventParams = LocusConfig.getTrackParams(this);
        }

        if (extendParams == null) {
            extendParams = LocusConfig.getExtendParams(this);
        }

        saveLocation(simpleLocation, eventParams, extendParams);
    }

    private void saveLocation(SimpleLocation simpleLocation, TrackParams event, ExtendParams extend) {

        // The fix is stamped with the save time, replacing any time it carried such as the AMap
        // fix time, so the conversion below takes its time from the fix rather than from its
        // fallback.
        simpleLocation.setTime(System.currentTimeMillis());
        LocationStore locationManager = LocationStore.getInstance(getApplication());
        LocationRecord locationRecord = LocationUtils.toLocationFromSimpleLocation(simpleLocation, null);

        LocationInterceptListener locationInterceptListener = LocusConfig.getOnLocationInterceptListener();

        // One params object is kept for all saves and refilled on each one; IntentService handles
        // intents one at a time on a single worker thread, so saves within the service do not
        // overlap.
        if (defaultParams == null) {
            defaultParams = new LocationInterceptParams();
        }

        defaultParams.setEventParams(event);
        defaultParams.setExtendParams(extend);
        boolean isFilter = false;

        // The listener returns true to drop the fix; with no listener every fix is stored.
        if (null != locationInterceptListener) {
            isFilter = locationInterceptListener.onLocationChangedWithParams(simpleLocation,
                    defaultParams);
        }

        if (isFilter) {
            return;
        }

        // The listener may have replaced the params on the shared object; a non-null replacement
        // wins, while a null leaves the values passed in.
        if (null != defaultParams.getEventParams()) {
            event = defaultParams.getEventParams();
        }

        if (null != defaultParams.getExtendParams()) {
            extend = defaultParams.getExtendParams();
        }

        if (event != null) {
            locationRecord.setEis(event.getEventId());
            locationRecord.setEp(event.getStringEventParams());
        }

        if (extend != null) {
            String extendStr = extend.getStringExtendInfo();
            // An empty extend string leaves the record's Ext field unset.
            if (!"".equalsIgnoreCase(extendStr)) {
                locationRecord.setExt(extendStr);
            }
        }

        locationManager.insertLocationRecord(simpleLocation, locationRecord);

        // Only an event flagged for immediate upload starts a report right after the insert; other
        // fixes are only stored.
        if (event != null && event.isUploadImmediately()) {
            LocationReportService.reportLocation(getApplicationContext());
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * store SimpleLocation class to db
     *  @param context  Application Context
     * @param location updated location
     * @param event    service scene
     */
    public static void saveLocation(Context context, SimpleLocation location, TrackParams event) {
        // A null event is left out of the intent, so the handler uses LocusConfig's track params
        // instead.
        Intent intent = new Intent(context, LocationStorageService.class);
        intent.setAction(ACTION_SAVE_LOCATION);
        intent.putExtra(KEY_LOCATION, location);

        if (event != null) {
            intent.putExtra(KEY_EVENT, event);
        }
        context.startService(intent);
    }

    /**
     * @param context  Application Context
     * @param location location
     */
    public static void saveLocation(Context context, SimpleLocation location) {
        saveLocation(context, location, null);
    }

    /**
     * @param context  Application Context
     * @param location high accuracy location from Amap location service
     */
    public static void saveLocation(Context context, AMapLocation location) {
        // The AMap fix is converted first, which also sets the location mode and copies address
        // fields; its time is later replaced by the save time.
        SimpleLocation simpleLocation = LocationUtils.toSimpleLocationFromLocation(location, null);
        saveLocation(context, simpleLocation);
    }

    /**
     * store high accuracy Amap location to db
     * @param context  Application Context
     * @param location high accuracy location from Amap location service
     * @param event    service scene
     */
    public static void saveLocation(Context context, AMapLocation location, TrackParams event) {
        SimpleLocation simpleLocation = LocationUtils.toSimpleLocationFromLocation(location, null);
        saveLocation(context, simpleLocation, event);
    }
}
