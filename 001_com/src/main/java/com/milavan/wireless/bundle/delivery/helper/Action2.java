/*
 * Two-argument callback with no return value.
 */
package com.milavan.wireless.bundle.delivery.helper;

/**
 * 封装两参接口，无返回值
 */
public interface Action2<T,C>{
    void call(T t, C c);
}
