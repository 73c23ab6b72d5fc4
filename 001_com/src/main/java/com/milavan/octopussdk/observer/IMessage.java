package com.milavan.octopussdk.observer;

/**
 * A message that a source hands to the logic adapters.
 */
public interface IMessage {
}
