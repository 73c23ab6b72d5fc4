package com.milavan.wireless.bridge.service.user;

/**
 * The host's login of the courier.
 */
public interface IUserService {

    boolean autoLogin(LoginExtra loginExtra);

    User getUser();

    boolean isExpired();

    boolean isLogin();

    boolean logout(LogoutExtra logoutExtra);

    boolean manualLogin(LoginExtra loginExtra);

    void registerStateListener(StateListener stateListener);
}
