/*
 * An empty AbsLogicEvent subclass for the network logic group, adding no members.
 */
package com.milavan.octopussdk.logicevent.network;

import com.milavan.octopussdk.logicevent.AbsLogicEvent;

public class NetworkEvent extends AbsLogicEvent {
}
