/*
 * Stand-in for the Nebula H5 container's node type (service, session and page nodes a plugin is
 * attached to). The container SDK cannot be had here; the service is the only node.
 */
package com.alipay.mobile.h5container.api;

public interface H5CoreNode {
}
