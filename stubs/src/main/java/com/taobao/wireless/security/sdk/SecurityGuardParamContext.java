/*
 * Stand-in for the SecurityGuard SDK's signing request (see SecurityGuardManager).
 */
package com.taobao.wireless.security.sdk;

import java.util.Map;

public class SecurityGuardParamContext {
    public String appKey;
    public Map<String, String> paramMap;
    public int requestType;
}
