package com.milavan.octopussdk.observer;

import com.milavan.octopussdk.logicevent.AbsLogicAdapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One source's observers: each message is handed to every registered adapter, in registration order.
 */
public class Observable {
    private final List<AbsLogicAdapter> mObservers = new CopyOnWriteArrayList<>();

    public void registerObserver(AbsLogicAdapter observer) {
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    @SuppressWarnings("unchecked")
    public void notifyObservers(IMessage message) {
        for (AbsLogicAdapter observer : mObservers) {
            observer.update(message);
        }
    }
}
