package com.milavan.sdk.common.weex.base;

import com.milavan.sdk.common.weex.model.CNWXRequest;
import com.milavan.sdk.common.weex.model.CNWXResponse;

/**
 * Answers a page's data request of one kind.
 */
public interface IDataProvider {
    CNWXResponse getResponse(CNWXRequest request);
}
