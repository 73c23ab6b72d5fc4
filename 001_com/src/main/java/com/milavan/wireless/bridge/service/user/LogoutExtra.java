package com.milavan.wireless.bridge.service.user;

/**
 * Options of a logout (none yet).
 */
public class LogoutExtra {
}
