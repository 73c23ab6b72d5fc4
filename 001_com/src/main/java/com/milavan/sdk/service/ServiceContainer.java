package com.milavan.sdk.service;

import com.milavan.sdk.service.container.common.LaunchType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide registry of services: instances registered under a name (the "ConfigService"
 * read by the init tasks) and implementation classes registered under their interface.
 */
public class ServiceContainer {

    private static final ServiceContainer INSTANCE = new ServiceContainer();

    private final Map<String, Object> mNamedServices = new ConcurrentHashMap<>();
    private final Map<Class<?>, Class<?>> mImplementations = new ConcurrentHashMap<>();
    private final Map<Class<?>, LaunchType> mLaunchTypes = new ConcurrentHashMap<>();
    private final Map<Class<?>, Object> mSingles = new ConcurrentHashMap<>();

    public static ServiceContainer getInstance() {
        return INSTANCE;
    }

    public void registerService(String name, Object service) {
        mNamedServices.put(name, service);
    }

    public Object getService(String name) {
        return mNamedServices.get(name);
    }

    public <I> void registerService(Class<I> api, Class<? extends I> implementation) {
        registerService(api, implementation, null);
    }

    public <I> void registerService(Class<I> api, Class<? extends I> implementation, LaunchType launchType) {
        mImplementations.put(api, implementation);
        mSingles.remove(api);
        if (launchType == null) {
            mLaunchTypes.remove(api);
        } else {
            mLaunchTypes.put(api, launchType);
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getService(Class<T> api) {
        Class<?> implementation = mImplementations.get(api);
        if (implementation == null) {
            return null;
        }
        if (mLaunchTypes.get(api) != LaunchType.Single) {
            return (T) newInstance(implementation);
        }
        Object single = mSingles.get(api);
        if (single == null) {
            single = newInstance(implementation);
            mSingles.put(api, single);
        }
        return (T) single;
    }

    private static Object newInstance(Class<?> implementation) {
        try {
            return implementation.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + implementation.getName(), e);
        }
    }
}
