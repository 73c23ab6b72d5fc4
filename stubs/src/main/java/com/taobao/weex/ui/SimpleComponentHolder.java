/* Stand-in for the Weex SDK: wraps a component class for registration. */
package com.taobao.weex.ui;

public class SimpleComponentHolder {
    private final Class<?> mClz;

    public SimpleComponentHolder(Class<?> clz) {
        mClz = clz;
    }

    public Class<?> getComponentClass() {
        return mClz;
    }
}
