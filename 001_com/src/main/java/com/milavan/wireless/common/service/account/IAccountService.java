package com.milavan.wireless.common.service.account;

/**
 * The host app's account service, found in the ServiceContainer.
 */
public interface IAccountService {

    /**
     * The user of the given session type (e.g. "type_session_default"), or null.
     */
    User userInfo(String sessionType);
}
