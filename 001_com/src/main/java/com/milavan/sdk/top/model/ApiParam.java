package com.milavan.sdk.top.model;

/**
 * A request to the TOP gateway: its API name and the class of its response; the request's own
 * fields are the API's parameters.
 */
public abstract class ApiParam {

    public abstract String getApiName();

    public abstract Class<?> getResponseClass();
}
