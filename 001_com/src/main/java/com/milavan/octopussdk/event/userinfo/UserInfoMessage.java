package com.milavan.octopussdk.event.userinfo;

import com.milavan.octopussdk.observer.IMessage;

/**
 * The logged-in courier's company (cp) code and city code.
 */
public class UserInfoMessage implements IMessage {
    public String cpCode;
    public String cityCode;

    public UserInfoMessage(String cpCode, String cityCode) {
        this.cpCode = cpCode;
        this.cityCode = cityCode;
    }
}
