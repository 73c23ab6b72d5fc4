/*
 * One-argument callback with no return value.
 */
package com.milavan.wireless.bundle.delivery.helper;

/**
 * 封装一参接口，无返回值
 */
public interface Action<T>{
    void call( T t );
}
