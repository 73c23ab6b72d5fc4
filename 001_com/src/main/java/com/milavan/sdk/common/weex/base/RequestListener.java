package com.milavan.sdk.common.weex.base;

import com.milavan.sdk.common.weex.model.CNWXResponse;

/**
 * Gets the answer of a request made for a page.
 */
public interface RequestListener {
    void onResponse(CNWXResponse response);
}
