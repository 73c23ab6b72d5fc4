/*
 * Stand-in for the Nebula H5 container's page: one web page shown by the container.
 */
package com.alipay.mobile.h5container.api;

public interface H5Page {

    H5Context getContext();

    String getUrl();
}
