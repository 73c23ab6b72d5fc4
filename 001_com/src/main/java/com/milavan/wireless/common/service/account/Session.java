package com.milavan.wireless.common.service.account;

import android.text.TextUtils;

/**
 * The session of a signed-in account: its session token.
 */
public class Session {

    private final String session;

    public Session(String session) {
        this.session = session;
    }

    public String getSession() {
        return session;
    }

    /**
     * A session is usable when it carries a token.
     */
    public boolean isOK() {
        return !TextUtils.isEmpty(session);
    }
}
