package com.milavan.wireless.bridge.service.user;

/**
 * The logged-in user as the bridged bundle sees it.
 */
public class User {
    public StoUser mStoUser;
}
