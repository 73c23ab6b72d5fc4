package com.milavan.octopussdk.event;

import com.milavan.octopussdk.observer.IMessage;
import com.milavan.octopussdk.observer.Observable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The sources' observables, keyed by the source class (ConfigAdapter, AppLifeCycleAdapter, ...).
 */
public class EventManager {
    private static final EventManager INSTANCE = new EventManager();

    private final Map<Class<?>, Observable> mObservables = new ConcurrentHashMap<>();

    public static EventManager getInstance() {
        return INSTANCE;
    }

    /**
     * The source's observable, or null before the source is set up.
     */
    public Observable getObservable(Class<?> source) {
        return mObservables.get(source);
    }

    /**
     * Forgets every source and its observers.
     */
    public void clear() {
        mObservables.clear();
    }

    public void addSource(Class<?> source) {
        if (!mObservables.containsKey(source)) {
            mObservables.put(source, new Observable());
        }
    }

    /**
     * Hands a source's message to its observers; nothing happens for a source not set up.
     */
    public void post(Class<?> source, IMessage message) {
        Observable observable = mObservables.get(source);
        if (observable != null) {
            observable.notifyObservers(message);
        }
    }
}
