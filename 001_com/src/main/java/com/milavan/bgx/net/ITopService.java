package com.milavan.bgx.net;

/**
 * The TOP gateway client, looked up in the ServiceContainer; no implementation is registered in
 * this app.
 */
public interface ITopService {
}
