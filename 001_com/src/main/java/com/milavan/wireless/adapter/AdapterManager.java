package com.milavan.wireless.adapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the adapters the app registers (image loading, share...), found by their interface.
 */
public class AdapterManager {

    private static final AdapterManager INSTANCE = new AdapterManager();

    private final Map<Class<?>, Object> mAdapters = new HashMap<>();

    public static AdapterManager getInstance() {
        return INSTANCE;
    }

    public synchronized <T> void registerAdapter(Class<T> type, T adapter) {
        mAdapters.put(type, adapter);
    }

    /**
     * The adapter registered for the interface, or null.
     */
    public synchronized <T> T findAdapter(Class<T> type) {
        return type.cast(mAdapters.get(type));
    }
}
