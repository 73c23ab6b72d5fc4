package com.milavan.btlibrary.printer;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The Bluetooth printer drivers known to the app: a device (by its Bluetooth name) is printed to
 * with the driver class registered for that name.
 */
public class PrinterManager {

    private static final PrinterManager INSTANCE = new PrinterManager();

    private final Map<String, Class<?>> mPrinters = new LinkedHashMap<>();
    private Context mContext;

    public static PrinterManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public synchronized void registerPrinter(String deviceName, Class<?> driver) {
        mPrinters.put(deviceName, driver);
    }

    public synchronized void clearPrinter() {
        mPrinters.clear();
    }

    /**
     * The driver registered for the device name, or null when none is.
     */
    public synchronized Class<?> getPrinter(String deviceName) {
        return mPrinters.get(deviceName);
    }

    public synchronized Map<String, Class<?>> getPrinters() {
        return new LinkedHashMap<>(mPrinters);
    }
}
