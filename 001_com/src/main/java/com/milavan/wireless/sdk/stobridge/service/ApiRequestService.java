/*
 * Declares no members; it exists so Initer can register an IApiRequestService implementation.
 */
package com.milavan.wireless.sdk.stobridge.service;

import com.milavan.wireless.bridge.service.api.IApiRequestService;

public class ApiRequestService implements IApiRequestService {
}
