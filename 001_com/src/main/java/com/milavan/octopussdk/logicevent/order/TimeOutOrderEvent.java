/*
 * Holds only the EventTimeOut enum, which names two timeout states, TIME_OUT and COMING_TIME_OUT.
 */
package com.milavan.octopussdk.logicevent.order;

import com.milavan.octopussdk.logicevent.AbsLogicEvent;

public class TimeOutOrderEvent extends AbsLogicEvent {

    public enum EventTimeOut {
        TIME_OUT,
        COMING_TIME_OUT
    }
}
