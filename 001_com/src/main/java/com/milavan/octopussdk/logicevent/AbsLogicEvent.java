package com.milavan.octopussdk.logicevent;

/**
 * Base of the engine's logic events.
 */
public abstract class AbsLogicEvent {
}
