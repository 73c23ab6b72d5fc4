/*
 * Stand-in for the SecurityGuard SDK's protected string store (see SecurityGuardManager).
 */
package com.taobao.wireless.security.sdk.dynamicdatastore;

public interface IDynamicDataStoreComponent {
    String getString(String key);

    int putString(String key, String value);

    void removeString(String key);
}
