/*
 * Stand-in for the Alipay SDK's AuthTask. The real one asks the Alipay app or its server to
 * authorise the user, neither of which can be had here; this one never authorises: every request
 * is answered as failed (resultStatus 4000, no auth code).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class AuthTask {

    public static final String RESULT_NOT_AUTHORISED = "4000";

    public AuthTask(Activity activity) {
    }

    public String auth(String authInfo, boolean showLoading) {
        return "resultStatus={" + RESULT_NOT_AUTHORISED + "};memo={not authorised: the auth service is not available};"
                + "result={success=false&result_code=202}";
    }
}
