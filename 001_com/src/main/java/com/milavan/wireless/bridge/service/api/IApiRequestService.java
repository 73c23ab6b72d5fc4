package com.milavan.wireless.bridge.service.api;

/**
 * API requests the host may make for the bridged bundle; the host adds none of its own.
 */
public interface IApiRequestService {
}
