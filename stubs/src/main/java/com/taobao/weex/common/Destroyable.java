/* Stand-in for the Weex SDK: a module the host destroys with its page. */
package com.taobao.weex.common;

public interface Destroyable {
    void destroy();
}
