package com.milavan.octopussdk.event.config;

import com.milavan.octopussdk.observer.IMessage;

import java.util.List;

/**
 * All rules of one config update.
 */
public class RichConfigMessage implements IMessage {
    private final List<ConfigMessage> mConfigMessageList;

    public RichConfigMessage(List<ConfigMessage> configMessageList) {
        mConfigMessageList = configMessageList;
    }

    public List<ConfigMessage> getConfigMessageList() {
        return mConfigMessageList;
    }
}
