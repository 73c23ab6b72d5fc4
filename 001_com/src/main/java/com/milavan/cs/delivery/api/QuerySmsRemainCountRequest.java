package com.milavan.cs.delivery.api;

import com.milavan.sdk.top.model.ApiParam;

/**
 * How many SMS the logged-in courier can still send.
 */
public class QuerySmsRemainCountRequest extends ApiParam {

    public static final String API_NAME = "milavan.courier.sms.remain.count.query";

    @Override
    public String getApiName() {
        return API_NAME;
    }

    @Override
    public Class<?> getResponseClass() {
        return QuerySmsRemainCountResponse.class;
    }
}
