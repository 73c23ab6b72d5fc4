/* Stand-in for the Weex SDK: thrown by registration calls. */
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}
