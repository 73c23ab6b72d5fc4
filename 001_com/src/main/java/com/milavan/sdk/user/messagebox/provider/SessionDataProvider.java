package com.milavan.sdk.user.messagebox.provider;

import com.milavan.sdk.common.weex.base.IDataProvider;
import com.milavan.sdk.common.weex.model.CNWXRequest;
import com.milavan.sdk.common.weex.model.CNWXResponse;

/**
 * The page data provider WXDataManager registers for "session" requests. Nothing in this code asks it
 * for an answer (the page-facing module that would is not in this code), so it gives none.
 */
public class SessionDataProvider implements IDataProvider {
    @Override
    public CNWXResponse getResponse(CNWXRequest request) {
        return null;
    }
}
