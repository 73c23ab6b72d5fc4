package com.milavan.sdk.common.weex.base;

import com.milavan.sdk.common.weex.model.CNWXRequest;
import com.milavan.sdk.common.weex.model.CNWXResponse;

/**
 * The provider WXDataManager registers for gateway (TOP) requests. Nothing in this code asks it
 * for an answer (the page-facing fetch module that would is not in this code), so it gives none.
 */
public class HttpDataProvider implements IDataProvider {
    @Override
    public CNWXResponse getResponse(CNWXRequest request) {
        return null;
    }
}
