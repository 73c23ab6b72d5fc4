package com.milavan.wireless.common.service.account;

/**
 * The host app's account service, found in the ServiceContainer.
 */
public interface IAccountService {

    /**
     * The user of the given session type (e.g. "type_session_default"), or null.
     */
    User userInfo(String sessionType);

    /**
     * The user of the default session, or null.
     */
    User userInfo();

    /**
     * The session of the given session type, or null.
     */
    Session session(String sessionType);

    /**
     * The session of the default session type, or null.
     */
    Session session();
}
