package com.milavan.wireless.bridge.service.user;

/**
 * What to run when a login succeeds or fails.
 */
public class LoginExtra {
    public Runnable mLoginSuccessTask;
    public Runnable mLoginFailureTask;
}
